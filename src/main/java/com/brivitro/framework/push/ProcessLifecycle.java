/*
 * Detects the whole app moving to the foreground or background by counting started activities. The
 * count rises in onActivityStarted and falls in onActivityStopped. Going from 0 to 1 fires
 * onAppForeground, and going from 1 to 0 fires onAppBackground. Counting starts and stops, rather
 * than resumes, lets a switch between two activities pass without a background event.
 */
package com.brivitro.framework.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监测应用前后台：第一个Activity可见时回调前台，最后一个Activity不可见时回调后台
 */
public class ProcessLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final ProcessLifecycle instance = new ProcessLifecycle();

    /**
     * Activities between onStart and onStop. For example, A starts (1), B starts (2), A stops (1),
     * and no callback fires.
     */
    private int mStartedCount = 0;
    private AppCallback mAppCallback;

    public static ProcessLifecycle getInstance() {
        return instance;
    }

    /**
     * 重复调用时只替换回调，不重复注册
     */
    public void registerActivityLifecycleCallbacks(Application application, AppCallback callback) {
        if (mAppCallback == null) {
            application.registerActivityLifecycleCallbacks(this);
        }
        mAppCallback = callback;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // The count is kept even while no callback is set, so later transitions are still detected
        // correctly.
        if (mStartedCount == 1 && mAppCallback != null) {
            mAppCallback.onAppForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        if (mStartedCount == 0 && mAppCallback != null) {
            mAppCallback.onAppBackground();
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

    public interface AppCallback {
        void onAppForeground();

        void onAppBackground();
    }
}
