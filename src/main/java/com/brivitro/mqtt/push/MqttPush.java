/*
 * Plugs the MQTT channel into the push framework: init configures MqttManager and registers a
 * listener that parses each raw message string into a NotificationMessage. Parsed messages are
 * deduplicated by msgId and then, by their legoType, shown as a notification, broadcast to
 * MqttMessageReceiver, or both. Unparseable messages and failures while dispatching are only
 * logged and reported.
 */
package com.brivitro.mqtt.push;

import android.app.Application;
import android.content.Intent;

import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.bean.mqtt.NotificationMessage;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.tools.JsonUtil;
import com.brivitro.util.LogUtils;

public class MqttPush extends BasePush {

    public MqttPush(Application application, boolean isDebug) {
        super(application, isDebug);
    }

    @Override
    public boolean init() {
        PushLog.d("MqttPush, init called");
        MqttManager.getInstance().init(mApplication,isDebug);
        MqttManager.getInstance().setMessageReceiveListener(new MessageReceiveListener() {
            @Override
            public void onReceive(String message) {
                PushLog.d("MqttPush, onMessageArrived called and message=" + message);
                NotificationMessage notificationMessage = JsonUtil.fromJson(message, NotificationMessage.class);
                if (notificationMessage != null) {
                    try {
                        notifyMessage(notificationMessage);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        // A failure anywhere in notifyMessage is reported under the same
                        // deserialize-error event as an unparseable message.
                        LogUtils.reportLog("zpush_mqtt_receive_msg_deserialize_error", LogUtils.getChannelMap("mqtt", message));
                    }
                } else {
                    PushLog.d("MqttPush, onMessageArrived called but fromJson not a Object");
                    LogUtils.reportLog("zpush_mqtt_receive_msg_deserialize_error", LogUtils.getChannelMap("mqtt", message));
                }
            }
        });
        // Returns true whatever MqttManager.init did.
        return true;
    }

    /**
     * 消息通知
     *
     * @param notificationMessage 消息
     */
    private void notifyMessage(NotificationMessage notificationMessage) {
        // A msgId that MqttManager reports as already seen is dropped. Otherwise the id is
        // recorded before dispatch, so a repeat is dropped even if this dispatch throws.
        if(MqttManager.getInstance().repeatMessage(notificationMessage.getMsgId())){//去重
            PushLog.e("MqttPush, notifyMessage called but is repeat message");
            return;
        }
        //记录msgId进行去重
        MqttManager.getInstance().recordMessage(notificationMessage.getMsgId());
        // The type is turned into text for the switch, e.g. 1 becomes "1". Any value other than 1,
        // 2 or 3 falls to default, and the message is dropped after being recorded.
        String transmissionContent = String.valueOf(notificationMessage.getLegoType());
        Intent action = new Intent(mApplication, MqttMessageReceiver.class);
        action.putExtra("notifyMsg", notificationMessage);
        switch (transmissionContent) {
            // Type 1 is shown as a notification, broadcast as arrived, logged, and acknowledged
            // with receipt status 1.
            case "1":
                createNotifications(notificationMessage);
                action.setAction("onNotifyMessageArrived");
                mApplication.sendBroadcast(action);
                LogUtils.reportLog("zpush_receive_msg", LogUtils.getChannelMap("mqtt", PushUtil.toJson(notificationMessage)));
                //回执统计
                PushManager.getInstance().receiptMessage(notificationMessage.getMsgId(), notificationMessage.getBrandTraceId(), 1, "mqtt");
                break;
            // Type 2 is data only with no notification; the receiver hands it to the listener's
            // onMessage.
            case "2":
                action.setAction("onMessage");
                mApplication.sendBroadcast(action);
                break;
            // Type 3 is shown as a notification only; no arrival broadcast or receipt is sent.
            case "3":
                createNotifications(notificationMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 消息通知
     *
     * @param message 消息
     */
    private void createNotifications(NotificationMessage message) {
        NotificationUtil.setNotification(mApplication, message);
    }
}
