/*
 * Receives Xiaomi push callbacks and forwards them through PushManager. Pass-through and arrived
 * messages are turned into PushNotificationMessage by convertMessage and given to the registered
 * PushListener, if one is set. Arrived messages are also reported as a log entry and acknowledged
 * through receiptMessage. A successful register command stores its first argument as the Xiaomi
 * registration ID. Clicks are only logged, and other command results are ignored.
 */
package com.brivitro.xiaomi.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.util.ConstantsUtils;
import com.brivitro.util.LogUtils;

import java.util.List;

public class XiaomiBroadcastReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        PushLog.d("XiaomiBroadcastReceiver, onReceivePassThroughMessage and message=" + miPushMessage.toString());
        PushNotificationMessage pushNotificationMessage = convertMessage(miPushMessage);
        PushListener pushListener = PushManager.getInstance().getPushListener();
        // With no listener registered, the converted message is dropped after logging.
        if (pushListener != null) {
            pushListener.onMessage(context, pushNotificationMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushLog.d("XiaomiBroadcastReceiver, onNotificationMessageClicked and");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        PushLog.d("XiaomiBroadcastReceiver, onNotificationMessageArrived and message=" + miPushMessage.toString());

        // The listener call, the report and the receipt all run only when
        // PushUtil.isMessageArrived accepts the message content.
        boolean arrived = PushUtil.isMessageArrived(miPushMessage.getContent());
        if (arrived) {
            PushNotificationMessage pushNotificationMessage = convertMessage(miPushMessage);
            PushListener pushListener = PushManager.getInstance().getPushListener();
            if (pushListener != null) {
                pushListener.onNotifyMessageArrived(context, pushNotificationMessage);
            }

            // The report uses pushBrand as the channel type and puts the whole converted message,
            // as JSON, in the extra field under the PUSH_RECEIVE_MSG tag.
            LogUtils.reportLog(ConstantsUtils.PUSH_RECEIVE_MSG, LogUtils.getChannelMap(PushManager.pushBrand, PushUtil.toJson(pushNotificationMessage)));

            // The receipt is sent even when no listener is registered, with the fixed arguments
            // "", 1 and "xiaomi".
            PushManager.getInstance().receiptMessage(pushNotificationMessage.msgId, "", 1, "xiaomi");
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        PushLog.d("XiaomiBroadcastReceiver, onReceiveRegisterResult and message=" + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String registrationId = null;
        // Guards against a null or empty argument list, leaving registrationId null in that case.
        if (arguments != null && arguments.size() > 0) {
            registrationId = arguments.get(0);
        }
        // Only a register command with result code 0 updates PushManager; a successful register
        // with no arguments passes null.
        if ("register".equals(command) && miPushCommandMessage.getResultCode() == 0L) {
            PushManager.getInstance().setRegistrationIdForXiaomi(registrationId);
        }
    }

    /**
     * Copies fields one to one from the Xiaomi message; the message content becomes
     * notificationExtras, the same content the arrival check inspects.
     */
    private PushNotificationMessage convertMessage(MiPushMessage miPushMessage) {
        PushNotificationMessage pushNotificationMessage = new PushNotificationMessage();
        pushNotificationMessage.msgId = miPushMessage.getMessageId();
        pushNotificationMessage.notificationTitle = miPushMessage.getTitle();
        pushNotificationMessage.alias = miPushMessage.getAlias();
        pushNotificationMessage.userAccount = miPushMessage.getUserAccount();
        pushNotificationMessage.notificationCategory = miPushMessage.getCategory();
        pushNotificationMessage.notificationId = miPushMessage.getNotifyId();
        pushNotificationMessage.notificationType = miPushMessage.getNotifyType();
        pushNotificationMessage.description = miPushMessage.getDescription();
        pushNotificationMessage.notificationExtras = miPushMessage.getContent();
        return pushNotificationMessage;
    }
}
