/*
 * Reports the active network's type name through ConnectivityManager, or NONE when there is no
 * usable connection.
 */
package com.brivitro.framework.zmas.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * @return 网络类型，例如 WIFI、MOBILE；无网络时为 NONE
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each of these gives NONE: a missing ConnectivityManager, no active network, or a network
        // that is present but not connected. Otherwise getTypeName supplies a label such as WIFI.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }
}
