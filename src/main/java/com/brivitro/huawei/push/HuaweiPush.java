/*
 * Registers for Huawei push only when the manifest holds an HMS app id and the device reports an
 * EMUI API level above 11. It fetches the HMS token on a background thread and hands a non-empty
 * token to PushManager as the registration id. An empty result is retried one second later on a
 * dedicated HandlerThread, up to three more times.
 */
package com.brivitro.huawei.push;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.PushNotificationMessage;
import com.brivitro.framework.push.base.BasePush;
import com.brivitro.framework.push.base.utils.ApplicationUtil;

import java.lang.reflect.Method;

public class HuaweiPush extends BasePush {

    /**
     * Limits the retries after the first attempt, so the token is requested at most four times in
     * all.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private final String appId;
    private String token;

    /**
     * Counts retry runs and is never reset. The retry limit therefore covers the lifetime of this
     * instance, not each init call.
     */
    private int mCount = 0;
    private Handler mHandler;
    /**
     * Trace: the first attempt fails and posts this runnable. Runs with mCount at 0, 1 and 2 call
     * init2 again and then increment it. Once mCount reaches 3, the next run skips init2, so
     * nothing is posted again and retrying stops.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCount < MAX_RETRY_COUNT) {
                init2();
            }
            mCount++;
        }
    };

    public HuaweiPush(Application application, boolean isDebug) {
        super(application, isDebug);
        // Without this meta-data entry, appId is empty and init declines.
        appId = ApplicationUtil.getMetaData(application, "com.huawei.hms.client.appid");
    }

    @Override
    public void setAlias(String alias, PushNotificationMessage message) {

    }


    /**
     * Returns false without starting anything when the app id is missing or the EMUI level is 11
     * or lower. Otherwise it returns true at once, before any token is obtained.
     */
    @Override
    public boolean init() {
        //只有华为手机需要初始化并提供华为push推送
        if (TextUtils.isEmpty(appId) || getEmuiApiLevel() <= 11) {
            return false;
        }
        PushLog.d("HuaweiPush, init called and appId=" + appId);
        new Thread() {
            @Override
            public void run() {
                super.run();
                init2();
            }
        }.start();
        return true;
    }

    /**
     * Reads the ro.build.hw_emui_api_level system property through reflection on the hidden
     * SystemProperties class. Any failure, such as an empty or non-numeric property, leaves 0,
     * which makes init decline.
     */
    private int getEmuiApiLevel() {
        int version = 0;
        try {
            @SuppressLint("PrivateApi") Class classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            String getResult = (String) getMethod.invoke(classType, "ro.build.hw_emui_api_level");
            version = Integer.parseInt(getResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void init2() {
        try {
            // A thrown error leaves the field as it was, which is null before any success, so the
            // emptiness check below schedules a retry.
            token = HmsInstanceId.getInstance(mApplication).getToken(appId, "HCM");
        } catch (Throwable t) {
            t.printStackTrace();
            PushLog.e("HuaweiPush, getToken failed and errorMsg=" + t.getMessage());
        }
        if (TextUtils.isEmpty(token)) {
            // The Handler is created once on a HandlerThread of its own (init2 first runs on a plain
            // thread that has no Looper); the retries run on that thread, off the main one, as
            // getToken blocks.
            if (mHandler == null) {
                HandlerThread thread = new HandlerThread("HuaweiPush");
                thread.start();
                mHandler = new Handler(thread.getLooper());
            }
            mHandler.postDelayed(mRunnable, 1000);
        } else {
            PushLog.d("HuaweiPush, getToken success and token=" + token);
            // Only a non-empty token reaches PushManager.
            PushManager.getInstance().setRegistrationIdForHuawei(token);
        }
    }
}
