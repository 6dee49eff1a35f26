/*
 * Describes one recharge option: coupon count, discount, amount paid in, gift amount, coupon
 * number, promotion id and discount-coupon count. Each field is public and has a getter and setter
 * over the same value.
 */
package com.galdarix.cabinet.postman.entity;

public class RechargeList {
    /**
     * couponNum : 0
     * discountNum : 0.00
     * amountIn : 0.00
     * amountGift : 0.00
     * couponsNo : 0
     */
    public int couponNum;//券数量
    /**
     * Money and discount values are Strings, so a value sent as 0.00 keeps its two decimals until
     * parsed.
     */
    public String discountNum;//折扣
    public String amountIn;//充值金额
    public String amountGift;//赠送金额
    public String couponsNo;//券编号
    /**
     * promotionId and couponzkNum are ints, so an absent value reads as 0, while the String
     * couponsNo stays null.
     */
    public int promotionId;//优惠券活动ID
    public int couponzkNum;//折扣券数量
    public int getCouponzkNum() {
        return couponzkNum;
    }
    public void setCouponzkNum(int couponzkNum) {
        this.couponzkNum = couponzkNum;
    }
    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getCouponsNo() {
        return couponsNo;
    }

    public void setCouponsNo(String couponsNo) {
        this.couponsNo = couponsNo;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public String getDiscountNum() {
        return discountNum;
    }

    public void setDiscountNum(String discountNum) {
        this.discountNum = discountNum;
    }

    public String getAmountIn() {
        return amountIn;
    }

    public void setAmountIn(String amountIn) {
        this.amountIn = amountIn;
    }

    public String getAmountGift() {
        return amountGift;
    }

    public void setAmountGift(String amountGift) {
        this.amountGift = amountGift;
    }
}
