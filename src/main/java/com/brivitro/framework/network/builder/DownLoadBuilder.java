/*
 * Builds a DownLoadRequest instead of a GetRequest from the same GET settings, after folding
 * params into the URL query.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.DownLoadRequest;

public class DownLoadBuilder extends GetBuilder {

    @Override
    public void execute(Callback callback) {
        if (params != null) {
            url = appendParams(url, params);
        }
        new DownLoadRequest(url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }

}
