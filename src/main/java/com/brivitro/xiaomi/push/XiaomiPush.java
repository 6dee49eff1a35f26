/*
 * Xiaomi push channel built on BasePush. The constructor reads the app id and key from manifest
 * meta-data once. init then registers with MiPushClient only when both values are present, and
 * returns whether registration was started.
 */
package com.brivitro.xiaomi.push;

import android.app.Application;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.utils.ApplicationUtil;

/**
 * 小米推送通道，AppId和AppKey读取自meta-data XIAOMI_APP_ID和XIAOMI_APP_KEY。
 * 注册结果由XiaomiBroadcastReceiver.onReceiveRegisterResult交给PushManager。
 */
public class XiaomiPush extends BasePush {

    private final String appId;
    private final String appKey;

    public XiaomiPush(Application application, boolean isDebug) {
        super(application, isDebug);
        appId = ApplicationUtil.getMetaDataInt(application, "XIAOMI_APP_ID");
        appKey = ApplicationUtil.getMetaDataInt(application, "XIAOMI_APP_KEY");
    }

    @Override
    public boolean init() {
        PushLog.d("XiaomiPush, init called and appId=" + appId);
        // Returning false tells the caller this channel did not start. No registration call is
        // made in that case.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLog.d("XiaomiPush, init called but appId or appKey is empty");
            return false;
        }
        MiPushClient.registerPush(mApplication, appId, appKey);
        return true;
    }
}
