/*
 * Adds nothing to GetRequest beyond its own type; the GET method and all constructor arguments
 * come from GetRequest unchanged.
 */
package com.brivitro.framework.network.request;

import java.util.Map;

/**
 * 下载请求，以GET方式获取文件，由DownLoadCallBack写入文件
 */
public class DownLoadRequest extends GetRequest {

    public DownLoadRequest(String url, Object tag, Map<String, Object> params, Map<String, String> headers, boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
    }
}
