/*
 * Holds one price tier of a box order as public fields: a time_level, then price, count, coupon
 * count and coupon discount for each box size from mini to huge. PriceOrdersList keeps a list of
 * these, one per tier.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class LadderPriceOrderList implements Serializable{
    /**
     * time_level : 6
     * smallBoxPrice : 3
     * middleBoxPrice : 4
     * bigBoxPrice : 5
     * hugeBoxPrice : 6
     * smallBoxCount : 1
     * middleBoxCount : 0
     * bigBoxCount : 0
     * hugeBoxCount : 0
     * smallCouponCount : 0
     * middleCouponCount : 0
     * bigCouponCount : 0
     * hugeCouponCount : 0
     * smallCouponDiscount :
     * middleCouponDiscount :
     * bigCouponDiscount :
     * hugeCouponDiscount :
     * miniBoxPrice: 3,
     * miniBoxCount: "",//小格子数量
     * miniCouponCount: "",//小格子优惠券数量
     * miniCouponDiscount: ""  //小格子优惠券id

     */

    public String time_level;
    public String smallBoxPrice;
    public String middleBoxPrice;
    public String bigBoxPrice;
    public String hugeBoxPrice;
    public String smallBoxCount;
    public String middleBoxCount;
    public String bigBoxCount;
    public String hugeBoxCount;
    /**
     * Coupon counts are ints, so an unset one reads as 0, while prices, box counts and discounts
     * are Strings that stay null until set and must be parsed before arithmetic; an empty
     * discount, as in the sample, makes Integer.parseInt throw.
     */
    public int smallCouponCount;
    public int middleCouponCount;
    public int bigCouponCount;
    public int hugeCouponCount;
    public String smallCouponDiscount;
    public String middleCouponDiscount;
    public String bigCouponDiscount;
    public String hugeCouponDiscount;
    public String miniBoxPrice;
    public String miniBoxCount;
    public int miniCouponCount;
    public String miniCouponDiscount;

}
