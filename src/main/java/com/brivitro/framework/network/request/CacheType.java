package com.brivitro.framework.network.request;

/**
 * 缓存策略
 */
public enum CacheType {
    /**
     * 不使用缓存，总是请求网络
     */
    NONE,
    /**
     * 有缓存时只返回缓存，不再请求网络
     */
    DATA,
    /**
     * 有缓存时先返回缓存，再请求网络
     */
    DATA_LOAD
}
