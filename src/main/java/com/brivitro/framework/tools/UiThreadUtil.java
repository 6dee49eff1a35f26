/*
 * Runs tasks on the main thread through one Handler bound to the main Looper, either at once or
 * after a delay.
 */
package com.brivitro.framework.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行工具类，任务总是post到主线程消息队列
 */
public class UiThreadUtil {

    private static Handler sMainHandler;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    /**
     * @param delayMs 延迟时间，单位：毫秒
     */
    public static void runOnUiThread(Runnable runnable, long delayMs) {
        getMainHandler().postDelayed(runnable, delayMs);
    }
}
