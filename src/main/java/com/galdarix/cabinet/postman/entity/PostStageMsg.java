/*
 * Holds the stage of one order: dak and keeper details, order ids and numbers, put and take times,
 * recipient and payment fields.
 */
package com.galdarix.cabinet.postman.entity;

public class PostStageMsg {

    public String dakName;//498310
    public String keeperPhone;
    public String supOrderId;//(由格口给云平台返回),
    public int orderStatus;//订单状态
    public String mailNo;//运单号
    public String subOrderId;//内部订单号
    public String subOrderNo;//内部订单编号
    public String serialNum;//格口订单号
    public String putDakDate;//投入时间
    public String outDakDate;//取出时间
    public String recipientName;//收件人姓名
    public String recipientPhone;//电话
    public String payStatus;
    public String payType;
    public String dakId;

    /**
     * PostStatus here is an empty inner class and a separate type from Record.PostStatus, which
     * holds status constants.
     */
    public class PostStatus {
    }
}
