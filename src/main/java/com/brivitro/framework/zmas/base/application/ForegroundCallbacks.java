/*
 * Tracks whether any activity of the app is visible, by counting started and stopped activities.
 * It tells registered listeners on the change from zero to one and from one to zero. A single
 * instance is registered with the Application on the first init call.
 */
package com.brivitro.framework.zmas.base.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 前后台监听：第一个Activity可见时进入前台，最后一个不可见时进入后台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Later init calls return this instance without registering again, whatever application they
     * pass.
     */
    private static ForegroundCallbacks instance;

    /**
     * Copy-on-write, so listeners can be added while events are being sent. Adding the same
     * listener twice makes it fire twice.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of started but not yet stopped activities. For example, A starts (1, foreground), B
     * starts (2), A stops (1), B stops (0, background).
     */
    private int startedCount = 0;

    private ForegroundCallbacks() {
    }

    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Compares the count before incrementing it, so only the first visible activity fires the
        // event.
        if (startedCount++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrements first, so the event fires only when the last started activity stops.
        if (--startedCount == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
