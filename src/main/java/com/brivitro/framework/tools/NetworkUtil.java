/*
 * Reports whether the active network is connected, using the Application stored in Util.
 */
package com.brivitro.framework.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类，需先调用Util.setApplication
 */
public class NetworkUtil {

    /**
     * 当前是否有可用网络
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) Util.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null means no active network. A network that is present but still connecting counts as
        // not connected.
        return info != null && info.isConnected();
    }
}
