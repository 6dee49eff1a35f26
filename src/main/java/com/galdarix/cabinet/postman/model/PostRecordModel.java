/*
 * Fetches a user's posting history for a time range and hands the outcome to the caller's Handler.
 * On success the Handler gets message 1001 carrying the raw response text; otherwise it gets 1002.
 * The request is posted through a per-call AsyncHttpClient instead of a JsonHandler. HttpHelper is
 * used only to append the user mobile and default parameters.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.os.Handler;

import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.JsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PostRecordModel {
    private Context mContext;
    private Handler mHandler;

    private HttpHelper mHelper;

    public PostRecordModel(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mHelper = new HttpHelper();
    }

    /**
     * @param phone       手机号
     * @param startTime   開始时间
     * @param endTime     结束时间
     */
    public void getOrderHistoryRecord(String phone, String startTime, String endTime) {
        // Each call builds its own client, with 60 second connect, socket and response timeouts.
        AsyncHttpClient mClient = new AsyncHttpClient();
        mClient.setConnectTimeout(60 * 1000);
        mClient.setTimeout(60 * 1000);
        mClient.setResponseTimeout(60 * 1000);
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The city code comes from UserUtil, so it reflects whatever was last stored there.
        params.put("userCityCode", UserUtil.getUserCityCode());
        mHelper.addUserMobile(mContext,params);
        mHelper.addDefaultParams(mContext, params);
        String url = ContactValues.URL_ORDER_HISTORYRECORD;
        mClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // With no network only a toast is shown. The request is not cancelled here, so it
                // later fails and sends 1002.
                if(!NetworkUtils.isNetworkAvailable(mContext)){
                    ToastUtils.show(mContext, "请检查您的网络!");
                }else {
                    DialogHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading), true);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogHelper.stopProgressDlg();
                // Decodes the body with the platform default charset.
                String response = new String(responseBody);
                // An HTTP success is not enough: the info code parsed from the body must be 200.
                // Otherwise 1002 is sent, exactly as for a transport failure.
                if (JsonUtils.getInfoCode(response) != 200){
                    mHandler.sendEmptyMessage(1002);
                }else{
                    mHandler.obtainMessage(1001, response).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogHelper.stopProgressDlg();
                mHandler.sendEmptyMessage(1002);
            }
        });
    }

}
