// Stand-in for Huawei HMS's com.huawei.hms.aaid.HmsInstanceId (plain push service stand-in: there is
// no HMS Core here, so no token is issued: getToken answers null; asked counts the calls).
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {

    public static volatile int asked;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) {
        asked++;
        return null;
    }
}
