/*
 * Receives the broadcasts that the MQTT push path sends when a message arrives, when a data-only
 * message comes in and when a notification is tapped, and passes each one to the app's registered
 * PushListener as a PushNotificationMessage. The intent action picks the listener method. A tap
 * also sends an open receipt and a report log before the listener is called.
 */
package com.brivitro.mqtt.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.bean.mqtt.NotificationMessage;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.util.LogUtils;

public class MqttMessageReceiver extends BroadcastReceiver {

    /**
     * Extra key under which senders store the NotificationMessage; MqttPush and NotificationUtil
     * write the same literal.
     */
    public static final String EXTRA_NOTIFY_MSG = "notifyMsg";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action == null) return;
            // A missing extra leaves msg null, so the dereference in convertMessage or getMsgId
            // throws, and the outer catch only prints it.
            NotificationMessage msg = intent.getParcelableExtra(EXTRA_NOTIFY_MSG);
            PushListener pushListener = PushManager.getInstance().getPushListener();
            // With no listener registered the broadcast is dropped, and so is the open receipt.
            if (pushListener != null) {
                switch (action) {
                    case "onNotifyMessageArrived":
                        pushListener.onNotifyMessageArrived(context, convertMessage(msg));
                        break;
                    // Receipt status 2 marks an opened notification; MqttPush sends status 1 when
                    // the message arrives.
                    case "onNotifyMessageOpened":
                        //点击回执
                        PushManager.getInstance().receiptMessage(msg.getMsgId(), msg.getBrandTraceId(), 2, "mqtt");
                        pushListener.onNotifyMessageOpened(context, convertMessage(msg));
                        LogUtils.reportLog("zpush_open_msg", LogUtils.getChannelMap("mqtt", PushUtil.toJson(msg)));
                        break;
                    case "onMessage":
                        pushListener.onMessage(context, convertMessage(msg));
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private PushNotificationMessage convertMessage(NotificationMessage msg){
        PushNotificationMessage message=new PushNotificationMessage();
        message.msgId=msg.getMsgId();
        message.notificationContent=msg.getNotificationContent();
        message.notificationTitle=msg.getNotificationTitle();
        message.notificationExtras=msg.getData();
        return message;
    }
}
