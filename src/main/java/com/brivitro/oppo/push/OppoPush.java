/*
 * Registers the device with the Heytap push service, using an app key and secret read from
 * manifest meta-data at construction. init returns false when either value is empty or the device
 * does not support this push. Otherwise it starts registration and returns true without checking
 * the registration result. The registration callback hands the register ID to PushManager only on
 * response code 0 and Android 6.0 or later; the other callbacks only log.
 */
package com.brivitro.oppo.push;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.utils.ApplicationUtil;

public class OppoPush extends BasePush {

    private final String appKey;

    private final String secretKey;

    public OppoPush(Application application, boolean isDebug) {
        super(application, isDebug);
        // Empty or absent values are rejected later in init through TextUtils.isEmpty, which also
        // accepts null.
        appKey = ApplicationUtil.getMetaData(application, "OPPO_APP_KEY");
        secretKey = ApplicationUtil.getMetaData(application, "OPPO_APP_SECRET");
    }

    @Override
    public boolean init() {
        PushLog.d("OppoPush, init called and appKey=" + appKey);
        // The SDK is initialised before isSupportPush is queried, even when the keys are missing.
        HeytapPushManager.init(mApplication, true);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey) || !HeytapPushManager.isSupportPush()) {
            PushLog.d("OppoPush, init called but the phone is not support PUSH");
            return false;
        }
        // init returns true right after this call, without waiting for onRegister.
        com.heytap.msp.push.HeytapPushManager.register(mApplication, appKey, secretKey,
                new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerID) {
                        PushLog.d("OppoPush, onRegister callback and responseCode=" + responseCode + " registerID=" + registerID);
                        // Response code 0 means success; any other code leaves no register ID
                        // stored.
                        if (responseCode == 0) {
                            // Below API 23 a successful registration is logged, but its ID is not
                            // passed on, so this push stays unused there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PushLog.d("OppoPush, onRegister callback and SDK_INT >= 6.0 OPPO push enabled");
                                PushManager.getInstance().setRegistrationIdForOppo(registerID);
                            } else {
                                PushLog.d("OppoPush, onRegister callback and SDK_INT < 6.0 OPPO push disabled");
                            }
                        } else {
                            PushLog.d("OppoPush, onStateChanged callback but state != 0");
                        }
                    }

                    @Override
                    public void onUnRegister(int responseCode) {
                        PushLog.d("OppoPush, onUnRegister callback and responseCode=" + responseCode);
                    }

                    @Override
                    public void onSetPushTime(int responseCode, String pushTime) {
                        PushLog.d("OppoPush, onSetPushTime callback and responseCode=" + responseCode + " pushTime=" + pushTime);
                    }

                    @Override
                    public void onGetPushStatus(int responseCode, int status) {
                        PushLog.d("OppoPush, onGetPushStatus callback and responseCode=" + responseCode + " status=" + status);
                    }

                    @Override
                    public void onGetNotificationStatus(int responseCode, int status) {
                        PushLog.d("OppoPush, onGetNotificationStatus callback and responseCode=" + responseCode + " status=" + status);
                    }
                });
        return true;
    }

    public void requestOppoNotificationPermission() {
        try {
            // Any Throwable from the SDK call is printed and swallowed, so callers get no failure
            // signal.
            com.heytap.msp.push.HeytapPushManager.requestNotificationPermission();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
