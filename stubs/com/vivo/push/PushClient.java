// Stand-in for vivo Push's com.vivo.push.PushClient (plain push service stand-in: the device does not
// support vivo push, so it never registers and has no regId).
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        // Always false in this stub, whereas vivo answers true on devices that support its push
        // service.
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
    }

    public String getRegId() {
        return null;
    }
}
