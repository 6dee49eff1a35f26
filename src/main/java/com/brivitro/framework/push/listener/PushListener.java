/*
 * Callbacks for messages a push channel delivers: passed-through data, a notification that
 * arrived, and a notification the user opened.
 */
package com.brivitro.framework.push.listener;

import android.content.Context;

import com.brivitro.framework.push.PushNotificationMessage;

/**
 * 各推送通道收到消息后的回调
 */
public interface PushListener {
    void onMessage(Context context, PushNotificationMessage message);

    void onNotifyMessageArrived(Context context, PushNotificationMessage message);

    void onNotifyMessageOpened(Context context, PushNotificationMessage message);
}
