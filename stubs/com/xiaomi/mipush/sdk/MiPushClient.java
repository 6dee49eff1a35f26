// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient (plain push service stand-in:
// registering only notes the app id asked for; the device never registers with MiPush, so no
// register result comes).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** The app id of the last registerPush call (null: none). */
    public static String registeringAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeringAppId = appId;
    }
}
