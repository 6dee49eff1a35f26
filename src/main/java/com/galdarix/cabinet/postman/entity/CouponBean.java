/*
 * Data holder for one coupon record, with public fields and getters only. Source type, consume
 * type, discount and trade number are strings; the counts and type are ints; start and end times
 * are strings.
 */
package com.galdarix.cabinet.postman.entity;

public class CouponBean {

    public String sourceType;
    public String discountNum;
    public int totalCount;
    public int couponCount;
    public String startTime;
    public String endTime;
    public String tradeWaterNo;
    /**
     * Unlike startTime and endTime, which are text, usedTime is a number.
     */
    public long usedTime;
    public String consumType;
    public int type;
    public int usedCount;

    public String getSourceType() {
        return sourceType;
    }

    public String getDiscountNum() {
        return discountNum;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTradeWaterNo() {
        return tradeWaterNo;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public String getConsumType() {
        return consumType;
    }

    public int getType() {
        return type;
    }

    public int getUsedCount() {
        return usedCount;
    }
}
