/*
 * MQTT message decoded from JSON that can also be passed between components as a Parcelable. The
 * fields are written to a Parcel in one fixed order and read back in exactly that order by the
 * Parcel constructor, which CREATOR calls. Getters expose the values read-only.
 */
package com.brivitro.framework.push.base.bean.mqtt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MQTT收到的消息（JSON），legoType：1 通知+到达广播，2 透传，3 仅通知
 */
public class NotificationMessage implements Parcelable {
    private String msgId;
    private String brandTraceId;
    private int legoType;
    private String notificationTitle;
    private String notificationContent;
    /**
     * 附加数据（JSON字符串）
     */
    private String data;
    /**
     * 声音raw资源名
     */
    private String sound;

    /**
     * Must read the same types in the same order as writeToParcel: four strings, the int, then
     * three strings. Reordering or adding a field on only one side shifts every value after it.
     */
    protected NotificationMessage(Parcel in) {
        msgId = in.readString();
        brandTraceId = in.readString();
        legoType = in.readInt();
        notificationTitle = in.readString();
        notificationContent = in.readString();
        data = in.readString();
        sound = in.readString();
    }

    /**
     * The order here defines the Parcel layout that the constructor above depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(brandTraceId);
        dest.writeInt(legoType);
        dest.writeString(notificationTitle);
        dest.writeString(notificationContent);
        dest.writeString(data);
        dest.writeString(sound);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    /**
     * Platform readers find the Parcelable's CREATOR field by name in order to rebuild instances.
     */
    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    public String getMsgId() {
        return msgId;
    }

    public String getBrandTraceId() {
        return brandTraceId;
    }

    public int getLegoType() {
        return legoType;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public String getData() {
        return data;
    }

    public String getSound() {
        return sound;
    }
}
