/*
 * Runs callbacks on Android's main thread. Both execute and defaultCallbackExecutor post the
 * Runnable to a Handler on the main Looper, so it runs later, after the current main-thread work,
 * even when called from the main thread.
 */
package com.brivitro.framework.network.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 回调线程：把结果post到主线程
 */
public class Platform {

    private static final Platform PLATFORM = new Platform();

    private final Executor executor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static Platform get() {
        return PLATFORM;
    }

    public Executor defaultCallbackExecutor() {
        return executor;
    }

    public void execute(Runnable runnable) {
        defaultCallbackExecutor().execute(runnable);
    }
}
