/*
 * Receipt request body built by PushRepository.receiptMessage, which takes registrationId from
 * PushManager. It is sent as JSON to the receipt address with no signature.
 */
package com.brivitro.framework.push.base.bean;

/**
 * 消息回执上传的Bean，receiptType：1 到达，2 点击
 */
public class ReceiptMessage {
    private String msgId;
    private String brandTraceId;
    private int receiptType;
    private String brand;
    private String registrationId;

    public ReceiptMessage(String msgId, String brandTraceId, int receiptType, String brand, String registrationId) {
        this.msgId = msgId;
        this.brandTraceId = brandTraceId;
        this.receiptType = receiptType;
        this.brand = brand;
        this.registrationId = registrationId;
    }
}
