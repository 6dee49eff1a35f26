/*
 * Router logging to logcat under TAG at debug and error level, silent unless the debug flag is on.
 */
package com.brivitro.router;

import android.text.TextUtils;
import android.util.Log;

/**
 * 功能描述：日志打印类
 */
public class RouterLog {

    public static String TAG = "lego-router";

    /**
     * Set through ZRouter.enableLog. While false, d and e print nothing.
     */
    public static boolean debug = false;

    public static void d(String msg) {
        // Null or empty messages are dropped even when debug is on.
        if (debug && !TextUtils.isEmpty(msg)) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug && !TextUtils.isEmpty(msg)) {
            Log.e(TAG, msg);
        }
    }
}
