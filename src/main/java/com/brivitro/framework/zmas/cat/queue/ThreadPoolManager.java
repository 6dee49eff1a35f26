/*
 * Runs submitted tasks on a two-thread pool fed from an unbounded staging queue. addTask puts a
 * task on that queue. coreThread, started by the constructor on one pool thread, takes each task
 * and hands it to the executor, whose own queue holds up to 1024 waiting tasks. Tasks the executor
 * rejects go back to the staging queue through the rejection handler.
 */
package com.brivitro.framework.zmas.cat.queue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 定义一个这样的线程池 或者是这样的任务调度
 */
public class ThreadPoolManager {
    //单例对象
    private static ThreadPoolManager threadPoolManager = new ThreadPoolManager();

    //构造函数私有化
    private ThreadPoolManager() {
        //往线程池中添加一个任务  去不断的取任务  执行任务
        mThreadPoolExecutor.execute(coreThread);
    }
    private ThreadPoolExecutor mThreadPoolExecutor;

    private LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();

    //获取对象
    public static ThreadPoolManager getThreadPoolManager() {
        return threadPoolManager;
    }

    {
        // Instance initializers run before the constructor body, so the executor already exists
        // when the constructor submits coreThread.
        mThreadPoolExecutor = new ThreadPoolExecutor(
                2,//核心线程数
                2,//最大线程数
                10,//救急线程空闲存活时间
                TimeUnit.SECONDS, //把时间作为一个单位（秒）
                new ArrayBlockingQueue<>(1024),//线程安全队列（充当阻塞队列的作用）
                new NameTreadFatory(),//线程的创建工厂
                new IgnorePolicy()//拒绝策略
        );
    }

    //不断的从队列中取
    public Runnable coreThread = new Runnable() {
        Runnable run = null;

        @Override
        public void run() {
            // This loop never returns. It keeps one of the two pool threads busy for the pool's
            // lifetime, which leaves the other thread to run tasks.
            while (true) {
                try {
                    run = mQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mThreadPoolExecutor.execute(run);
            }

        }
    };

    //添加任务
    public boolean addTask(Runnable runnable) {
        // Returns false for a null task or when interrupted while waiting to put; otherwise the
        // unbounded queue accepts the task.
        if (runnable != null) {
            try {
                mQueue.put(runnable);
                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //移除任务

    public boolean cancelTask(Runnable runnable) {
        // ThreadPoolExecutor.remove finds only tasks still waiting in the executor's queue. It
        // returns false for tasks already running or still in the staging queue.
        return mThreadPoolExecutor.remove(runnable);
    }


    //取消所有任务

    public void clearTask() {
        // Empties the executor's waiting queue first and then the staging queue; tasks already
        // running continue.
        for (Runnable runnable : mThreadPoolExecutor.getQueue()) {
            cancelTask(runnable);
        }
        mQueue.clear();
    }

    static class NameTreadFatory implements ThreadFactory {

        private final AtomicInteger mThreadNum = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 by a counter held in this factory instance.
            Thread t = new Thread(r, "my-thread-" + mThreadNum.getAndIncrement());
            System.out.println(t.getName() + " has been created");
            t.interrupt();
            return t;
        }
    }

    static class IgnorePolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // Puts the rejected task back in the staging queue, and coreThread submits it again.
            System.err.println(r.toString() + " rejected");
            //将任务添加到阻塞队列
            getThreadPoolManager().addTask(r);
        }
    }

}
