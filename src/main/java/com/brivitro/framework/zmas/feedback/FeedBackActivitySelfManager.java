/*
 * Lifecycle callback that hands each created or resumed Activity to FeedBackManager as the current
 * one. Other lifecycle events are ignored, so a destroyed Activity stays current until another one
 * is created or resumed.
 */
package com.brivitro.framework.zmas.feedback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录当前Activity，供截屏提示、startFeedback及FeedBackActivity读取意见分类使用
 */
public class FeedBackActivitySelfManager implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FeedBackManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming also sets it, so going back to an earlier Activity makes that Activity current
        // again.
        FeedBackManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
