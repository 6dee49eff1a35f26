/*
 * Converts between millisecond timestamps and date strings in a fixed set of patterns, and builds
 * "start—end" range strings by adding calendar amounts. Each method creates its own
 * SimpleDateFormat, so formatting uses the default locale and time zone and nothing is shared
 * between calls. Parsers differ on failure: toLong returns 0, while getStringToDate and the
 * getLong family return the current time.
 */
package com.galdarix.cabinet.postman.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {



    public static final int TYPE_NORMAL = 0;        // 常规消息
    public static final int TYPE_CONTRACT = 1;      // 联系人消息

    public static final String FPRMAT_y_M_d_H_M = "yyyy-MM-dd HH:mm";
    public static final String FPRMAT_y_M_d = "yyyy-MM-dd";
    public static final String FPRMAT_y_M_d_H_M_CN = "yyyy年MM月dd日 HH:mm";

    /**
     * Same pattern as FPRMAT_y_M_d.
     */
    public static final String FPRMAT_Y_M_D = "yyyy-MM-dd";
    /**
     * Separates the time fields with hyphens rather than colons.
     */
    public static final String FPRMAT_all = "yyyy-MM-dd HH-mm-ss";
    public static final String FPRMAT_all_n = "yyyy-MM-dd HH:mm:ss";
    public static final String FPRMAT_M_D_H_M = "MM-dd HH:mm";

    public static final String FPRMAT_y_M_d_CN = "yyyy年MM月dd日";
    public static final String FPRMATyMdHM = "yyyy.MM.dd HH:mm";
    public static final String FPRMAT_YY_MM_DD = "yyyy.MM.dd";
    public static String format(long time) {
        return new SimpleDateFormat(FPRMAT_all_n).format(new Date(time));
    }
    public static String format(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    public static String longtoString(long time) {
        return new SimpleDateFormat(FPRMAT_y_M_d_H_M).format(new Date(time));
    }
    public static String formattoCN(long time, String format) {
        return new SimpleDateFormat(FPRMAT_y_M_d_H_M_CN).format(new Date(time));
    }
    /**
     * 字符时间（）--毫秒
     *
     * @param date
     * @param format
     * @return
     */
    public static long toLong(String date, String format) {
        // A parse failure is printed and 0 is returned, which callers that format the result turn
        // into the epoch start.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        long time = 0;
        try {
            Date parsed = dateFormat.parse(date);
            time = parsed.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    public static String today() {
        return today(FPRMAT_YY_MM_DD);
    }


    public static String today(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date());
    }

    /**
     * 几个月后
     *
     * @return
     */
    public static String getDateAfterForMonth(String time, int month) {
        // The input must carry seconds, as "yyyy.MM.dd HH:mm:ss", while the output keeps only the
        // date parts. Months are added through Calendar, which clamps the day, so a start on the
        // 31st of a month followed by a 30-day month, plus one, ends on the 30th.
        SimpleDateFormat beginDate = new SimpleDateFormat(FPRMATyMdHM + ":ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat(FPRMAT_YY_MM_DD);
        // Empty input and unparsable input both return the fixed error text instead of a range.
        if (TextUtils.isEmpty(time)){
            return "时间异常";
        }
        Date begindate = null;
        try {
            begindate = beginDate.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "时间异常";
        }
        Date nowDate = new Date(begindate.getTime());
        Calendar calendarOldTime = Calendar.getInstance();
        Calendar calendarNewTime = Calendar.getInstance();
        // 使用给定的 Date 设置此 Calendar 的时间
        calendarOldTime.setTime(nowDate);
        calendarNewTime.setTime(nowDate);
        calendarNewTime.add(Calendar.MONTH, month);
        return dateFormat.format(calendarOldTime.getTime()) +
                "—" + dateFormat.format(calendarNewTime.getTime());

    }

    /**
     * 当前日期加指定时间后
     * @param type
     * @param n
     * @return
     */
    public static String getDateAfter(int type,int n) {
        // type is a Calendar field constant; e.g. Calendar.DAY_OF_MONTH with n = 7 gives today and
        // the date a week later, and a negative n moves backwards.
        SimpleDateFormat dateFormat = new SimpleDateFormat(FPRMAT_YY_MM_DD);
        Date nowTime = new Date();
        Calendar calendarNewTime = Calendar.getInstance();
        // 使用给定的 Date 设置此 Calendar 的时间
        Date date = new Date(nowTime.getTime());
        calendarNewTime.setTime(date);
        calendarNewTime.add(type, n);
        return dateFormat.format(nowTime) +
                "—" + dateFormat.format(calendarNewTime.getTime());
    }

    /**
     * 支付时间到结束时间
     *
     * @return
     */
    public static String getDateFrompayToEnd(String data) {
        // Only the text before the first space is parsed, as a 年月日 date; unparsable text gives 0
        // from toLong, so the epoch start's date is returned.
        String time[]=data.split(" ");
        String ssadad = time[0];
        SimpleDateFormat dateFormat = new SimpleDateFormat(FPRMAT_YY_MM_DD);
        return dateFormat.format(toLong(ssadad, FPRMAT_y_M_d_CN));
    }

    /**
     * String 转Long
     *
     * @return
     */
    public static long getStringToDate(String data) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FPRMAT_YY_MM_DD);
        // Starts as now, so a parse failure returns the current time rather than 0.
        Date date = new Date();
        try {
            date = dateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 日期格式换成带横的
     *
     * @return
     */
    public static String getDateformat(String time) {
        // Needs at least three dot-separated parts, so "a.b.c" becomes "a-b-c"; fewer parts throw
        // ArrayIndexOutOfBoundsException and extra parts are dropped.
        return time.split("\\.")[0] + "-" + time.split("\\.")[1] + "-" + time.split("\\.")[2];
    }
    /**
     * Long  转String
     * @return
     */
    public  static String getlongToString(Long time){
        // The Long is unboxed, so null throws NullPointerException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date date = new Date(time) ;
        return format.format(date);
    }
    /**
     * Long  转String
     * @return
     */
    public  static String getlongToString2(Long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date date = new Date(time) ;
        return format.format(date);
    }
    /**
     * Long  转String
     * @return
     */
    public  static String getlongToString3(Long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(time) ;
        return format.format(date);
    }
    /**
     * 取long值
     * @return
     */
    public  static long  getLong(String time){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // Same fallback as getStringToDate: unparsable text returns the current time.
        Date date = new Date();
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
    /**
     * 取long值
     * @return
     */
    public  static long  getLong2(String time){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date date = new Date();
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
    /**
     * 取long值
     * @return
     */
    public  static long  getLong3(String time){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }


    /**
     * 当前日期 带时间
     *
     * @return
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date());
    }
    /**
     * yyyy-MM-dd HH:mm:ss 格式的时间转为中文格式
     *
     * @param format
     * @return
     */
    public static String getDate(String format) {
        SimpleDateFormat format2 = new SimpleDateFormat( "yyyy年MM月dd日 HH:mm:ss" );
        // Input is parsed as "yyyy-MM-dd HH:mm:ss" and rewritten in the Chinese pattern;
        // unparsable input becomes 0 and so the epoch start.
        return  format2.format(toLong(format,"yyyy-MM-dd HH:mm:ss"));
    }
    /**
     * 当前日期
     *
     * @return
     */
    public static String getDate2() {
       return new SimpleDateFormat(FPRMAT_y_M_d).format(new Date());

    }
}
