/*
 * Reports connectivity changes. register stores the listener and subscribes to the system's
 * connectivity broadcast. Each broadcast becomes one string, the active network's type name or
 * NONE, which is logged and passed on.
 */
package com.brivitro.framework.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络变化，网络状态改变时回调当前网络类型（无网络时为"NONE"）
 */
public class NetworkWatcherReceiver extends BroadcastReceiver {

    private NetworkChangedListener mListener;

    public void register(Context context, NetworkChangedListener listener) {
        // Only one listener is kept; a later register call replaces it.
        mListener = listener;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A connected network reports its type name, such as WIFI or MOBILE; no active network and
        // a network not yet connected both give NONE.
        String value = networkInfo != null && networkInfo.isConnected() ? networkInfo.getTypeName() : "NONE";
        PushLog.d("NetworkWatcherReceiver, onReceive network=" + value);
        if (mListener != null) {
            mListener.onChanged(value);
        }
    }

    public interface NetworkChangedListener {
        void onChanged(String value);
    }
}
