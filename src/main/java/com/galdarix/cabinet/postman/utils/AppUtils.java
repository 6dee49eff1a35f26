/*
 * Small helpers: dp to pixel conversion, format checks for phone and identity numbers, app version
 * lookup, and a sign-out that clears the session and returns to login. isValidatedAllIdcard builds
 * on isIdCard, running its checksum only after the format check passes.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ui.LoginActivity;

public class AppUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 9.3dp at
        // density 2.0 gives 18.6 + 0.5 = 19.1, so 19.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isMobile(String mobile) {
        // Exactly 11 digits starting with 1; spaces, a leading + or a country code fail.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    public static boolean isIdCard(String idCard) {
        // Accepts 15 digits, or 17 digits followed by a digit or an X in either case; this checks
        // the format only.
        return idCard != null && idCard.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    public static boolean isValidatedAllIdcard(String idCard) {
        if (!isIdCard(idCard)) {
            return false;
        }
        // A 15-digit number has no check character, so it passes on format alone.
        if (idCard.length() == 15) {
            return true;
        }
        // Each of the first 17 digits is multiplied by its weight and the products summed; the sum
        // mod 11 picks the expected last character from the string below. Example: seventeen 1s
        // sum to 100, 100 mod 11 is 1, so the last character must be '0'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        // toUpperCase lets a lowercase x match the X in the string.
        return Character.toUpperCase(idCard.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here, and the empty string in getVersionName, stand for a failed package lookup.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static void clearDataAndSignOut(Context context) {
        // Token, city code, user and saved password are all cleared before login opens, so it
        // starts without a session.
        AppApplication.setToken("");
        UserUtil.clearUserCityCode();
        AppApplication.setUser(null);
        AppApplication.finishAllActivity();
        PreferencesUtils.putString(context, "preferences_user_pwd", "");
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets this start from a context that is not an activity; the login screen is
        // started after finishAllActivity, so that call cannot close it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
