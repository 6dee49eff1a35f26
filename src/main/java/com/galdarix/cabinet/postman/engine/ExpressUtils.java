/*
 * Time helpers for parcel records: each one parses a "yyyy-MM-dd HH:mm:ss" string with DateUtils,
 * then compares it with the current clock or formats it again.
 */
package com.galdarix.cabinet.postman.engine;

import com.galdarix.cabinet.postman.utils.DateUtils;

public final class ExpressUtils {
    /**
     * 计算存储时长
     * @param pTime 入料时间 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String calculationStorageTime(String pTime){
        long pMili= DateUtils.toLong(pTime,"yyyy-MM-dd HH:mm:ss");// 入料时间毫秒数
        // Whole elapsed hours, truncated by integer division; for example 50.5 hours gives 50,
        // which below becomes day 2 and hour 2, shown as "2天2小时".
        int hours = (int)((System.currentTimeMillis() - pMili) / (1000 * 60 * 60));//换算成小时
        StringBuffer storageTime = new StringBuffer();
        int day=hours /24;
        if(day>=1){
            storageTime.append(day).append("天");
        }
        int hour=hours%24;
        // hour is negative only when the time lies in the future, because Java's % keeps the sign
        // of the dividend; e.g. -3 hours gives day 0 and hour -3, hence "小于1小时".
        if(hour<0){
            storageTime.append("小于1小时");
        }else{
            storageTime.append(hour).append("小时");
        }
        return storageTime.toString();
    }

    /**
     * 计算投递时间
     * @param pTime
     */
    public static String calculationDeliveryTime(String pTime){
        long yTime = DateUtils.toLong(pTime,"yyyy-MM-dd HH:mm:ss");// 投递时间毫秒数
        // Round-trips the string through a millisecond value using the same pattern.
        String delivery = DateUtils.format(yTime,"yyyy-MM-dd HH:mm:ss");//投递时间
        return delivery;
    }

    /**
     * 判断订单时间是否超过24小时
     * @param time
     */
    public static boolean isTimeOut(String time){
        long promise = DateUtils.toLong(time,"yyyy-MM-dd HH:mm:ss");// 订单时间毫秒数
        // Returns true only for strictly more than 24 hours (86,400,000 ms) since the given time;
        // exactly 24 hours returns false.
        if(System.currentTimeMillis() - promise > 24 * 60 * 60 * 1000){
            return true;
        }else{
            return false;
        }

    }
}
