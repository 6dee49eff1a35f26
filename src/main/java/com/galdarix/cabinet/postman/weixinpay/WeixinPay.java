/*
 * weiXinLaunch chooses its path by mPrepayId. The prepay-id constructor sets it, so the request
 * goes out at once. The order constructor leaves it null, so HttpHelper is asked for a WXPay
 * first, and the request is sent only from its success callback. sendPayReq fills a PayReq, signs
 * it through CreateSign from the same values and hands it to the WeChat API. Request failures only
 * show a toast, and session errors sign the user out through AppUtils.
 */
package com.galdarix.cabinet.postman.weixinpay;

import android.content.Context;

import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.WXPay;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.CreateSign;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Starts a WeChat payment. Given a prepay id (from the server), it sends the signed pay request
 * at once; given an order (fee in fen, trade water no., boxes, cabinet), it first asks the server
 * for the prepay id. WeChat reports the result to WXPayEntryActivity.onResp.
 */
public class WeixinPay {

    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
    private static final String API_KEY = "YOUR_WX_API_KEY";

    private Context mContext;
    private String mFee;
    private String mOrderID;
    private String mBoxNos;
    private String mGuiziNo;
    private String mPrepayId;

    public WeixinPay(Context context, String fee, String orderID, String boxNos, String guiziNo) {
        mContext = context;
        mFee = fee;
        mOrderID = orderID;
        mBoxNos = boxNos;
        mGuiziNo = guiziNo;
    }

    /**
     * payType "1" is WeChat pay, the only one this class starts.
     */
    public WeixinPay(Context context, String payType, String prepayId) {
        mContext = context;
        mPrepayId = prepayId;
    }

    public void weiXinLaunch() {
        if (mPrepayId != null) {
            sendPayReq(mPrepayId);
            return;
        }
        new HttpHelper().getPrePayID(mContext, mGuiziNo, mOrderID, mBoxNos, mFee, new JsonHandler<WXPay>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(WXPay data, String json) {
                // A successful reply without data sends nothing and shows nothing.
                if (data != null) {
                    sendPayReq(data.prepayid);
                }
            }

            @Override
            public void onRequestFailure(String message) {
                ToastUtils.show(mContext, "创建订单失败，请稍后重试");
            }

            @Override
            public void onRequestException(String message, Throwable exception) {
                ToastUtils.show(mContext, "创建订单失败，请稍后重试");
            }

            @Override
            public void onRequestTokenTimeout() {
                AppUtils.clearDataAndSignOut(mContext);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(mContext);
            }

            @Override
            public void onRequestJson(String json) {
            }
        });
    }

    private void sendPayReq(String prepayId) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        // The app id is registered with the API before the request is sent.
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // 32 hex characters from a fresh random UUID, so every request carries a new nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Unix time in seconds, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The TreeMap orders the keys alphabetically, so the signed text is
        // appid=...&noncestr=...&package=...&partnerid=...&prepayid=...&timestamp=...&key=API_KEY.
        // The values are read back from req, so the signature covers exactly what is sent.
        SortedMap<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = CreateSign.createSign(API_KEY, params);
        api.sendReq(req);
    }
}
