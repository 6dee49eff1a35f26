/*
 * Holds the settings shared by every request builder, and each setter returns the concrete builder
 * type T so that calls can be chained. Subclasses read these protected fields in execute and pass
 * them into a request object. The merge flag with its key and the cache policy travel along with
 * them.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.CacheType;
import com.brivitro.framework.network.request.ISingleKey;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 构造器父类
 */
@SuppressWarnings("unchecked")
public abstract class HttpRequestBuilder<T extends HttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, Object> params;
    protected boolean isSingle;
    protected ISingleKey iSingleKey;
    /**
     * Defaults to NONE, so the builder passes NONE unless cache() is called.
     */
    protected CacheType cache = CacheType.NONE;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    /**
     * Created lazily as a LinkedHashMap that keeps insertion order; a later headers() call
     * replaces it entirely.
     */
    public T addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    /**
     * 是否合并相同key的请求
     */
    public T isSingle(boolean isSingle) {
        // Merging needs a key; singleKey supplies the ISingleKey that the request uses to build
        // it.
        this.isSingle = isSingle;
        return (T) this;
    }

    /**
     * 设置合并请求的key
     */
    public T singleKey(ISingleKey iSingleKey) {
        this.iSingleKey = iSingleKey;
        return (T) this;
    }

    /**
     * 设置缓存策略
     */
    public T cache(CacheType cache) {
        this.cache = cache;
        return (T) this;
    }

    public abstract void execute(Callback callback);

}
