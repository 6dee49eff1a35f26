// Stand-in for WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (plain billing stand-in).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Fewer methods than WeChat's IWXAPI; for example, sendResp and openWXApp are absent.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
