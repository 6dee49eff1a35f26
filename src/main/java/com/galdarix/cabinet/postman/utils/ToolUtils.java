/*
 * Static helpers shared by the app: number formatting, millisecond-to-date formatting, a
 * call-confirmation dialog that dials through call(), a debounce check for clicks, and conversion
 * between two map coordinate systems. The only shared state is lastClickTime, which isFastClick
 * reads and writes under the class lock. call() needs an Activity context because it may request
 * the phone permission instead of dialling.
 */
package com.galdarix.cabinet.postman.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolUtils {
    /**
     * Time in ms of the last click isFastClick accepted; it starts at 0, so the first click is
     * always accepted.
     */
    private static long lastClickTime;
    /**
     * Request code passed to requestPermissions; the Activity's permission-result callback
     * receives it back.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * 返回保留2位的位数
     *
     * @param d 要保留的数字
     * @return 格式化后的数字
     */
    public static String formatDouble3(double d) {
        // 四舍五入,保留2位小数
        // 格式化数字，规则是：满三位加一个"，"，保留两位小数
        NumberFormat nf = NumberFormat.getNumberInstance();
        // Only a maximum is set, so trailing zeros are dropped: 2.5 gives "2.5", and 1234.567
        // gives "1,234.57" in a locale that groups with commas.
        nf.setMaximumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        String num = nf.format(d); // 返回的是String类型的
        return num;
    }

    /**
     * The message is both shown and dialled, so it should be a bare phone number; the cancel
     * button only closes the dialog.
     */
    public static void showDialog(final Context context, final String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ToolUtils.call(context, message);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create().show();
    }

    public static void call(Context context, String tel) {
        // Throws ClassCastException unless the context is an Activity.
        Activity activity = (Activity) context;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // On Android 6.0 and later, if CALL_PHONE is not granted, this only asks for it
                // and returns without dialling; the caller must call again after the grant.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                return;
            }
        }
        activity.startActivity(intent);
    }


    public static synchronized boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Example: after an accepted click at 1000 ms, one at 1300 returns true and leaves
        // lastClickTime at 1000, so one at 1600 is accepted again; rejected clicks never extend
        // the window.
        if (currentTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 百度地图GPS点坐标（经度，纬度）转换为火星坐标
     */
    public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gg_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        // x carries the longitude, so element 0 is the converted longitude and element 1 the
        // latitude.
        gg_lat_lon[0] = (z * Math.cos(theta));
        gg_lat_lon[1] = (z * Math.sin(theta));
        return gg_lat_lon;
    }

    /**
     * 火星高德坐标（经度，纬度）转换为百度坐标
     */
    public static double[] gdToBaiDu(double gg_lat, double gg_lon) {
        double[] bd_lat_lon = new double[2];
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        // Same order here: element 0 is longitude and element 1 latitude, each shifted by the same
        // fixed offsets that bdToGaoDe subtracts.
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    /**
     * 毫秒数转化为日期
     */
    public static String convertToDate(long time) {
        // Uses the default locale and time zone, and builds a new formatter on each call, so no
        // formatter is shared between threads. Example: 0 in UTC gives "1970.01.01 00:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String date = sdf.format(new Date(time));
        return date;
    }



}
