package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * 包柜以后的柜子
 */

public class ArmBoxChildList implements Serializable {
    public String num;//格口大小数量
    public String unitprice;//格口单价
    public String boxSize;//格口大小
    /**
     * Each of the five box sizes pairs an int coupon count with a String discount; keep the pairs
     * in step.
     */
    public int bigCouponCount;//大格口优惠卷数量
    public String bigCouponDiscount;//大格口满减满多少
    public int hugeCouponCount;//超大格口优惠卷数量
    public String hugeCouponDiscount;//超大格口满减满多少
    public int miniCouponCount;//迷你格口优惠卷数量
    public String miniCouponDiscount;//迷你格口满减满多少
    public int middleCouponCount;//中格口优惠卷数量
    public String middleCouponDiscount;//中格口满减满多少
    public int smallCouponCount;//小格口优惠卷数量
    public String smallCouponDiscount;//小格口满减满多少

    public String price;//优惠券满多少
}
