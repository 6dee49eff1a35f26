/*
 * Handles two payment-side requests and reports both through an OnWXPayListener. getPrepayid asks
 * the server, via HttpHelper, to create a prepay order for a fee and order number, and a progress
 * dialog stays up until a callback dismisses it. getWalletByPhone is an AsyncTask that posts the
 * phone stored under "name", the token and the city code with OkHttp on a background thread. It
 * then hands the raw response text to the listener on the main thread.
 */
package com.galdarix.cabinet.postman.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.PostSendOrderData;
import com.galdarix.cabinet.postman.interfaces.OnWXPayListener;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信支付model
 *
 */
@SuppressWarnings("deprecation")
public class WXPayModel {
    private Context mContext;
    /**
     * Receives the outcomes of both requests; any prepay failure callback ends in
     * onGetPrepayidFailure.
     */
    private OnWXPayListener mListener;
    private HttpHelper helper;
    private SPUtil spUtil;

    public WXPayModel(Context context, OnWXPayListener listener) {
        this.mContext = context;
        this.mListener = listener;
        helper = new HttpHelper();
        spUtil = new SPUtil(mContext);
    }

    //获取预支付id
    public void getPrepayid(String totalFee, String orderNo) {
        HttpHelper helper = new HttpHelper();
        // ProgressDialog.show already displays the dialog, so the show() in onRequestStart acts on
        // a dialog that is already visible.
        final ProgressDialog dialog = ProgressDialog.show(mContext, mContext.getString(R.string.app_tip),
                mContext.getString(R.string.getting_prepayid));
        helper.getPrepayid(mContext, totalFee, orderNo, new JsonHandler<PostSendOrderData>() {
            @Override
            public void onRequestStart() {
                dialog.show();
            }

            @Override
            public void onRequestSuccess(PostSendOrderData result, String resultStr) {
                dialog.dismiss();
                // A null result dismisses the dialog but calls neither listener method, so the
                // listener hears nothing in that case.
                if (result != null) {
                    mListener.onGetPrepayidSucceed(result);
                }
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // Failure and exception both toast and call onGetPrepayidFailure. The
                // token-timeout and other-device callbacks dismiss the dialog and notify the
                // listener without a toast.
                dialog.dismiss();
                ToastUtils.show(mContext, "创建订单失败，请稍后重试");
                mListener.onGetPrepayidFailure();

            }

            @Override
            public void onRequestException(String errorInfo, Throwable throwable) {
                dialog.dismiss();
                ToastUtils.show(mContext, "创建订单失败，请稍后重试");
                mListener.onGetPrepayidFailure();
            }

            @Override
            public void onRequestTokenTimeout() {
                dialog.dismiss();
                mListener.onGetPrepayidFailure();
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                dialog.dismiss();
                mListener.onGetPrepayidFailure();
            }
        });
    }

    /**
     * A non-static inner task, so it holds this model and reaches spUtil and mListener through it.
     * Start it with execute(); the params it is given are not read.
     */
    public class getWalletByPhone extends AsyncTask<String, Void, String> {

        OkHttpClient client = new OkHttpClient();
        String result = null;
        /**
         * Read once when the task is constructed, so a value saved later is not seen. It is sent
         * as both phone and userMobile.
         */
        String name = spUtil.getString("name", null);

        @Override
        protected String doInBackground(String... params) {
            String url = String.format(ContactValues.URL_GET_WALLET_BYPHONE);
            FormBody body = new FormBody.Builder()
                    .add("phone", name)
                    .add("token", AppApplication.getToken())
                    .add("userCityCode", UserUtil.getUserCityCode())
                    .add("appVersion", "4.17.1")
                    .add("userMobile", name)
                    .build();

            Request request = new Request.Builder().url(url).post(body).build();

            try {
                Response response = client.newCall(request).execute();
                // A non-2xx reply is turned into an IOException so it takes the same path as a
                // network error: the trace is printed and result stays null.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                } else{
                    // body().string() reads the whole body in one go, and a body can be consumed
                    // only once.
                    result = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread; a null result, from any failure, is dropped
            // without telling the listener.
            if (result!=null){
                mListener.onWalletByPhone(result);
            }
        }
    }
}
