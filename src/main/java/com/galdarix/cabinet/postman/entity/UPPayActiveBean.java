/*
 * Data holder for top-up promotion offers, split into two lists that share one entry type. Each
 * entry holds the top-up amount and the gift as text, along with promotion, coupon and quota
 * figures. Entries sort by top-up amount through their natural ordering.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.List;

public class UPPayActiveBean {

    /**
     * Offer entries for the normal group. The field has no initializer, so it is null until
     * assigned.
     */
    public List<UPPayActiveCommonBean> normal;
    /**
     * Second group of offer entries, using the same entry type as normal.
     */
    public List<UPPayActiveCommonBean> uion;

    /**
     * Declared as a non-static inner class, so creating an entry needs an enclosing
     * UPPayActiveBean instance. compareTo reads amountIn, so sorting requires amountIn to be set
     * on every entry.
     */
    public class UPPayActiveCommonBean implements Comparable<UPPayActiveCommonBean> {

        /**
         * Kept as text and parsed to a double only in compareTo. A null or non-numeric value makes
         * that comparison throw.
         */
        private String amountIn;
        // 充值优惠
        private String amountGift;
        /**
         * Fields typed int default to 0 when unset, while the Integer fields below stay null.
         * Callers of the Integer getters must check for null before unboxing.
         */
        private int promotionId;
        private String couponsNo;
        private Integer couponNum;
        private Integer couponzkNum;
        private String discountNum;
        private Integer limitQty;
        private Integer useQty;
        private Integer remainQty;
        private Integer activityType;
        private Integer subtractType;
        private int maxDayNum;
        private int maxNum;
        private String remark;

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

        public Integer getCouponNum() {
            return couponNum;
        }

        public void setCouponNum(Integer couponNum) {
            this.couponNum = couponNum;
        }

        public Integer getCouponzkNum() {
            return couponzkNum;
        }

        public void setCouponzkNum(Integer couponzkNum) {
            this.couponzkNum = couponzkNum;
        }

        public String getDiscountNum() {
            return discountNum;
        }

        public void setDiscountNum(String discountNum) {
            this.discountNum = discountNum;
        }

        public Integer getLimitQty() {
            return limitQty;
        }

        public void setLimitQty(Integer limitQty) {
            this.limitQty = limitQty;
        }

        public Integer getUseQty() {
            return useQty;
        }

        public void setUseQty(Integer useQty) {
            this.useQty = useQty;
        }

        public Integer getRemainQty() {
            return remainQty;
        }

        public void setRemainQty(Integer remainQty) {
            this.remainQty = remainQty;
        }

        public Integer getActivityType() {
            return activityType;
        }

        public void setActivityType(Integer activityType) {
            this.activityType = activityType;
        }

        public Integer getSubtractType() {
            return subtractType;
        }

        public void setSubtractType(Integer subtractType) {
            this.subtractType = subtractType;
        }

        public int getMaxDayNum() {
            return maxDayNum;
        }

        public void setMaxDayNum(int maxDayNum) {
            this.maxDayNum = maxDayNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        @Override
        public int compareTo(UPPayActiveCommonBean other) {
            // Scales both amounts by 100, subtracts, and truncates to int, so the sign gives the
            // order. For example, "10.5" against "8" gives 1050 - 800 = 250, which places this
            // entry after the other. Amounts less than 0.01 apart truncate to 0 and compare as
            // equal.
            return (int) (Double.valueOf(this.getAmountIn()) * 100 - Double.valueOf(other.getAmountIn())* 100);
        }
    }
}
