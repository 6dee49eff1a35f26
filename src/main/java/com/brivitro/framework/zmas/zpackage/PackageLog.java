/*
 * Writes debug and error messages for the package module under the tag "lego-package". Nothing is
 * printed unless debug is true and the message is not empty.
 */
package com.brivitro.framework.zmas.zpackage;

import android.text.TextUtils;
import android.util.Log;

public class PackageLog {
    public static boolean debug = false;
    public static String TAG = "lego-package";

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
