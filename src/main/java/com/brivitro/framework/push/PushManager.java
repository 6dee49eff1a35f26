/*
 * Acts as the single entry point an app uses to set up and drive push delivery. init stores the
 * Application, reads the app name, key and secret from manifest metadata (debug or release names
 * chosen by isDebug), builds the PushHelper and creates the default notification channel. Most
 * operations (register, badges, message list, read marks, receipts) forward to that PushHelper and
 * report a failure to their listener when init has not run yet. Registration-id callbacks store
 * ids in static fields and then let PushHelper continue registration. When MQTT is enabled,
 * foreground and network-change events call checkPushConnectStatus to resume the link through
 * MqttManager.
 */
package com.brivitro.framework.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.brivitro.framework.push.base.bean.NotifyChannel;
import com.brivitro.framework.push.base.utils.ApplicationUtil;
import com.brivitro.framework.push.listener.GetBadgeListener;
import com.brivitro.framework.push.listener.PushGetMessageListener;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.framework.push.listener.PushReadMessageListener;
import com.brivitro.framework.push.listener.PushRegisterListener;
import com.brivitro.framework.push.listener.PushUnregisterListener;
import com.brivitro.framework.push.listener.SetBadgeListener;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.mqtt.push.MqttManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instance fields hold the init state, so init must run before the forwarding methods do any real
 * work.
 */
public class PushManager {

    /**
     * 默认推送通道ID
     */
    public static final String DEFAULT_CHANNEL_ID = "zpush";
    /**
     * 默认推送通道名称
     */
    public static final String DEFAULT_CHANNEL_NAME = "默认通知";

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same state.
     */
    private static final PushManager mInstance = new PushManager();

    /**
     * mqtt重连时间间隔
     */
    private int mMqttReconnectInterval = 10;
    /**
     * mqtt最大重试次数
     */
    private int mMaxRetryCount = 5;

    /**
     * Null until init runs; addPushChannel and createDefaultChannel read it to reach the
     * notification service and package name.
     */
    private Application mContext;
    private boolean mDebugMode;
    /**
     * Maps a channel's raw sound resource id to its channel id. In this class only addPushChannel
     * adds entries, and only on API 26 and above. A later channel with the same rawId replaces the
     * earlier entry.
     */
    private final HashMap<Integer, String> mChannelMap = new HashMap<>();
    /**
     * 存储通道列表
     */
    private final List<NotifyChannel> mNotifyChannels = new ArrayList<>();
    /**
     * 推送App Key
     */
    public static String APP_KEY;
    /**
     * 推送Secret Key
     */
    public static String SECRET_KEY;
    /**
     * 推送服务应用名称
     */
    public static String APP_NAME;
    /**
     * 个性化推送 - 推送品牌
     */
    public static String pushBrand;
    /**
     * 个性化推送 - 推送品牌推送ID
     */
    public static String pushBrandRegisterId;
    /**
     * 极光RegistrationId
     */
    public static String jPushRegisterId;
    /**
     * 是否允许OPPO厂商通道推送
     */
    private boolean isOppoPushEnable = true;
    /**
     * 是否允许VIVO厂商通道推送
     */
    private boolean isVivoPushEnable = true;
    /**
     * 是否允许mqtt推送
     */
    private boolean isMqttPushEnable = false;
    /**
     * Last value passed to setLocalBadgeNumber, held in memory only, so it starts at 0 in each
     * process.
     */
    private int mBadgeNumber;
    /**
     * Built by init. Every forwarding method treats null here as "init not called".
     */
    private PushHelper mPushHelper;

    /**
     * Null until the first init; the guard in init then keeps a repeated init from registering a
     * second receiver.
     */
    private NetworkWatcherReceiver mNetworkWatcherReceiver;
    /**
     * 消息广播Action
     */
    public static final String RECEIVER_ACTION = "com.brivitro.lego.intent.RECEIVE_MESSAGE";
    /**
     * Public intent extra keys for use with RECEIVER_ACTION; this class only declares them.
     */
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_PUSH_MESSAGE = "pushNotificationMessage";

    public static PushManager getInstance() {
        return mInstance;
    }

    /**
     * 启用日志
     */
    public PushManager enableLog(boolean enable) {
        // Sets a static flag on PushLog, so it changes logging for the whole process.
        PushLog.debug = enable;
        return this;
    }

    /**
     * 设置重连时间间隔
     */
    public PushManager setMqttReconnectInterval(int interval) {
        // Unlike setMaxRetryCount, the value is stored without any check.
        mMqttReconnectInterval = interval;
        return this;
    }

    public int getMqttReconnectInterval() {
        return mMqttReconnectInterval;
    }

    /**
     * 设置最大重试次数
     *
     * @param maxRetryCount 最大重试次数
     */
    public void setMaxRetryCount(int maxRetryCount) {
        // Negative values are clamped, e.g. -3 becomes 0; there is no upper bound.
        this.mMaxRetryCount = Math.max(maxRetryCount, 0);
    }

    /**
     * @return 最大重试次数
     */
    public int getMaxRetryCount() {
        return mMaxRetryCount;
    }

    /**
     * 添加通道信息
     */
    public void addPushChannel(NotifyChannel channel) {
        // Any failure, including a call made while mContext is still null, is caught and printed.
        // The channel is then neither created nor listed.
        try {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channel.channelId, channel.channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(channel.vibrationPattern);
                notificationChannel.setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + channel.rawId), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                // Recorded only on API 26 and above, where the system channel now exists.
                mChannelMap.put(channel.rawId, channel.channelId);
            }
            // Listed on every API level, even when no system channel was created; duplicates are
            // not filtered.
            mNotifyChannels.add(channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void init(Application application, boolean isDebug) {
        // Reuses the current values of isOppoPushEnable, isVivoPushEnable and isMqttPushEnable,
        // which are true, true and false on a first call.
        init(application, isDebug, isOppoPushEnable, isVivoPushEnable, isMqttPushEnable);
    }

    public void init(Application application, boolean isDebug, boolean enableMqtt) {
        // Because isEnableJPush is the negation of the MQTT flag, passing true here turns JPush
        // off.
        init(application, isDebug, isOppoPushEnable, isVivoPushEnable, enableMqtt);
    }

    public void init(Application application, boolean isDebug, boolean enableOppo, boolean enableVivo, boolean enableMqtt) {
        PushLog.d("PushManager, init called isDebug=" + isDebug + " enableOppo=" + enableOppo + " enableVivo=" + enableVivo + " enableMqtt=" + enableMqtt);
        try {
            // mContext must be set before createDefaultChannel, which reads it.
            mContext = application;
            Util.setApplication(mContext);
            this.mDebugMode = isDebug;
            this.isOppoPushEnable = enableOppo;
            this.isVivoPushEnable = enableVivo;
            this.isMqttPushEnable = enableMqtt;
            APP_NAME = ApplicationUtil.getMetaData(application, "zto_push_app_name");
            // Debug and release keys come from different metadata names; SECRET_KEY follows the
            // same choice.
            APP_KEY = ApplicationUtil.getMetaData(application, isDebug ? "zto_push_appId_debug" : "zto_push_appId_release");
            SECRET_KEY = ApplicationUtil.getMetaData(application, isDebug ? "zto_push_secretKey_debug" : "zto_push_secretKey_release");
            // Each init call replaces any earlier helper.
            this.mPushHelper = new PushHelper(application, isDebug);
            createDefaultChannel();
            // 监测应用前后台
            ProcessLifecycle.getInstance().registerActivityLifecycleCallbacks(application, new ProcessLifecycle.AppCallback() {
                @Override
                public void onAppForeground() {
                    PushLog.d("PushManager, onAppForeground");
                    // Returning to the foreground retries the MQTT link. checkPushConnectStatus
                    // does nothing unless MQTT is enabled, both ids exist and a connect was done
                    // before.
                    checkPushConnectStatus();
                }

                @Override
                public void onAppBackground() {
                    PushLog.d("PushManager, onAppBackground");
                }
            });
            if (mNetworkWatcherReceiver == null) {
                mNetworkWatcherReceiver = new NetworkWatcherReceiver();
                mNetworkWatcherReceiver.register(mContext, new NetworkWatcherReceiver.NetworkChangedListener() {
                    @Override
                    public void onChanged(String value) {
                        // Any connectivity change runs the same check as returning to the
                        // foreground; the value argument is not used.
                        checkPushConnectStatus();
                    }
                });
            }
        } catch (Throwable throwable) {
            // The error is only logged. Fields set before the failure keep their new values, and
            // if PushHelper was not built, the forwarding methods keep reporting a missing init.
            throwable.printStackTrace();
            PushLog.e("PushManager, init called but error=" + throwable.getMessage());
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 申请OPPO通知权限
     */
    public void requestOppoNotificationPermission() {
        if (mPushHelper != null) {
            mPushHelper.requestOppoNotificationPermission();
        }
    }

    /**
     * 获取推送连接状态
     *
     * @return true: 已建立推送连接
     */
    public boolean isPushConencted() {
        // Reflects only the MQTT link, not JPush or any brand channel.
        return MqttManager.getInstance().isConnected();
    }

    /**
     * 尝试开始连接
     */
    public void tryStartPushConnect() {
        // Each check returns early with a log line: MQTT disabled, MqttManager not initialized, a
        // missing id, or already connected. Only when all pass does it call connect.
        if (!isMqttPushEnable()) {
            PushLog.d("PushManager, tryStartPushConnect called but mqtt disable");
            return;
        }
        if (!MqttManager.getInstance().isInitialized()) {
            PushLog.d("PushManager, tryStartPushConnect called but mqtt not initialized");
            return;
        }
        // Both ids come from PushHelper and are "" before init, so nothing connects until init and
        // registration have filled them.
        if (TextUtils.isEmpty(getUserId()) || TextUtils.isEmpty(getRegisterId())) {
            PushLog.d("PushManager, tryStartPushConnect called but userId or registerId is empty");
            return;
        }
        if (MqttManager.getInstance().isConnected()) {
            PushLog.d("PushManager, tryStartPushConnect called but mqtt connected");
            return;
        }
        PushLog.d("PushManager, tryStartPushConnect called");
        MqttManager.getInstance().connect();
    }

    /**
     * 尝试开始重连
     */
    private void checkPushConnectStatus() {
        // Unlike tryStartPushConnect, this skips the initialized and connected checks. It requires
        // instead that a connect action was done earlier, so it only resumes a link the app asked
        // for, using tryConnect rather than connect.
        if (!isMqttPushEnable()) {
            PushLog.d("PushManager, checkPushConnectStatus called but mqtt disable");
            return;
        }
        if (TextUtils.isEmpty(getUserId()) || TextUtils.isEmpty(getRegisterId())) {
            PushLog.d("PushManager, checkPushConnectStatus called but userId or registerId is empty");
            return;
        }
        if (!MqttManager.getInstance().isDoConenctAction()) {
            PushLog.d("PushManager, checkPushConnectStatus called but not perform connect action");
            return;
        }
        PushLog.d("PushManager, checkPushConnectStatus called");
        MqttManager.getInstance().tryConnect();
    }

    /**
     * 极光推送获取到的RegistrationID
     */
    public void setRegistrationIdForJPush(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForJPush called registrationId=" + registrationId);
        // Storing the id and the PushHelper follow-up both run on the UI thread, whichever thread
        // calls this.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushManager.jPushRegisterId = registrationId;
                mPushHelper.doActionAfterJpush();
            }
        });
    }

    /**
     * 华为品牌通道registrationId获取之后
     *
     * @param registrationId 华为通道registrationId
     */
    public void setRegistrationIdForHuawei(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForHuawei called registrationId=" + registrationId);
        // The brand fields are static and shared, so the latest brand callback overwrites the
        // brand and id stored by any earlier one.
        PushManager.pushBrandRegisterId = registrationId;
        PushManager.pushBrand = "huawei";
        // Before init the id is still stored, but registration does not continue.
        if (mPushHelper != null) {
            mPushHelper.registerAfterBrandRegSuccess();
        }
    }

    /**
     * OPPO品牌通道registrationId获取之后
     *
     * @param registrationId OPPO通道registrationId
     */
    public void setRegistrationIdForOppo(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForOppo called registrationId=" + registrationId);
        PushManager.pushBrandRegisterId = registrationId;
        // Same steps as setRegistrationIdForHuawei; only the brand tag differs.
        PushManager.pushBrand = "oppo";
        if (mPushHelper != null) {
            mPushHelper.registerAfterBrandRegSuccess();
        }
    }

    /**
     * VIVO品牌推送通道返回regid
     *
     * @param registrationId VIVO通道registrationId
     */
    public void setRegistrationIdForVivo(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForVivo called registrationId=" + registrationId);
        PushManager.pushBrandRegisterId = registrationId;
        PushManager.pushBrand = "vivo";
        if (mPushHelper != null) {
            mPushHelper.registerAfterBrandRegSuccess();
        }
    }

    /**
     * 小米品牌推送Token
     *
     * @param registrationId 小米推送品牌通道registrationId
     */
    public void setRegistrationIdForXiaomi(String registrationId) {
        PushLog.d("PushManager, setRegistrationIdForXiaomi called registrationId=" + registrationId);
        PushManager.pushBrandRegisterId = registrationId;
        PushManager.pushBrand = "xiaomi";
        if (mPushHelper != null) {
            mPushHelper.registerAfterBrandRegSuccess();
        }
    }

    /**
     * 注册推送
     *
     * @param tags     用户标签
     * @param listener 注册监听
     */
    public void register(final List<String> tags, final PushRegisterListener listener) {
        PushLog.d("PushManager, register called");
        // Before init the listener receives "init not called" and PushHelper is never touched.
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onRegisterFail("init not called");
            }
            return;
        }
        // Wraps the caller's listener so that a successful registration first asks for the
        // notification permission and then reports success. Failures and getUserId pass straight
        // through, and a null listener yields a null user id.
        mPushHelper.register(tags, new PushRegisterListener() {
            @Override
            public void onRegisterSuccess(String pushRegisterId) {
                requestOppoNotificationPermission();
                if (listener != null) {
                    listener.onRegisterSuccess(pushRegisterId);
                }
            }

            @Override
            public void onRegisterFail(String response) {
                if (listener != null) {
                    listener.onRegisterFail(response);
                }
            }

            @Override
            public String getUserId() {
                return listener != null ? listener.getUserId() : null;
            }
        });
    }

    public void unregister() {
        // Passes null, so no result is reported to anyone.
        unregister(null);
    }

    /**
     * 注销
     *
     * @param listener 注销监听
     */
    public void unregister(PushUnregisterListener listener) {
        PushLog.d("PushManager, unregister called");
        // The failure callback carries no reason here, unlike the badge and read-message paths.
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onUnRegisterFail();
            }
            return;
        }
        mPushHelper.unregister(listener);
    }

    /**
     * 服务端设置角标
     *
     * @param number   角标
     * @param listener 角标监听
     */
    public void setServerBadge(int number, SetBadgeListener listener) {
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onSetBadgeFail("init not called");
            }
            return;
        }
        mPushHelper.setServerBadge(number, listener);
    }

    @Deprecated
    public void setServerBadge(Integer number, SetBadgeListener listener) {
        // Rejects null with a message before unboxing, since unboxing null would throw; other
        // values go to the int overload.
        if (number == null) {
            if (listener != null) {
                listener.onSetBadgeFail("请输入合法数字");
            }
            return;
        }
        this.setServerBadge(number.intValue(), listener);
    }

    /**
     * 获取服务端角标
     *
     * @param listener 角标监听
     */
    public void getServerBadge(GetBadgeListener listener) {
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onGetBadgeFail("init not called");
            }
            return;
        }
        mPushHelper.getServerBadge(listener);
    }

    /**
     * 设置本地角标
     *
     * @param badgeNumber 角标
     */
    public void setLocalBadgeNumber(Context context, int badgeNumber) {
        // Stored before handing it to JPush so that getLocalBadgeNumber can return it; nothing
        // here syncs with the server badge.
        mBadgeNumber = badgeNumber;
        JPushInterface.setBadgeNumber(context, badgeNumber);
    }

    @Deprecated
    public void setBadgeNumber(Context context, int badgeNumber) {
        setLocalBadgeNumber(context, badgeNumber);
    }

    /**
     * 获取本地角标
     *
     * @return 本地角标
     */
    public int getLocalBadgeNumber() {
        return mBadgeNumber;
    }

    /**
     * 拉取消息列表
     *
     * @param all      是否获取所有消息
     * @param lastTime 上次获取消息列表的最后一条时间
     * @param listener 消息列表监听
     */
    public void getAllMessage(boolean all, Long lastTime, PushGetMessageListener listener) {
        // Before init, getMessage failure is reported without a message.
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onGetMessageFail();
            }
            return;
        }
        mPushHelper.getAllMessage(all, lastTime, listener);
    }

    /**
     * 消息标记为已读
     *
     * @param messageIdList 消息key列表
     * @param listener      标记已读的监听
     */
    public void readMessage(List<String> messageIdList, PushReadMessageListener listener) {
        if (mPushHelper == null) {
            if (listener != null) {
                listener.onReadMessageFail("init not called");
            }
            return;
        }
        mPushHelper.readMessage(messageIdList, listener);
    }

    /**
     * 回执消息
     *
     * @param pushKey 消息唯一标识
     * @param lineNo  行号
     * @param result  用户行为类型
     * @param appId   消息appid
     */
    public void receiptMessage(String pushKey, String lineNo, int result, String appId) {
        // Before init the receipt is dropped without notice, since there is no listener to tell.
        if (mPushHelper != null) {
            mPushHelper.receiptMessage(pushKey, lineNo, result, appId);
        }
    }

    public boolean isOppoPushEnable() {
        return isOppoPushEnable;
    }

    public boolean isVivoPushEnable() {
        return isVivoPushEnable;
    }

    /**
     * @return 是否允许MQTT推送
     */
    public boolean isMqttPushEnable() {
        return isMqttPushEnable;
    }

    /**
     * 是否开启极光
     */
    public boolean isEnableJPush() {
        // JPush and MQTT are treated as exclusive: JPush counts as enabled exactly when MQTT is
        // not.
        return !isMqttPushEnable();
    }

    /**
     * @return 是否是测试模式
     */
    public boolean isDebugMode() {
        return mDebugMode;
    }

    /**
     * @return 返回PushRegisterId
     */
    public String getRegisterId() {
        // Returns "" rather than null before init, so TextUtils.isEmpty checks treat it as not
        // registered.
        return mPushHelper != null ? mPushHelper.getRegisterId() : "";
    }

    /**
     * @return 返回userId
     */
    public String getUserId() {
        return mPushHelper != null ? mPushHelper.getUserId() : "";
    }

    public PushRepository getPushRepository() {
        // Null before init, so callers must check the result.
        return mPushHelper != null ? mPushHelper.getPushRepository() : null;
    }

    public PushListener getPushListener() {
        PushListener pushListener = null;
        if (mPushHelper != null) {
            pushListener = mPushHelper.getPushListener();
        }
        return pushListener;
    }

    /**
     * 通道信息
     *
     * @return 通知通道
     */
    public HashMap<Integer, String> getChannelMap() {
        // Returns the field itself, so changes made by callers affect this instance's map.
        return mChannelMap;
    }

    public List<NotifyChannel> getNotifyChannels() {
        return mNotifyChannels;
    }

    /**
     * 创建默认推送通道
     */
    private void createDefaultChannel() {
        // Uses the fixed id and name constants and no custom sound or vibration, unlike
        // addPushChannel. It runs on every init call and only on API 26 and above.
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
