/*
 * Holds the Application for helpers such as NetworkUtil. It stays null until setApplication is
 * called, and a later call replaces the stored value.
 */
package com.brivitro.framework.tools;

import android.app.Application;

/**
 * 保存Application，供其他工具类使用
 */
public class Util {

    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
