/*
 * Each create starts its own HandlerThread. Tasks posted to that instance run one at a time, in
 * posting order, on that thread.
 */
package com.brivitro.framework.tools;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 单线程工作队列，任务按顺序在同一后台线程执行
 */
public class WorkQueueUtil {

    private final Handler mHandler;

    private WorkQueueUtil(String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        // The thread must be started before getLooper, which waits until the Looper is ready and
        // returns null for a thread that was never started.
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static WorkQueueUtil create(String threadName) {
        return new WorkQueueUtil(threadName);
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * @param delayMs 延迟时间，单位：毫秒
     */
    public void post(Runnable runnable, long delayMs) {
        mHandler.postDelayed(runnable, delayMs);
    }

    /**
     * Removes only pending posts of this exact Runnable. A run already in progress is not stopped.
     */
    public void remove(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }
}
