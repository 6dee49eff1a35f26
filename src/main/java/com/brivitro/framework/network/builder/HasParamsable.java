/*
 * Contract for builders that take request parameters; implementers return their own subtype so
 * calls can be chained.
 */
package com.brivitro.framework.network.builder;

import java.util.Map;

/**
 * 可以带参数的构造器
 */
public interface HasParamsable {
    HttpRequestBuilder params(Map<String, Object> params);

    HttpRequestBuilder addParams(String key, Object val);
}
