// Stand-in for WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (plain billing stand-in: the signed
// pay request an app hands to WeChat; here WeChat is not installed and it goes nowhere).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * There is no extData field in this stub, unlike WeChat's PayReq.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
