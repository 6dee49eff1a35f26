/*
 * Prints the log module's own debug lines to logcat under TAG, only while debug is on and the
 * message is non-empty.
 */
package com.brivitro.framework.zmas.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志模块自身的打印，由LoganManager.enableLog开关
 */
public class ZLog {
    public static boolean debug = false;
    public static String TAG = "lego-log";

    public static void d(String msg) {
        if (debug && !TextUtils.isEmpty(msg)) {
            Log.d(TAG, msg);
        }
    }
}
