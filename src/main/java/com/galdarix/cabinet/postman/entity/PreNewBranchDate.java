/*
 * Serializable row of per-size prices, counts, coupon counts and coupon discounts from mini to
 * huge, with a trade number, start, end and update times, timeLevel and boxNos.
 * OrderBox.preNewBranchDate is a list of these rows.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class PreNewBranchDate implements Serializable {

    /**
     * id : 887f6cdae0094c51a4307c72c7336dc7
     * smallBoxPrice : 0.11
     * middleBoxPrice : 0.11
     * bigBoxPrice : 0.11
     * hugeBoxPrice : 0
     * smallBoxCount : 0
     * middleBoxCount : 0
     * bigBoxCount : 1
     * hugeBoxCount : 0
     * miniBoxPrice : 0.11
     * miniBoxCount : 0
     * smallCouponCount : 0
     * smallCouponDiscount : 0
     * middleCouponCount : 0
     * middleCouponDiscount : 0
     * bigCouponCount : 0
     * bigCouponDiscount : 0
     * hugeCouponCount : 0
     * hugeCouponDiscount : 0
     * miniCouponCount : 0
     * miniCouponDiscount : 0
     * tradeWaterNo : YH_1532496756014324
     * orderEndDate : 2018-07-26 08:38:17
     * orderStartDate : 2018-07-25 08:38:20
     * updateDate : 2018-07-25 08:38:17
     * timeLevel :
     */

    public String id;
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
     * Coupon counts are ints that default to 0; discounts, prices and box counts are Strings that
     * default to null, so an unset discount and one sent as 0 differ here.
     */
    public int smallCouponCount;
    public String smallCouponDiscount;
    public int middleCouponCount;
    public String middleCouponDiscount;
    public int bigCouponCount;
    public String bigCouponDiscount;
    public int hugeCouponCount;
    public String hugeCouponDiscount;
    public int miniCouponCount;
    public String miniCouponDiscount;
    public String tradeWaterNo;
    public String orderEndDate;
    public String orderStartDate;
    public String updateDate;
    /**
     * The sample shows timeLevel empty, so code reading it must allow an empty string.
     */
    public String timeLevel;
    public String boxNos;

}
