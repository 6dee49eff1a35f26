/*
 * Logs to logcat at error level in debug builds only; null messages log as empty.
 */
package com.norlera.utils;

import android.util.Log;

import com.norlera.BuildConfig;

public class LogUtils {

    public static void show(String tag,String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, StringUtil.isEmpty(msg) ? "" : msg);
        }
    }
}
