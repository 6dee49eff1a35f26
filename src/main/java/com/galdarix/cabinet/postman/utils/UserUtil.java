/*
 * Reads and writes the user's city code, keeping an in-memory copy in AppApplication and a
 * persisted copy in preferences under one key, and reads the user number from the current User.
 * Empty strings and the literal "null" count as absent in every read.
 */
package com.galdarix.cabinet.postman.utils;

import android.text.TextUtils;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.entity.User;

public class UserUtil {
    private UserUtil() {
    }

    public static String getUserCityCode() {
        // The in-memory copy wins; preferences are read only when it is absent, and a value found
        // there is not copied back into memory.
        if (TextUtils.isEmpty(AppApplication.getUserCityCode()) || "null".equals(AppApplication.getUserCityCode())) {
            String userPointCode = PreferencesUtils.getString(AppApplication.getContext(),
                    "preferences_user_city_code",
                    null);

            if (TextUtils.isEmpty(userPointCode) || "null".equals(userPointCode)) {
                return null;
            }
            return userPointCode;
        }
        return AppApplication.getUserCityCode();
    }

    public static void setUserCityCode(String newUserPointCodeValue) {
        AppApplication.setUserCityCode(newUserPointCodeValue);
        // Writes both copies, so a read after the process restarts finds the same value.
        PreferencesUtils.putString(AppApplication.getContext(),
                "preferences_user_city_code",
                newUserPointCodeValue);
    }

    public static void clearUserCityCode() {
        AppApplication.setUserCityCode(null);
        PreferencesUtils.putString(AppApplication.getContext(),
                "preferences_user_city_code",
                "");
    }

    public static String getUserNo() {
        // Returns null when no user is set or its userName is empty or "null"; otherwise returns
        // userName as it is.
        User user = AppApplication.getUser_2();
        if (user == null) {
            return null;
        }
        if (TextUtils.isEmpty(user.userName) || "null".equals(user.userName)) {
            return null;
        }
        return user.userName;
    }
}
