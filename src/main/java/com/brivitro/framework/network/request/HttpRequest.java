/*
 * Holds the options gathered by a request builder and turns them into an OkHttp Request.
 * generateRequest sets url, tag and headers, then lets the subclass's method hook choose the verb
 * and body. build wraps the request and callback in a RequestCall, which calls generateRequest and
 * creates the OkHttp Call at once, then hands it to ZNet to run. The single-request flag, the key
 * and the cache type are read back through the getters.
 */
package com.brivitro.framework.network.request;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;

import java.util.Map;

import okhttp3.Request;

/**
 * 请求父类：保存构造器的参数，生成okhttp的Request
 */
public abstract class HttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, Object> params;
    protected Map<String, String> headers;
    protected boolean isSingle;
    protected ISingleKey iSingleKey;
    protected CacheType cache;

    protected HttpRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers, boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.isSingle = isSingle;
        this.iSingleKey = iSingleKey;
        this.cache = cache;
    }

    /**
     * 设置请求方法及请求体
     */
    protected abstract void method(Request.Builder builder);

    public Request generateRequest() {
        // The tag is stored on the Request, so it can be read back from the Call later.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        // A null map sends no extra headers; otherwise entries are added in the map's iteration
        // order.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        method(builder);
        return builder.build();
    }

    /**
     * 生成请求并交给ZNet执行
     */
    public void build(Callback callback) {
        ZNet.getInstance().execute(new RequestCall(this, callback));
    }

    public CacheType getCache() {
        return cache;
    }

    public boolean isSingle() {
        return isSingle;
    }

    /**
     * 未设置ISingleKey时以url为key
     */
    public String getSingleKey(RequestCall requestCall) {
        // Without a custom key, requests are matched by url alone, so params and headers play no
        // part in the key.
        return iSingleKey != null ? iSingleKey.getSingleKey(requestCall) : url;
    }
}
