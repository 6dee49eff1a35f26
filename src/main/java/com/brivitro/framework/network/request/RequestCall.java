/*
 * Pairs one HttpRequest with its callback and the OkHttp Call made for it from ZNet's shared
 * client.
 */
package com.brivitro.framework.network.request;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;

import okhttp3.Call;

/**
 * 一次请求：HttpRequest、对应的okhttp Call及回调
 */
public class RequestCall {
    private final HttpRequest okHttpRequest;
    private final Callback callback;
    private final Call call;

    public RequestCall(HttpRequest okHttpRequest, Callback callback) {
        this.okHttpRequest = okHttpRequest;
        this.callback = callback;
        // The Call is created once, here, so getCall always returns the same Call, and OkHttp lets
        // a Call be executed only once.
        this.call = ZNet.getInstance().getOkHttpClient().newCall(okHttpRequest.generateRequest());
    }

    public Call getCall() {
        return call;
    }

    public Callback getCallback() {
        return callback;
    }

    public HttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }
}
