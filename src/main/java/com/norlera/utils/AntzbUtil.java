/*
 * Static helpers over one private SharedPreferences file named "antzb", plus system services for
 * location, connectivity, display and device id. Every save uses commit, which writes to disk
 * before returning and blocks the calling thread while it does. String entries keyed by file path
 * hold upload URLs written by AliyunPartHttp.
 */
package com.norlera.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 偏好存取、GPS、网络与屏幕等工具方法。isEmpty 取自 StringUtil。
 */
public class AntzbUtil extends StringUtil {

    private static final String SP_NAME = "antzb";

    private static SharedPreferences sp(Context context) {
        // Looked up on every call. The platform caches the instance per name, so repeated lookups
        // return the same object.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStrAttrValue(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveStrAttr(Context context, String key, String value) {
        // commit waits for the disk write, unlike apply. Its boolean result is dropped.
        sp(context).edit().putString(key, value).commit();
    }

    public static void removeStrAttrValue(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    public static int getIntAttrValue(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveIntAttr(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    /**
     * GPS定位是否打开
     */
    public static boolean isOpenForGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager yields false instead of throwing.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 跳转到系统定位设置页
     */
    public static void forwardGPSSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets this start from a non-Activity context such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否有可用网络
     */
    public static boolean checkAvailableNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Connected means a network link is up, not that a given server is reachable.
        return info != null && info.isConnected();
    }

    /**
     * 秒数格式化为 mm:ss，如 75 秒为 01:15
     */
    public static String timeFormat(int second) {
        // Minutes are not capped at 59: 3725 seconds gives 62:05.
        return String.format("%02d:%02d", second / 60, second % 60);
    }

    public static DisplayMetrics getScreenMetrix(Context context) {
        // These are the metrics for the current configuration, so width and height swap with
        // rotation.
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 由设备ID与当前时刻生成的UUID，每次调用各不相同，用作图片、视频文件名
     */
    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Adding nanoTime makes every call hash different input, so the result is not a stable
        // device id. nameUUIDFromBytes turns the bytes into an MD5-based version 3 UUID.
        return UUID.nameUUIDFromBytes((androidId + System.nanoTime()).getBytes()).toString();
    }
}
