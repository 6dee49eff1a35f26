/*
 * Sends HEAD through OtherRequest with the inherited settings; unlike GetBuilder it passes params
 * along without folding them into the URL.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.ZNet;
import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.OtherRequest;

public class HeadBuilder extends GetBuilder {

    @Override
    public void execute(Callback callback) {
        new OtherRequest(null, null, ZNet.METHOD.HEAD, url, tag, params, headers, isSingle,iSingleKey,cache).build(callback);
    }

}
