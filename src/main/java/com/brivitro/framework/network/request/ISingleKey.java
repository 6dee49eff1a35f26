/*
 * Supplies the key that HttpRequest.getSingleKey uses instead of the url.
 */
package com.brivitro.framework.network.request;

/**
 * 合并请求及缓存使用的key
 */
public interface ISingleKey {
    String getSingleKey(RequestCall requestCall);
}
