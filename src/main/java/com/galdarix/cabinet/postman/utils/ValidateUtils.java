/*
 * Input checks: that all given strings are non-empty, that a list is present and non-empty, and a
 * mobile number check handed to AppUtils.
 */
package com.galdarix.cabinet.postman.utils;

import android.text.TextUtils;

import java.util.List;

public class ValidateUtils {

    /**
     * Stops at the first null or empty value; a call with no arguments returns true.
     */
    public static boolean validateString(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    public static boolean validateConnection(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isMobile(String mobile) {
        return AppUtils.isMobile(mobile);
    }
}
