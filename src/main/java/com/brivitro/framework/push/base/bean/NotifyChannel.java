/*
 * Describes one notification channel: id, display name, sound resource and vibration pattern. All
 * values are set through the constructor, although the public fields can still be changed later.
 */
package com.brivitro.framework.push.base.bean;

/**
 * 通知通道信息，由PushManager.addPushChannel创建
 */
public class NotifyChannel {
    public String channelId;
    public String channelName;
    /**
     * 通道声音的raw资源id
     */
    public int rawId;
    public long[] vibrationPattern;

    public NotifyChannel(String channelId, String channelName, int rawId, long[] vibrationPattern) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.rawId = rawId;
        this.vibrationPattern = vibrationPattern;
    }
}
