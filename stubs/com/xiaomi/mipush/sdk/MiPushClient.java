// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient (plain push service stand-in:
// registering does nothing; the device never registers with MiPush, so no register result comes).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
