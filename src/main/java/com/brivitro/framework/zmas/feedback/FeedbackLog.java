/*
 * Logs debug and error messages under one tag, only while debug is true; null or empty messages
 * are dropped.
 */
package com.brivitro.framework.zmas.feedback;

import android.text.TextUtils;
import android.util.Log;

/**
 * 功能描述：日志打印类
 */
public class FeedbackLog {

    public static String TAG = "lego-opinion";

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
