/*
 * Reads device identifiers from Android: the secure-settings ANDROID_ID, the Build model and the
 * OS release string.
 */
package com.brivitro.framework.zmas.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtil {

    /**
     * Returns Settings.Secure.ANDROID_ID as a string, looked up through the context's content
     * resolver.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本，例如 10
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
