/*
 * Writes to Logcat under a shared tag, but only while the public debug flag is set.
 */
package com.brivitro.framework.zmas.cat;

import android.text.TextUtils;
import android.util.Log;

/**
 * 大数据模块的日志打印，由CatManager.enableLog开关
 */
public class CatLog {
    public static boolean debug = false;
    public static String TAG = "lego-cat";

    public static void d(String msg) {
        // Nothing is logged while debug is false, and empty or null messages are never logged.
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
