/*
 * Coordinates push registration and the related server calls for the app. At construction it picks
 * a manufacturer-specific channel from Build.MANUFACTURER and PushManager flags, and either starts
 * or disconnects the default MQTT channel. register caches tags and listener, then
 * registerInternal builds a PushRegister from brand ids held in PushManager statics, sends it
 * through PushRepository and stores the returned register id and user id in DataManager. A failed
 * attempt is retried after one minute until a success or unregister clears mNeedRetryFlag. Read,
 * message list, badge and receipt calls go through the same repository and are keyed by the cached
 * or stored register id.
 */
package com.brivitro.framework.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.bean.GetMessage;
import com.brivitro.framework.push.base.bean.PushMessage;
import com.brivitro.framework.push.base.bean.PushRegister;
import com.brivitro.framework.push.base.bean.PushUnregister;
import com.brivitro.framework.push.base.bean.ReadMessage;
import com.brivitro.framework.push.base.bean.SetBadge;
import com.brivitro.framework.push.base.utils.DataManager;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.push.listener.GetBadgeListener;
import com.brivitro.framework.push.listener.PushGetMessageListener;
import com.brivitro.framework.push.listener.PushListener;
import com.brivitro.framework.push.listener.PushReadMessageListener;
import com.brivitro.framework.push.listener.PushRegisterListener;
import com.brivitro.framework.push.listener.PushUnregisterListener;
import com.brivitro.framework.push.listener.SetBadgeListener;
import com.brivitro.framework.tools.UiThreadUtil;
import com.brivitro.huawei.push.HuaweiPush;
import com.brivitro.mqtt.push.MqttManager;
import com.brivitro.mqtt.push.MqttPush;
import com.brivitro.oppo.push.OppoPush;
import com.brivitro.util.LogUtils;
import com.brivitro.vivo.push.VivoPush;
import com.brivitro.xiaomi.push.XiaomiPush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送功能助手类
 *
 */
class PushHelper {

    /**
     * DataManager keys for the stored register id and user id; getRegisterId and getUserId fall
     * back to them when the in-memory copy is empty.
     */
    public static final String KEY_REGISTER_ID = "KEY_ZPUSH_REGISTER_ID";
    public static final String USER_ID = "ZPUSH_USER_ID";
    /**
     * Delay before a registration retry: 60 * 1000 = 60000 ms.
     */
    private static final int ONE_MIN = 60 * 1000;

    /**
     * Set by registerInternal and cleared by clearRegisterId; registerAfterBrandRegSuccess
     * re-registers only while it is true.
     */
    private boolean isCustomerRegister = false;
    private final PushRepository mPushRepository;
    private final BasePush mChannelPush;
    private String mUserId;
    private String mZPushRegisterId;
    /**
     * True from register until unregister; doActionAfterJpush does nothing while it is false.
     */
    private volatile boolean mRegisterCalled = false;
    /**
     * Gates registerInternal and retryRegister. register and doActionAfterJpush set it to true,
     * and a successful registration or unregister sets it to false, which ends the retry loop.
     */
    private volatile Boolean mNeedRetryFlag = true;
    private List<String> mTags;
    private PushRegisterListener mPushRegisterListener;

    public PushHelper(Application application, boolean isTest) {
        mPushRepository = new PushRepository(isTest);
        // Null when the manufacturer has no matching case or its channel flag is off; the MQTT
        // default below is set up regardless.
        mChannelPush = getChannelPush(application, isTest);
        if (mChannelPush != null) {
            mChannelPush.init();
        } else {
            PushLog.d("PushHelper, getChannelPush return null");
        }
        initDefaultPush(application, isTest);
    }

    private void initDefaultPush(Application application, boolean isTest) {
        if (PushManager.getInstance().isMqttPushEnable()) {
            // Only init is called on this instance; it is not kept in a field.
            BasePush basePush = new MqttPush(application, isTest);
            basePush.init();
        } else {
            try {
                // With MQTT disabled, any existing connection is torn down, and exceptions from
                // disconnect are only printed.
                MqttManager.getInstance().disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BasePush getChannelPush(Application application, boolean isTest) {
        // Lowercasing lets a manufacturer name reported in any letter case match the lowercase
        // case labels.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        PushLog.d("PushHelper, getChannelPush called and manufacturer=" + manufacturer);
        BasePush basePush = null;
        if (!TextUtils.isEmpty(manufacturer)) {
            switch (manufacturer) {
                case "xiaomi":
                    basePush = new XiaomiPush(application, isTest);
                    break;
                case "oppo":
                // Two manufacturer strings share this channel. This channel and the next are
                // created only when their PushManager flag is enabled; any other manufacturer hits
                // default and returns null.
                case "oneplus":
                    if (PushManager.getInstance().isOppoPushEnable()) {
                        basePush = new OppoPush(application, isTest);
                    }
                    break;
                case "vivo":
                    if (PushManager.getInstance().isVivoPushEnable()) {
                        basePush = new VivoPush(application, isTest);
                    }
                    break;
                case "huawei":
                    basePush = new HuaweiPush(application, isTest);
                    break;
                default:
                    break;
            }
        }
        return basePush;
    }

    /**
     * 发送广播信息
     */
    private void sendBroadcast(PushNotificationMessage message, String actionType) {
        Context appContext = PushManager.getInstance().getContext();
        Intent intent = new Intent();
        // Setting the package limits delivery to receivers inside this app; because the package
        // name is also added as a category, a receiver's intent filter must list that category to
        // match.
        intent.setPackage(appContext.getPackageName());
        intent.setAction("com.brivitro.lego.intent.RECEIVE_MESSAGE");
        intent.addCategory(appContext.getPackageName());
        intent.putExtra("actionType", actionType);
        intent.putExtra("pushNotificationMessage", message);
        appContext.sendBroadcast(intent);
    }

    public PushRepository getPushRepository() {
        return mPushRepository;
    }

    /**
     * Re-runs registration with retries re-enabled, but only when register has been called without
     * a later unregister and PushManager's flag for this path is on.
     */
    public void doActionAfterJpush() {
        if (!mRegisterCalled) {
            PushLog.d("PushHelper, doActionAfterJpush called but ZPush register not called");
            return;
        }
        if (!PushManager.getInstance().isEnableJPush()) {
            PushLog.d("PushHelper, doActionAfterJpush called but jpush disable");
            return;
        }
        mNeedRetryFlag = true;
        registerInternal();
    }

    /**
     * 注册推送
     *
     * @param tags     推送标签
     * @param callback 注册返回
     */
    public void register(List<String> tags, PushRegisterListener callback) {
        PushLog.d("PushHelper, register called");
        // Records that registration was requested, so later triggers such as doActionAfterJpush
        // are allowed to re-register.
        mRegisterCalled = true;
        mNeedRetryFlag = true;

        // 缓存标签和回调
        mTags = tags;
        mPushRegisterListener = callback;

        registerInternal();
    }

    /**
     * 厂商注册成功后，继续完成注册
     */
    public void registerAfterBrandRegSuccess() {
        // Acts only after a registration attempt has started and has not been cleared by
        // unregister. mNeedRetryFlag copies mRegisterCalled, so a prior unregister keeps the gate
        // closed even here.
        if (isCustomerRegister) {
            String userId = mPushRegisterListener == null ? null : mPushRegisterListener.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                mNeedRetryFlag = mRegisterCalled;
                registerInternal();
            }
        }
    }

    private void retryRegister() {
        // After a success or an unregister the flag is false, so no further delayed attempt is
        // scheduled.
        if (!mNeedRetryFlag) {
            //注销操作进行时时，不进行注册动作
            PushLog.d("PushHelper, retryRegister called but not need retry");
            return;
        }
        PushLog.d("PushHelper, retryRegister called");
        // Posts registerInternal to the UI thread after ONE_MIN; registerInternal checks the flag
        // again, so an unregister during the wait cancels that attempt.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registerInternal();
            }
        }, ONE_MIN);
    }

    private void registerInternal() {
        if (!mNeedRetryFlag) {
            //注销操作进行时时，不进行注册动作
            PushLog.d("PushHelper, registerInternal called but not need retry");
            return;
        }
        PushLog.d("PushHelper, registerInternal called");
        // Marks that a registration has run, so registerAfterBrandRegSuccess can repeat it once
        // brand ids become available.
        isCustomerRegister = true;
        // The user id is read from the caller's listener on every attempt, so a retry picks up a
        // changed id; without a listener it is null.
        String userId = mPushRegisterListener == null ? null : mPushRegisterListener.getUserId();
        final String finalUserId = userId;
        Log.d("PushHelper" , "手机厂商注册:---->"+PushManager.pushBrandRegisterId);
        // Brand, brand register id and the second register id are read from PushManager statics at
        // call time, so a retry sends whatever ids are current then.
        registerInternal(finalUserId, PushManager.pushBrand, PushManager.pushBrandRegisterId,
                PushManager.jPushRegisterId, mTags, new PushRegisterListener() {
                    @Override
                    public void onRegisterSuccess(String registerId) {
                        // Ends the retry loop; an MQTT connection is opened only after the server
                        // has returned a register id.
                        mNeedRetryFlag = false;
                        if (mPushRegisterListener != null) {
                            mPushRegisterListener.onRegisterSuccess(registerId);
                        }
                        if (PushManager.getInstance().isMqttPushEnable()) {
                            //建立MQTT连接
                            MqttManager.getInstance().connect();
                        }
                    }

                    @Override
                    public void onRegisterFail(String failMsg) {
                        if (mPushRegisterListener != null) {
                            mPushRegisterListener.onRegisterFail(failMsg);
                        }
                        // The caller is told of each failure before the next attempt is scheduled,
                        // so its listener may receive several failures before one success.
                        retryRegister();
                    }

                    @Override
                    public String getUserId() {
                        return finalUserId;
                    }
                });
    }

    /**
     * 埋点需要的参数
     */
    private Map<String, Object> getRegisterBrandMap(String userId, String extra, String reportLog) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("zpush_brand", PushManager.pushBrand);
        paramsMap.put("zpush_brandRegisterId", PushManager.pushBrandRegisterId);
        paramsMap.put("extra", extra);
        // The failure message is added only when non-empty; the success report passes an empty
        // string, so that key is left out.
        if (!TextUtils.isEmpty(reportLog)) {
            paramsMap.put("zpush_register_failed_msg", reportLog);
        }
        return paramsMap;
    }

    private void registerInternal(String userId, String pushBrand, String pushRegId,
                                  String jPushRegId, List<String> tags, PushRegisterListener callback) {
        final PushRegister registerParams = createPushRegister(userId, pushBrand, pushRegId, jPushRegId, tags);
        mPushRepository.register(registerParams, new PushRepository.ValueCallback<String>() {
            @Override
            public void onSuccess(String registerId) {
                // Both ids are written to fields and DataManager before the callback runs, so the
                // getters already see the new values inside onRegisterSuccess.
                mUserId = userId;
                mZPushRegisterId = registerId;
                DataManager.getInstance().putString(USER_ID, mUserId);
                DataManager.getInstance().putString(KEY_REGISTER_ID, mZPushRegisterId);
                if (callback != null) {
                    callback.onRegisterSuccess(registerId);
                }
                //成功埋点
                LogUtils.reportLog("zpush_register_push_success", getRegisterBrandMap(userId,
                        PushUtil.toJson(registerParams), ""));
            }

            @Override
            public void onFailure(String failMsg) {
                if (callback != null) {
                    callback.onRegisterFail(failMsg);
                }
                //失败埋点
                LogUtils.reportLog("zpush_register_push_failed", getRegisterBrandMap(userId,
                        PushUtil.toJson(registerParams), failMsg));
            }
        });
    }

    /**
     * 注销推送
     *
     * @param callback 注销返回
     */
    public void unregister(PushUnregisterListener callback) {
        // Both flags are cleared first, so any pending retry stops and later triggers skip
        // re-registration, even if the method returns early below for lack of a register id.
        mRegisterCalled = false;
        mNeedRetryFlag = false;
        MqttManager.getInstance().disconnect();

        // The id is captured here because clearRegisterId runs at the end and would otherwise
        // leave the request without it.
        final String registerId = getRegisterId();
        if (TextUtils.isEmpty(registerId)) {
            PushLog.d("PushHelper, unregister called but registerId is empty");
            return;
        }
        //开始注销执行埋点
        LogUtils.reportLog("zpush_unregister_push", getLogMap("开始注销操作", true, ""));
        PushLog.d("PushHelper, unregister called registerId=" + registerId);
        PushUnregister unRegisterParams = new PushUnregister(registerId);

        mPushRepository.unregister(unRegisterParams, new PushRepository.ValueCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                PushLog.d("PushHelper, unregister success");
                if (callback != null) {
                    callback.onUnRegisterSuccess();
                }
                //注销成功埋点
                LogUtils.reportLog("zpush_unregister_push", getLogMap("", true, ""));
            }

            @Override
            public void onFailure(String failMsg) {
                PushLog.d("PushHelper, unregister failure");
                if (callback != null) {
                    callback.onUnRegisterFail();
                }
                //注销失败埋点
                LogUtils.reportLog("zpush_unregister_push", getLogMap("", false, failMsg));
            }
        });

        // 清空本地记录的Id
        clearRegisterId();
    }

    /**
     * 读取消息
     */
    public void readMessage(List<String> msgIds, final PushReadMessageListener callback) {
        PushLog.d("PushHelper, readMessage called");
        // A null or empty list is reported as a failure at once, without sending a request.
        if (msgIds == null || msgIds.size() == 0) {
            //参数错误时返回消息不合法
            if (callback != null) {
                callback.onReadMessageFail("msgId is empty");
            }
            return;
        }

        // Each id is trimmed and parsed as a long. For example, [" 12 ", "x"] parses 12, then
        // throws NumberFormatException on "x", which the catch below reports through
        // onReadMessageFail with the exception message.
        try {
            List<Long> msgIdsLong = new ArrayList<>();
            for (String msgId : msgIds) {
                msgIdsLong.add(Long.parseLong(msgId.trim()));
            }

            ReadMessage readMessageParams = new ReadMessage(msgIdsLong, getRegisterId());

            mPushRepository.readMessage(readMessageParams, new PushRepository.ValueCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isSuccess) {
                    if (callback != null) {
                        callback.onReadMessage();
                    }
                }

                @Override
                public void onFailure(String failMsg) {
                    if (callback != null) {
                        callback.onReadMessageFail(failMsg);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onReadMessageFail(e.getMessage());
            }
        }
    }

    /**
     * 获取消息列表
     */
    public void getAllMessage(boolean isHistory, Long messageId, final PushGetMessageListener callback) {
        PushLog.d("PushHelper, getAllMessage called history=" + isHistory + " messageId=" + messageId);
        // messageId may be null; it and the history flag go into GetMessage unchanged, together
        // with the current register id.
        GetMessage getMessageParams = new GetMessage(isHistory, getRegisterId(), messageId);
        mPushRepository.getMessage(getMessageParams, new PushRepository.ValueCallback<List<PushMessage>>() {
            @Override
            public void onSuccess(List<PushMessage> messageList) {
                if (callback != null) {
                    callback.onGetAllMessage(messageList);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                if (callback != null) {
                    callback.onGetMessageFail();
                }
            }
        });
    }

    /**
     * 设置服务器的badge数量
     */
    public void setServerBadge(int badge, final SetBadgeListener callback) {
        PushLog.d("PushHelper, setServerBadge called badge=" + badge);
        // Negative counts are rejected locally with a message; zero passes and is sent to the
        // server.
        if (badge < 0) {
            if (callback != null) {
                callback.onSetBadgeFail("请输入合法数字");
            }
            return;
        }
        SetBadge setBadgeParams = new SetBadge(getRegisterId(), badge);
        mPushRepository.setBadge(setBadgeParams, new PushRepository.ValueCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean badge) {
                if (callback != null) {
                    callback.onSetBadge();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                if (callback != null) {
                    callback.onSetBadgeFail(failMsg);
                }
            }
        });
    }

    /**
     * 获取服务器的badge数量
     */
    public void getServerBadge(final GetBadgeListener callback) {
        PushLog.d("PushHelper, getServerBadge called");
        // The badge is requested for the cached or stored register id, which is null or empty if
        // registration never succeeded.
        mPushRepository.getBadge(getRegisterId(), new PushRepository.ValueCallback<Integer>() {
            @Override
            public void onSuccess(Integer badge) {
                if (callback != null) {
                    callback.onGetBadge(badge);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                if (callback != null) {
                    callback.onGetBadgeFail(failMsg);
                }
            }
        });
    }

    /**
     * 回执
     *
     * @param msgId        消息id
     */
    public void receiptMessage(String msgId, String brandTraceId, int receiptType, String brand) {
        PushLog.d("PushHelper, receiptMessage called msgId=" + msgId
                + " brandTraceId=" + brandTraceId + " receiptType=" + receiptType + " brand=" + brand);
        // No callback is given, so the receipt's result never reaches the caller.
        mPushRepository.receiptMessage(msgId, brandTraceId, receiptType, brand, null);
    }

    public String getRegisterId() {
        // Loads lazily from DataManager when the field is null or empty and keeps the loaded value
        // for later calls; getUserId below follows the same pattern.
        if (TextUtils.isEmpty(mZPushRegisterId)) {
            mZPushRegisterId = DataManager.getInstance().getString(KEY_REGISTER_ID);
        }
        return mZPushRegisterId;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = DataManager.getInstance().getString(USER_ID);
        }
        return mUserId;
    }

    public PushListener getPushListener() {
        return mPushListener;
    }

    public void requestOppoNotificationPermission() {
        // Only the manufacturer channel of this type supports the permission request; other
        // channels and a null channel are ignored.
        if (mChannelPush != null && (mChannelPush instanceof OppoPush)) {
            PushLog.d("PushHelper, requestOppoNotificationPermission called");
            ((OppoPush)mChannelPush).requestOppoNotificationPermission();
        }
    }

    /**
     * Turns channel callbacks into package-scoped broadcasts whose actionType extra names the
     * callback: onMessage, onNotifyMessageOpened or onNotifyMessageArrived.
     */
    private final PushListener mPushListener = new PushListener() {
        @Override
        public void onMessage(Context context, PushNotificationMessage message) {
            sendBroadcast(message, "onMessage");
        }

        @Override
        public void onNotifyMessageOpened(Context context, PushNotificationMessage message) {
            sendBroadcast(message, "onNotifyMessageOpened");
        }

        @Override
        public void onNotifyMessageArrived(Context context, PushNotificationMessage message) {
            sendBroadcast(message, "onNotifyMessageArrived");
        }
    };

    private void clearRegisterId() {
        // Also resets isCustomerRegister, so a later brand-registration callback does not
        // re-register until registerInternal runs again.
        isCustomerRegister = false;
        mUserId = null;
        mZPushRegisterId = null;
        DataManager.getInstance().remove(USER_ID);
        DataManager.getInstance().remove(KEY_REGISTER_ID);
    }

    /**
     * 创建注册接口实体
     */
    private PushRegister createPushRegister(String userId, String pushBrand, String pushRegId,
                                            String jPushRegId, List<String> mTags) {
        PushRegister registerParams = new PushRegister();
        registerParams.userId = userId;
        registerParams.tags = mTags;
        Map<String, String> brandMap = new HashMap<>();
        //厂商注册成功,则组装厂商的Id
        if (!TextUtils.isEmpty(pushBrand) && !TextUtils.isEmpty(pushRegId)) {
            registerParams.pushBrand = pushBrand;
            registerParams.pushRegId = pushRegId;
            brandMap.put(pushBrand, pushRegId);
        } else if (PushManager.getInstance().isMqttPushEnable()) {
            //厂商返回null或者Id为null，则组装默认mqtt的Id
            registerParams.pushBrand = "mqtt";
            registerParams.pushRegId = "";
        }
        //仍然注册mqtt
        if (PushManager.getInstance().isMqttPushEnable()) {
            // Whenever MQTT is enabled, an "mqtt" entry with an empty id is added next to any
            // brand entry, so the server also registers the default channel.
            brandMap.put("mqtt", "");
        }
        registerParams.brandRegId = brandMap;
        return registerParams;
    }

    /**
     * A non-empty parameter is logged as the action name; an empty one logs a success or failure
     * result chosen by isSucced, and failedLog is added only when non-empty.
     */
    private Map<String, Object> getLogMap(String parameter, boolean isSucced, String failedLog) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", mUserId);
        paramsMap.put("zpush_brand_registerid", mZPushRegisterId);
        if (TextUtils.isEmpty(parameter)) {
            paramsMap.put("zpush_action_result", isSucced ? "注销成功" : "注销失败");
        } else {
            paramsMap.put("zpush_action_name", parameter);
        }
        if (!TextUtils.isEmpty(failedLog)) {
            paramsMap.put("zpush_unregister_failed", failedLog);
        }
        return paramsMap;
    }
}
