/*
 * Public entry point to the router. init hooks the activity lifecycle so ZRouterManager can track
 * which activity opened which, then scans for and registers routes. open, callBack and isExist
 * only delegate to the ZRouterManager singleton.
 */
package com.brivitro.router;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZRouter {

    public static final String ROUTER_CALL_BACK_METHODS_KEY = "ROUTER_CALL_BACK_METHODS_KEY";

    public static void init(Application app) {
        // Must run before routed activities are created: creation pairs a new activity with the
        // one that opened it, resume marks the top activity, and destroy drops its pairings.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                ZRouterManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                ZRouterManager.getInstance().setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ZRouterManager.getInstance().removeActivity(activity);
            }
        });
        ZRouterManager.getInstance().init(app);
    }

    /**
     * 调试环境下设置为true;生产环境下设置为false;
     * @param enable 调试是否可用
     */
    public static void enableLog(boolean enable) {
        RouterLog.debug = enable;
    }

    /**
     * callBackMethods are stored in the started activity's extras under
     * ROUTER_CALL_BACK_METHODS_KEY.
     */
    public static boolean open(@NonNull String path, @Nullable String... callBackMethods) {
        return open(path, null, callBackMethods);
    }

    public static boolean open(@NonNull String path,@Nullable RouterCallback callback, @Nullable String... callBackMethods) {
        return ZRouterManager.getInstance().open(path,callback,callBackMethods);
    }

    /**
     * Calls an annotated method on the activity that opened the currently resumed routed activity.
     */
    public static boolean callBack(@NonNull String callBackMethodName, @Nullable Object... args) {
        return ZRouterManager.getInstance().callBack(callBackMethodName,args);
    }

    /**
     * Checks activity routes only and matches the string exactly, so a path with a query string,
     * or a handler route, gives false.
     */
    public static boolean isExist(String path) {
        return ZRouterManager.getInstance().isExist(path);
    }

}
