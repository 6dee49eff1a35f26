/*
 * Stores string settings in the private "app_config" preferences through one shared instance. The
 * instance keeps the application context of the first caller, and later contexts are ignored. set
 * writes with apply, which returns before the write reaches disk, and get returns null for a key
 * never set.
 */
package com.galdarix.cabinet.postman.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {

    private static final String CONFIG_NAME = "app_config";
    private static AppConfig appConfig;
    private final SharedPreferences mPreferences;

    private AppConfig(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig(context);
        }
        return appConfig;
    }

    public void set(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return mPreferences.getString(key, null);
    }
}
