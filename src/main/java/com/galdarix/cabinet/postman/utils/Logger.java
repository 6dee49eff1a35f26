/*
 * Writes error logs under one fixed tag through a lazily created shared instance; gLog is
 * synchronized, so concurrent first calls get the same object.
 */
package com.galdarix.cabinet.postman.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "postman";
    private static Logger sLogger;

    public static synchronized Logger gLog() {
        if (sLogger == null) {
            sLogger = new Logger();
        }
        return sLogger;
    }

    public void e(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.e.
        Log.e(TAG, String.valueOf(msg));
    }
}
