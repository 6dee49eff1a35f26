/*
 * Fields of a clicked notification's message, which LegoPushMessageActivity copies into a
 * PushNotificationMessage.
 */
package com.brivitro.framework.push.base.bean;

/**
 * 小米通知点击时随Intent带来的消息（由PushUtil.getMiPushData转换）
 */
public class MiPushMessage {
    public String messageId;
    public String title;
    public String description;
    public String content;
}
