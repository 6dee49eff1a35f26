/*
 * Collects params and on execute gives OtherRequest a POST with no body and no content, so params
 * are the only payload.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.OtherRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * post表单请求构造器，参数作为表单提交
 */
public class PostBuilder extends HttpRequestBuilder<PostBuilder> implements HasParamsable {

    @Override
    public void execute(Callback callback) {
        // Passing null for both requestBody and content is what makes params the request body
        // here.
        new OtherRequest(null, null, "POST", url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public PostBuilder params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostBuilder addParams(String key, Object val) {
        if (this.params == null) {
            // A LinkedHashMap keeps parameters in insertion order.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
