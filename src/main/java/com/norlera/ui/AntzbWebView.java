/*
 * DSBridge WebView with DOM storage and file access enabled. Link navigation is kept inside the
 * view. Objects passed to setJSInterface become callable from the page.
 */
package com.norlera.ui;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import wendu.dsbridge.DWebView;

/**
 * 任务网页：DSBridge 的 DWebView，网页经桥调用 setJSInterface 注册的对象
 */
public class AntzbWebView extends DWebView {

    public AntzbWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // 页面内的链接仍在本WebView中打开
        setWebViewClient(new WebViewClient());
    }

    /**
     * 注册网页调用的JS接口对象，网页不带命名空间直接调用其方法
     */
    public void setJSInterface(Object jsInterface) {
        // A null namespace exposes the object's methods at the top level of the bridge.
        addJavascriptObject(jsInterface, null);
    }
}
