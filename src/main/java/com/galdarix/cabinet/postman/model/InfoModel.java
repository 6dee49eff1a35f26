/*
 * Loads the user's paged message list and requests a one-tap reservation of all cabinet boxes for
 * a trade, reporting each result to the constructor's Handler as a Message. Both methods build a
 * fresh AsyncHttpClient with a 10-second timeout and add their own fields plus values read from
 * SPUtil. HttpHelper then appends the user mobile and default parameters before posting. Replies
 * are parsed with GsonUtils and routed by their integer infoCode, using 2/3 for messages and 7/8/9
 * for the reservation. Only the reservation shows and closes a loading dialog.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.entity.BoxsStatus;
import com.galdarix.cabinet.postman.entity.InformBD;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class InfoModel {
    private Context mContext;
    private Handler mhandler;
    private HttpHelper helper;
    /**
     * Source of the stored login name and gongmaoNo, read fresh on each call.
     */
    private SPUtil spUtil;

    public InfoModel(Context context, Handler handler) {
        this.mContext = context;
        this.mhandler = handler;
        helper = new HttpHelper();
        spUtil = new SPUtil(mContext);
    }

    /**
     * 读取信息
     *
     * @param pagestart
     */
    public void getInfoMessage(int pagestart) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        httpClient.setTimeout(10000);
        // The stored login name is sent twice, as inAccount and as deputyExpirePhone; if nothing
        // is stored both are null.
        params.put("inAccount", spUtil.getString("name", null));
        params.put("gladEyeKey", "GLAD_EYE_KEY_PLACEHOLDER");
        params.put("gongmaoNo", spUtil.getString("gongmaoNo", null));
        params.put("deputyExpirePhone", spUtil.getString("name", null));
        // pageStart is passed through unchanged with a fixed page size of 10, so the caller owns
        // the paging position.
        params.put("pageStart", "" + pagestart);
        params.put("pageSize", "10");
        params.put("userCityCode", UserUtil.getUserCityCode());
        helper.addUserMobile(mContext, params);
        helper.addDefaultParams(mContext, params);

        httpClient.post(ContactValues.URL_POST_INFORMS, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // No dialog is used for this call, so a missing network only produces the
                        // toast.
                        if (!NetworkUtils.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, "请检查您的网络!");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        String result = new String(response);
                        // The full reply is written to the debug log before parsing.
                        Log.d("InfoModel", "" + result);
                        InformBD informBD = GsonUtils.fromJson(result,
                                InformBD.class);
                        // Code 200 sends message 2 carrying the parsed InformBD; any other code,
                        // and any failure below, sends an empty 3.
                        if (informBD.getInfoCode() == 200) {
                            mhandler.obtainMessage(
                                    2,
                                    informBD).sendToTarget();
                        } else {
                            mhandler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        mhandler.sendEmptyMessage(3);
                    }
                });
    }

    /**
     * 一键预约所有柜口
     * @param tradeWaterNo
     */
    public void getCheckAllBox(String tradeWaterNo) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        httpClient.setTimeout(10000);
        // tradeWaterNo is the only field taken from the argument; the rest come from UserUtil and
        // HttpHelper.
        params.put("tradeWaterNo", tradeWaterNo);
        params.put("gladEyeKey", "GLAD_EYE_KEY_PLACEHOLDER");
        params.put("userCityCode", UserUtil.getUserCityCode());
        helper.addUserMobile(mContext, params);
        helper.addDefaultParams(mContext, params);

        httpClient.post(ContactValues.CHECK_ALL_BOX_RESERVATION, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!NetworkUtils.isNetworkAvailable(mContext)) {
                            ToastUtils.show(mContext, "请检查您的网络!");
                            // Returning here only skips the loading dialog; the post itself is not
                            // stopped.
                            return;
                        }
                        DialogHelper.showLoadingDialog(mContext,
                                mContext.getString(R.string.loading), true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        // The dialog is closed before parsing, so it is gone whatever code
                        // arrives.
                        DialogHelper.stopProgressDlg();
                        String result = new String(response);
                        BoxsStatus boxsStatus = GsonUtils.fromJson(result,
                                BoxsStatus.class);
                        int code = boxsStatus.getInfoCode();
                        // Three outcomes: 200 sends 7 with the BoxsStatus as obj, 201 sends an
                        // empty 9, and every other code sends 8.
                        switch (code) {
                            case 200:// 返回成功
                                mhandler.obtainMessage(7, boxsStatus).sendToTarget();
                                break;

                            case 201:
                                mhandler.sendEmptyMessage(9);
                                break;

                            default:
                                mhandler.sendEmptyMessage(8);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        DialogHelper.stopProgressDlg();
                        // Transport failures share code 8 with unexpected server codes, so the
                        // handler treats them the same way.
                        mhandler.sendEmptyMessage(8);
                    }
                });
    }
}
