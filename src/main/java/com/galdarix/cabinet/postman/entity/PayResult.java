/*
 * Holds an order's payment reply in public fields: per-size prices and counts from mini to huge,
 * coupon counts with their discount strings, prepareMoney, the paid, start, end and timeout times,
 * the trade number and infoCode. No method reads or checks these values, so any sum or date order
 * must be worked out by the caller.
 */
package com.galdarix.cabinet.postman.entity;

public class PayResult {
    /**
     * id : 5bd040b78d3c47b58e69ef84e0523ddc
     * nickName : sdf
     * boxNo : 15f36a171ccf4090c81-9fb1-f537-d024-e153ac8b6bd43
     * guiziNo : 00218
     * customerPhone :
     * preBoxNum : SpreBoxNum
     * infoCode : 00000
     * smallBoxPrice : 6
     * middleBoxPrice : 6
     * bigBoxPrice : 10
     * hugeBoxPrice : 0.11
     * smallBoxCount : 2
     * middleBoxCount : 0
     * bigBoxCount : 0
     * hugeBoxCount : 1
     * miniBoxPrice : 5
     * miniBoxCount : 1
     * miniCouponCount : 0
     * miniCouponDiscount : 0
     * smallCouponCount : 1
     * smallCouponDiscount : 7
     * middleCouponCount : 2
     * middleCouponDiscount : 8
     * bigCouponCount : 2
     * bigCouponDiscount : 5
     * hugeCouponCount : 2
     * hugeCouponDiscount : 6
     * payTime : 20180129114058
     * prepareMoney : 150.11
     * remainingTime : 411
     * orderPaidDate : 2018-01-29 11:26:47
     * orderStartDate : 2018-01-29 11:26:47
     * orderEndDate : 2018-01-31 11:26:47
     * timeoutDate : 2018-02-01 11:26:47
     * tradeWaterNo : YH_1517196407189627
     */
    public String id;
    public String nickName;
    public String boxNo;
    public String guiziAddress;
    public String guiziNo;
    public String customerPhone;
    public String courierPhone;
    public String preBoxNum;
    /**
     * infoCode is a String here, so a code such as 00000 keeps its leading zeros, unlike the int
     * infoCode in PostReturnEvent.
     */
    public String infoCode;
    public String smallBoxPrice;
    public String middleBoxPrice;
    public String bigBoxPrice;
    public String hugeBoxPrice;
    public String smallBoxCount;
    public String middleBoxCount;
    public String bigBoxCount;
    public String hugeBoxCount;
    public String miniBoxPrice;
    public String miniBoxCount;
    /**
     * As in PreNewBranchDate, coupon counts are ints that default to 0, while their discounts are
     * Strings that default to null.
     */
    public int miniCouponCount;
    public String miniCouponDiscount;
    public int smallCouponCount;
    public String smallCouponDiscount;
    public int middleCouponCount;
    public String middleCouponDiscount;
    public int bigCouponCount;
    public String bigCouponDiscount;
    public int hugeCouponCount;
    public String hugeCouponDiscount;
    /**
     * The sample gives payTime as one run of digits but the Date fields with dashes and colons, so
     * each needs its own parsing.
     */
    public String payTime;
    public String prepareMoney;
    public String remainingTime;
    public String orderPaidDate;
    public String orderStartDate;
    public String orderEndDate;
    public String timeoutDate;
    public String tradeWaterNo;
    public String orderStatus;
    public String updateDate;

}
