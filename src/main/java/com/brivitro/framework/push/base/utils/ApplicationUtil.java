/*
 * Reads meta-data declared on the application element of the manifest. Both public methods fetch
 * the whole Bundle through one private helper and return null when it or the key is absent.
 */
package com.brivitro.framework.push.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单中application的meta-data
 */
public class ApplicationUtil {

    /**
     * @return 字符串类型的meta-data，没有时为null
     */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getString returns null when the stored value is not a String, so numeric entries
        // come back null here and need getMetaDataInt.
        return metaData == null ? null : metaData.getString(key);
    }

    /**
     * 数字类型的meta-data（清单中的数字会被解析为Integer），以字符串返回，没有时为null
     */
    public static String getMetaDataInt(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Uses get so the value can be of any type. For example, a manifest value of 12345 stored
        // as Integer becomes "12345", and a String value is returned as-is.
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Any failure, including an unknown package, is printed and turned into null. info.metaData is
     * itself null when the manifest declares no meta-data.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
