/*
 * Builds and posts the system notification for an MQTT message, with a tap action that broadcasts
 * onNotifyMessageOpened back to MqttMessageReceiver. On Android 8.0 and above the sound comes from
 * a notification channel picked from PushManager's channel map, keyed by raw resource id. Below
 * 8.0 the sound and vibration are set on the notification itself. The notification id is derived
 * from the msgId, so a message with the same id replaces the earlier notification and reuses its
 * PendingIntent.
 */
package com.brivitro.mqtt.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.bean.NotifyChannel;
import com.brivitro.framework.push.base.bean.mqtt.NotificationMessage;

import java.util.HashMap;

public class NotificationUtil {

    public static void setNotification(Context context, NotificationMessage notificationMessage) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any Throwable while building or posting is printed, and no notification is posted.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //8.0以上按声音选择渠道
                int notifyId = createId(notificationMessage.getMsgId());
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, getChannelId(context, notificationMessage.getSound()))
                        .setContentTitle(notificationMessage.getNotificationTitle())
                        .setContentText(notificationMessage.getNotificationContent())
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setSmallIcon(getAppIcon(context, context.getPackageName()))
                        .setAutoCancel(true)
                        .setContentIntent(createPendingIntent(context, notifyId, notificationMessage));
                notificationManager.notify(notifyId, notificationBuilder.build());
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(getAppIcon(context, context.getPackageName()))
                        .setContentTitle(notificationMessage.getNotificationTitle())
                        .setContentText(notificationMessage.getNotificationContent())
                        .setAutoCancel(true);
                //后续处理change为自己的音频文件
                if (TextUtils.isEmpty(notificationMessage.getSound()) || notificationMessage.getSound().equals("default")) {//不存在的话，取默认
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                } else {
                    String fileName = notificationMessage.getSound();
                    // Builds an android.resource URI from the numeric raw id. If the name matches
                    // no resource, getIdentifier gives 0 and the URI ends in /0.
                    Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + getRaw(context, fileName));
                    builder.setSound(sound);
                    // Every channel whose rawId equals this sound's id sets the vibration, so with
                    // several matches the last one wins.
                    for (NotifyChannel notifyChannel : PushManager.getInstance().getNotifyChannels()) {
                        if (getRaw(context, fileName) == notifyChannel.rawId) {
                            builder.setVibrate(notifyChannel.vibrationPattern);
                        }
                    }
                }
                int notifyId = createId(notificationMessage.getMsgId());
                builder.setContentIntent(createPendingIntent(context, notifyId, notificationMessage));
                notificationManager.notify(notifyId, builder.build());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    //创建PendingIntent
    private static PendingIntent createPendingIntent(Context context, int notifyId, NotificationMessage notificationMessage) {
        Intent intent = new Intent(context, MqttMessageReceiver.class);
        intent.setAction("onNotifyMessageOpened");
        intent.putExtra("notifyMsg", notificationMessage);
        // The request code is the notification id, and FLAG_UPDATE_CURRENT replaces the extras of
        // an existing PendingIntent with the same code, so a tap delivers the latest message for
        // that id. FLAG_IMMUTABLE stops whoever fires it from filling in the intent.
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /*
     *  根据包名获取app icon
     * */
    public static int getAppIcon(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the package is not found.
        return 0;
    }

    /**
     * Reads the last eight characters of the id as a decimal number, e.g. a msgId ending in
     * 00012345 gives 12345; eight digits always stay below Integer.MAX_VALUE. An id that is null,
     * shorter than eight characters or not ending in digits throws, and the fallback is the
     * current time in milliseconds modulo Integer.MAX_VALUE.
     */
    private static int createId(String id) {
        int notifyId;
        try {
            String str = id.substring(id.length() - 8);
            notifyId = Integer.parseInt(str);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            notifyId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        }
        return notifyId;
    }

    private static String getChannelId(Context context, String sound) {
        // An empty sound maps to key 0, as does a name with no matching raw resource. A missing or
        // empty channel entry falls back to the zpush channel.
        int raw = TextUtils.isEmpty(sound) ? 0 : getRaw(context, sound);
        HashMap<Integer, String> channelMap = PushManager.getInstance().getChannelMap();
        if (channelMap != null && channelMap.containsKey(raw) && !TextUtils.isEmpty(channelMap.get(raw))) {
            return channelMap.get(raw);
        } else {
            return "zpush";
        }
    }

    private static int getRaw(Context context, String fileName) {
        return context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
    }
}
