/*
 * Sets the shared network client for the ZMAS modules by handing ZNet an OkHttp client with fixed
 * timeouts.
 */
package com.brivitro.framework.zmas.base.net;

import android.app.Application;

import com.brivitro.framework.network.ZNet;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * ZMAS各模块共用的网络客户端
 */
public class NetHelper {

    /**
     * 设置ZNet的客户端(超时)；ZNet已创建时不再生效
     */
    public static void init(Application application) {
        // Connect uses ZNet's default timeout, while reads may take 30 seconds and writes 60.
        ZNet.initClient(new OkHttpClient.Builder()
                .connectTimeout(ZNet.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build());
    }
}
