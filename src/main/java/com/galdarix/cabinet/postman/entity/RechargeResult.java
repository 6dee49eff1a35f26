/*
 * Holds balance amounts, the update time and payType as Strings for one recharge.
 */
package com.galdarix.cabinet.postman.entity;

public class RechargeResult {
    public String amount;//可用金额
    public String updateTime;
    public String amountGift;//券面余额
    public String amountNew;//累计金额
    public String payType;//充值方式
}
