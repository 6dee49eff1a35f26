/*
 * Passes every constructor argument unchanged to HttpRequest, and its only override sets GET on
 * the request builder.
 */
package com.brivitro.framework.network.request;

import java.util.Map;

import okhttp3.Request;

/**
 * GET请求，参数已由构造器拼接到url
 */
public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers, boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
    }

    @Override
    protected void method(Request.Builder builder) {
        builder.get();
    }
}
