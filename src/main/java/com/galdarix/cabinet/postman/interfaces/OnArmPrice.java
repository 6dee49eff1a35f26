/*
 * Callback that receives the arm int array together with the list of available coupons.
 */
package com.galdarix.cabinet.postman.interfaces;

import com.galdarix.cabinet.postman.entity.AvailebleCouponBean;

import java.util.List;

public interface OnArmPrice {
    void SetPrice(int[] arm, List<AvailebleCouponBean> coupon);
}
