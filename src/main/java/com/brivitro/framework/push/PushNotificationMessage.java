/*
 * Holds one push message in a form every channel shares: channel code fills the public fields and
 * hands the object on. Because the class is Serializable, it can be put into a broadcast Intent as
 * an extra. The transient context is not written during serialization, so after the message is
 * read back on the other side it is null.
 */
package com.brivitro.framework.push;

import android.content.Context;

import java.io.Serializable;

/**
 * 推送消息，各通道的消息转换为此类后交给PushListener，并随广播发送给应用的LegoPushReceiver
 */
public class PushNotificationMessage implements Serializable {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /**
     * 附加数据（JSON字符串）
     */
    public String notificationExtras;
    public String alias;
    public String userAccount;
    public String notificationCategory;
    public int notificationId;
    public int notificationType;
    public String description;
    /**
     * Not carried in the broadcast extra.
     */
    public transient Context context;

    /**
     * Prints only the id, title, content and extras. Log lines built from it leave out alias,
     * account, category, the numeric ids and the context.
     */
    @Override
    public String toString() {
        return "PushNotificationMessage{" +
                "msgId='" + msgId + '\'' +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationContent='" + notificationContent + '\'' +
                ", notificationExtras='" + notificationExtras + '\'' +
                '}';
    }
}
