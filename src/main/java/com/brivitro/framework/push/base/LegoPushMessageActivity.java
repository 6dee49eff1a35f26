/*
 * Handles a click on a vendor notification. It rebuilds a PushNotificationMessage either from the
 * vendor's serialized message object or from the Intent's data string. If the message has extras,
 * it records them, notifies the registered PushListener and sends a click receipt through
 * PushManager. In every case it then starts the app and finishes itself.
 */
package com.brivitro.framework.push.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.bean.MiPushMessage;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;

/**
 * 厂商通知点击后打开的透明页面：记录消息、回调点击、发送点击回执，再把应用带到前台。
 * 小米通知的消息在extra "key_message"中，其他厂商的消息为Intent的data。
 */
public class LegoPushMessageActivity extends Activity {

    /**
     * 最近一次点击的消息内容，华为通道据此不再重复回调到达
     */
    public static String lastMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Starts empty, so fields that neither source fills stay null.
        PushNotificationMessage message = new PushNotificationMessage();
        // When PushUtil.getMiPushData yields null, for example because the extra is absent, the
        // message is taken from the Intent data instead.
        MiPushMessage miPushMessage = PushUtil.getMiPushData(intent.getSerializableExtra("key_message"));
        if (miPushMessage != null) {
            message.msgId = miPushMessage.messageId;
            message.notificationTitle = miPushMessage.title;
            message.description = miPushMessage.description;
            message.notificationExtras = miPushMessage.content;
        } else {
            // Only the extras are set on this path, so msgId stays null and is sent as null in the
            // receipt below.
            message.notificationExtras = intent.getDataString();
        }
        PushLog.d("LegoPushMessageActivity, onCreate message=" + message);
        // With no extras (no vendor content and no data URI), the listener call and the receipt
        // are skipped, but the app is still brought forward.
        if (!TextUtils.isEmpty(message.notificationExtras)) {
            // Assigned before the listener runs, so code reached from the callback already sees
            // this click's content.
            lastMsg = message.notificationExtras;
            PushListener pushListener = PushManager.getInstance().getPushListener();
            if (pushListener != null) {
                pushListener.onNotifyMessageOpened(this, message);
            }
            // Receipt type 2 marks a click, and the brand trace id is sent empty.
            PushManager.getInstance().receiptMessage(message.msgId, "", 2, PushManager.pushBrand);
        }
        // finish() comes after startApp, so this page does not stay in the back stack.
        PushUtil.startApp();
        finish();
    }
}
