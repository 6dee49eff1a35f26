/*
 * Unpacks push broadcasts and routes them by type. onReceive ignores any intent whose action is
 * not PushManager.RECEIVER_ACTION. It then reads the action type and the serialized message, logs
 * both and calls the matching hook. Subclasses override only the hooks they need, since each does
 * nothing by default.
 */
package com.brivitro.framework.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用接收推送消息的广播基类。PushHelper以Action {@link PushManager#RECEIVER_ACTION}、
 * 以应用包名为Category发送广播，子类在清单中声明二者即可收到。
 */
public abstract class LegoPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !PushManager.RECEIVER_ACTION.equals(intent.getAction())) {
            return;
        }
        String actionType = intent.getStringExtra(PushManager.EXTRA_ACTION_TYPE);
        // getSerializableExtra gives null when the extra is absent, and the hooks receive that
        // null as is.
        PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra(PushManager.EXTRA_PUSH_MESSAGE);
        PushLog.d("LegoPushReceiver, onReceive actionType=" + actionType + " message=" + message);
        // With the constant first, a null or unknown actionType matches nothing, and the broadcast
        // is dropped after logging.
        if ("onMessage".equals(actionType)) {
            onMessage(context, message);
        } else if ("onNotifyMessageArrived".equals(actionType)) {
            onNotifyMessageArrived(context, message);
        } else if ("onNotifyMessageOpened".equals(actionType)) {
            onNotifyMessageOpened(context, message);
        }
    }

    /**
     * 透传消息
     */
    public void onMessage(Context context, PushNotificationMessage message) {
    }

    /**
     * 通知到达
     */
    public void onNotifyMessageArrived(Context context, PushNotificationMessage message) {
    }

    /**
     * 通知被点击
     */
    public void onNotifyMessageOpened(Context context, PushNotificationMessage message) {
    }
}
