/*
 * Holds one bill record with mixed amount types: amountBak and orderAmountGift are doubles, while
 * amountNew and orderAmount are strings that must be parsed before arithmetic.
 */
package com.galdarix.cabinet.postman.entity;

public class BillMsg {
    public String account;
    public double amountBak;
    public String amountNew;//变动值
    public String createTime;//创建时间
    public String inoutType;//入账类型
    public String orderAmount;
    public double orderAmountGift;
    public String orderCode;//账单号
    public String orderStatus;//状态
    public int orderType;//账单类型
    public int payType;

}
