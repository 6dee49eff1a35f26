/*
 * Runs each builder's execute in array order with one shared callback, so that callback must
 * handle one onResponse or onError per builder.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;

/**
 * 合并多个请求构造器，一次执行全部请求，每个结果都回调给同一个callback
 */
public class HttpMergeRequestBuilder {

    private final HttpRequestBuilder[] builders;

    public HttpMergeRequestBuilder(HttpRequestBuilder... builders) {
        this.builders = builders;
    }

    public void execute(Callback callback) {
        for (HttpRequestBuilder builder : builders) {
            builder.execute(callback);
        }
    }
}
