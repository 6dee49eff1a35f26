// Stand-in for Huawei HMS's com.huawei.hms.aaid.HmsInstanceId (plain push service stand-in: there is
// no HMS Core here, so no token is issued: getToken answers null; asked counts the calls,
// askedOnMain those made on the main thread).
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Looper;

public class HmsInstanceId {

    public static volatile int asked;
    public static volatile int askedOnMain;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        asked++;
        askedOnMain += Looper.myLooper() == Looper.getMainLooper() ? 1 : 0;
        // Always null in this stub. It never blocks and never throws ApiException, both of which
        // HMS's getToken can do.
        return null;
    }
}
