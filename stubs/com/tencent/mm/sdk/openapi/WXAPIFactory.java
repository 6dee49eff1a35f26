// Stand-in for WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (plain billing stand-in: WeChat
// is not installed here, so registering fails, a request (e.g. a PayReq) is not sent, and no intent
// carries a WeChat result; the handler is never called and no payment is ever reported).
// setInstalled(true) lets a test stand for a device with WeChat installed: the app then sends its
// pay request, which still is never paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static volatile boolean installed;

    public static void setInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Always false, even after setInstalled(true), whereas WeChat's registerApp
                // reports whether registration succeeded.
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Never sent: this always answers false, whatever setInstalled was given.
                return false;
            }
        };
    }
}
