// Stand-in for Heytap (OPPO) Push's com.heytap.msp.push.HeytapPushManager (plain push service
// stand-in: the device does not support Heytap push, so it never registers).
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    public static void init(Context context, boolean needLog) {
    }

    public static boolean isSupportPush() {
        // Always false in this stub, whereas Heytap answers true on devices that carry its push
        // service.
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }

    public static void requestNotificationPermission() {
    }
}
