/*
 * Holds one appointment record in private fields reached only through getters and setters, unlike
 * most classes here, which use public fields. The fields are an id, an order number, the courier
 * and customer phones, boxType and the creation time. It implements Serializable.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class PostByAppointmentEntity implements Serializable {
    /**
     * id : 主键
     * orderNo : 订单号
     * courierPhone : 快递员电话
     * customerPhone : 客户电话
     * Type : 快柜类型(kg:快柜；bjg:保价柜)
     * createTime : 创建时间
     */

    private String id;
    private String orderNo;
    private String courierPhone;
    private String customerPhone;
    /**
     * The Javadoc lists this value under Type, while the field and its accessors use boxType.
     */
    private String boxType;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCourierPhone() {
        return courierPhone;
    }

    public void setCourierPhone(String courierPhone) {
        this.courierPhone = courierPhone;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
