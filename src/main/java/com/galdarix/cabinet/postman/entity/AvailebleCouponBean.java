/*
 * Plain data holder for a coupon count as an int and a coupon discount kept as a string, each with
 * a getter and setter.
 */
package com.galdarix.cabinet.postman.entity;

public class AvailebleCouponBean {

    private int couponCount;
    private String couponDiscount;

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }
}
