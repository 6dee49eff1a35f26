/*
 * Instance wrapper over a private SharedPreferences file named config, separate from the file
 * PreferencesUtils uses, so values saved here are found only through this file name.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static final String SP_NAME = "config";
    private final SharedPreferences sp;

    public SPUtil(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        // apply updates memory at once and writes to disk in the background, reporting no result;
        // both other save overloads work the same way.
        sp.edit().putString(key, value).apply();
    }

    public void save(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void save(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
