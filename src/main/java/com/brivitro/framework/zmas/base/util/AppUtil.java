/*
 * Reads the running app's version name from the package manager.
 */
package com.brivitro.framework.zmas.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * @return App版本名称，获取失败时为空串
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, the stack trace is printed and an
            // empty string is returned instead of throwing.
            e.printStackTrace();
            return "";
        }
    }
}
