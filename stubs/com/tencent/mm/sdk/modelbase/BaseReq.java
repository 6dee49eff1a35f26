// Stand-in for WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (plain billing stand-in).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty in this stub; WeChat's BaseReq declares getType and checkArgs.
 */
public abstract class BaseReq {
}
