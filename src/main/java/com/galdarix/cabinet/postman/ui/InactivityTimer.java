/*
 * Closes the given activity after five minutes without a call to onActivity. Each onActivity call
 * removes the pending finish and posts a new one on the main looper; shutdown cancels it and
 * should be called when the activity closes.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面无操作5分钟后自动关闭
 */
public class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms; the L suffix keeps the product a long.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler timer = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    /**
     * 有操作时重新计时
     */
    public void onActivity() {
        timer.removeCallbacks(finishTask);
        timer.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        timer.removeCallbacks(finishTask);
    }
}
