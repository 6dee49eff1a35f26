/*
 * Builds a request whose HTTP method string is passed through unchanged. On execute, OtherRequest
 * receives requestBody, content and params together, so setting one does not clear the others.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.OtherRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * put/delete/patch请求构造器，请求体依次取requestBody、content、params(表单)
 */
public class OtherRequestBuilder extends HttpRequestBuilder<OtherRequestBuilder> implements HasParamsable {

    private final String method;
    private RequestBody requestBody;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * This overload sets content rather than requestBody, and both may be set at once.
     */
    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void execute(Callback callback) {
        // Uses whatever fields are set at this moment; a later requestBody or addParams call does
        // not affect a request already built.
        new OtherRequest(requestBody, content, method, url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public OtherRequestBuilder params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    @Override
    public OtherRequestBuilder addParams(String key, Object val) {
        if (this.params == null) {
            // A LinkedHashMap keeps parameters in insertion order.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
