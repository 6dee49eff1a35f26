/*
 * Holds a response with url, data, info code, order number, amount, type, message id and account.
 */
package com.galdarix.cabinet.postman.entity;

public class Code {
    public String url;
    public String data;
    public String infoCode;
    public String orderNo;
    public String amount;
    public String type;
    public int messageId;
    public String outAccount;//银行卡账号
}
