/*
 * Writes push-module messages to Logcat under TAG, but only while the static debug flag is true; d
 * and e both drop null or empty messages.
 */
package com.brivitro.framework.push;

import android.text.TextUtils;
import android.util.Log;

/**
 * 推送日志打印类，由PushManager.enableLog开关
 */
public class PushLog {

    public static String TAG = "lego-push";

    /**
     * Starts false, so nothing is logged until something sets it to true.
     */
    public static boolean debug = false;

    public static void d(String msg) {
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
