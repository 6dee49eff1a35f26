/*
 * Holds one order type string, public and also behind a getter and setter.
 */
package com.galdarix.cabinet.postman.entity;

/**
 * 状态
 */

public class DeliveryType {
    public String orderType;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
