/*
 * Runs one registered Runnable repeatedly on a single-thread scheduled executor: first at once,
 * then every period milliseconds. reStart cancels the current schedule and reschedules the last
 * runnable passed to addTask.
 */
package com.brivitro.framework.zmas.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerManager {

    private ScheduledFuture scheduledFuture;
    private ScheduledExecutorService executorService;
    /**
     * The default is 240000 ms, i.e. 4 minutes; setPeriod only affects later addTask or reStart
     * calls.
     */
    private long period = 240000;
    private static TimerManager instance;
    private Runnable runnable;


    private TimerManager() {
        executorService = Executors.newScheduledThreadPool(1);
    }

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    public void addTask(Runnable runnable) {
        this.runnable=runnable;
        scheduledFuture = executorService.scheduleAtFixedRate(runnable, 0, period, TimeUnit.MILLISECONDS);
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void stop() {
        if (scheduledFuture != null) {
            // Passing true interrupts a run that is in progress.
            scheduledFuture.cancel(true);
        }
    }

    public void reStart(){
        if(scheduledFuture!=null&&!scheduledFuture.isCancelled()){
            stop();
        }
        // Needs an earlier addTask; with no stored runnable, scheduleAtFixedRate throws
        // NullPointerException.
        addTask(runnable);
    }
}
