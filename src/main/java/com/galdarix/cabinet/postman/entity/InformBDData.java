/*
 * Holds one message record: transfer amount and text, order and relation ids, accounts in and out,
 * titles, url, type, read flag and two times. Every field except newGoodesNo is public and also
 * has accessors; newGoodesNo is private and reachable only through its getter and setter.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

public class InformBDData implements Serializable {


    /**
     * transferAmt is a string, so a value such as "-5.00" must be parsed before any arithmetic.
     */
    public String transferAmt; //变动金额
    public String balanceTransferText; //余额变动文字描述
    public  String  orderNo;//订单号
    /**
     * showCreateTime is a display string while createTime is a raw long; nothing here keeps the
     * two in step, so setting one leaves the other unchanged.
     */
    public  String  showCreateTime; //显示时间
    public  String  additionalMessage;
    /**
     * messageId is an int and id is a separate string; both are labelled message id and are set
     * independently.
     */
    public  int   messageId;  //消息ID
    public  String  relationId; //关联id

    public  String outAccount  ;//转出账号
    public  String type  ;//消息类型

    public  String url  ;//消息url链接

    public  String subTitle  ;//副标题

    /**
     * Primitive long, so it is 0 when never set rather than null.
     */
    public  long createTime  ;//创建时间

    public  String inAccount  ;//转入账号

    public  String mainTitle  ;//主标题

    /**
     * An int flag, not a boolean, and it reads 0 until set.
     */
    public  int ifRead  ;//标识消息是否已读
    public  String  id; //消息id
    /**
     * Private, unlike the rest, so code that reads public fields directly cannot see it and must
     * call getNewGoodesNo.
     */
    private String newGoodesNo;//新的订单号

    public String getNewGoodesNo() {
        return newGoodesNo;
    }

    public void setNewGoodesNo(String newGoodesNo) {
        this.newGoodesNo = newGoodesNo;
    }

    public int getIfRead() {
        return ifRead;
    }

    public void setIfRead(int ifRead) {
        this.ifRead = ifRead;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getShowCreateTime() {
        return showCreateTime;
    }

    public void setShowCreateTime(String showCreateTime) {
        this.showCreateTime = showCreateTime;
    }

    public String getAdditionalMessage() {
        return additionalMessage;
    }

    public void setAdditionalMessage(String additionalMessage) {
        this.additionalMessage = additionalMessage;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getOutAccount() {
        return outAccount;
    }

    public void setOutAccount(String outAccount) {
        this.outAccount = outAccount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getInAccount() {
        return inAccount;
    }

    public void setInAccount(String inAccount) {
        this.inAccount = inAccount;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransferAmt() {
        return transferAmt;
    }

    public void setTransferAmt(String transferAmt) {
        this.transferAmt = transferAmt;
    }

    public String getBalanceTransferText() {
        return balanceTransferText;
    }

    public void setBalanceTransferText(String balanceTransferText) {
        this.balanceTransferText = balanceTransferText;
    }
}
