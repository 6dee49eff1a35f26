// Stand-in for WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (plain billing stand-in: the
// result WeChat hands back; errCode 0 = paid, -1 = error, -2 = cancelled). The stand-in API never
// produces one.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /**
     * Only errCode here; WeChat's BaseResp also carries errStr and getType.
     */
    public int errCode;
}
