/*
 * Sets up vivo push for the app. The constructor reads the app ID and API key from manifest
 * metadata. init checks those values and device support, then initializes PushClient and turns
 * push on. The registration ID reaches PushManager only later, from the turnOnPush callback, when
 * the state is 0 and the device runs Android 6.0 (API 23) or newer.
 */
package com.brivitro.vivo.push;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.utils.ApplicationUtil;

public class VivoPush extends BasePush {

    private final String appId;
    private final String appKey;

    public VivoPush(Application appContext, boolean isDebug) {
        super(appContext, isDebug);

        //获取参数
        appId = ApplicationUtil.getMetaDataInt(appContext,"com.vivo.push.app_id");
        appKey = ApplicationUtil.getMetaData(appContext,"com.vivo.push.api_key");
    }

    @Override
    public boolean init() {
        PushLog.d("VivoPush, init called and appId=" + appId + " appKey=" + appKey);
        // Returns false without initializing PushClient when either credential is empty or the
        // device reports no support.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || !PushClient.getInstance(mApplication).isSupport()) {
            PushLog.d("VivoPush, init called but the phone is not support PUSH");
            return false;
        }

        try {
            PushClient.getInstance(mApplication).initialize();
            PushClient.getInstance(mApplication).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    PushLog.d("VivoPush, onStateChanged callback and state=" + state);
                    // State 0 is treated as success; any other state is only logged, and no
                    // registration ID is passed on.
                    if (state == 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            String regId = PushClient.getInstance(mApplication).getRegId();
                            PushLog.d("VivoPush, onStateChanged callback and regId= " + regId + " SDK_INT >= 6.0 VIVO push enabled");

                            PushManager.getInstance().setRegistrationIdForVivo(regId);
                        } else {
                            PushLog.d("VivoPush, onStateChanged callback and SDK_INT < 6.0 VIVO push disabled");
                        }
                    } else {
                        PushLog.d("VivoPush, onStateChanged callback but state != 0");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true once setup has been attempted, even if initialize or turnOnPush threw,
        // because the exception is only printed.
        return true;
    }
}
