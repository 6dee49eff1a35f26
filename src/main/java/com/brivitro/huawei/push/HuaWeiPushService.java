/*
 * Handles HMS push callbacks. A non-empty new token is stored with PushManager as the Huawei
 * registration id. Each received message's data map becomes a PushNotificationMessage that goes to
 * the registered PushListener, either as an arrived notification or as a plain message, and every
 * received message is then reported. Sent and send-error callbacks are only logged.
 */
package com.brivitro.huawei.push;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.LegoPushMessageActivity;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.util.LogUtils;

public class HuaWeiPushService extends HmsMessageService {
    public HuaWeiPushService() {
    }

    @Override
    public void onNewToken(String token) {
        PushLog.d("HuaWeiPushService, onNewToken called and token=" + token);
        if (!TextUtils.isEmpty(token)) {
            PushManager.getInstance().setRegistrationIdForHuawei(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The log line is built before the null check, so a null message is still logged as "null"
        // before it is dropped.
        String log = "HuaWeiPushService, onMessageReceived called and message=" + (remoteMessage == null ? null :
                "get Data: " + remoteMessage.getData()
                        + "\n getFrom: " + remoteMessage.getFrom()
                        + "\n getTo: " + remoteMessage.getTo()
                        + "\n getMessageId: " + remoteMessage.getMessageId()
                        + "\n getSendTime: " + remoteMessage.getSentTime()
                        + "\n getDataMap: " + remoteMessage.getDataOfMap()
                        + "\n getMessageType: " + remoteMessage.getMessageType()
                        + "\n getTtl: " + remoteMessage.getTtl()
                        + "\n getToken: " + remoteMessage.getToken()
        );
        PushLog.d(log);
        if (remoteMessage == null) {
            return;
        }
        // The message carries only the data payload and the application context from PushManager,
        // and the same object is used for the listener and the report.
        PushNotificationMessage message = new PushNotificationMessage();
        message.notificationExtras = remoteMessage.getData();
        message.context = PushManager.getInstance().getContext();

        PushListener registerPushListener = PushManager.getInstance().getPushListener();
        if (registerPushListener != null) {
            // PushUtil decides from the data whether the message is an arrived notification or a
            // pass-through message for onMessage.
            if (PushUtil.isMessageArrived(remoteMessage.getData())) {
                // An arrived notification is skipped while the last message recorded by
                // LegoPushMessageActivity already contains this data. The record is cleared only
                // after a delivery, so a skipped repeat leaves it in place for further repeats.
                if (LegoPushMessageActivity.lastMsg == null
                        || !LegoPushMessageActivity.lastMsg.contains(remoteMessage.getData())) {
                    registerPushListener.onNotifyMessageArrived(PushManager.getInstance().getContext(), message);
                    LegoPushMessageActivity.lastMsg = null;
                }
            } else {
                registerPushListener.onMessage(PushManager.getInstance().getContext(), message);
            }
        }

        // The receipt is reported even when no listener is registered.
        LogUtils.reportLog("zpush_receive_msg", LogUtils.getChannelMap(PushManager.pushBrand, message.notificationExtras));

    }

    @Override
    public void onMessageSent(String msgId) {
        PushLog.d("HuaWeiPushService, onMessageSent called and msgId=" + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // The error code is left empty unless the exception is an HMS SendException.
        PushLog.d("HuaWeiPushService, onSendError called and msgId=" + msgId + " errorCode=" + (exception instanceof SendException ? ((SendException) exception).getErrorCode() : "") + " errorMsg=" + exception.getMessage());
    }

}
