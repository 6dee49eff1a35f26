/*
 * Drives the registration requests against the server: fetching a captcha, sending an SMS code,
 * checking that code, and submitting an ID number. Each step builds its own form, posts it with a
 * new AsyncHttpClient and reports back through the Handler as message codes. sendSMS sends a
 * captcha token and code along with the phone number. The SMS, check and ID requests add
 * HttpHelper's default parameters and the city code saved in preferences. They also show a loading
 * dialog while they run. sendSMS and checkIDNum both report with 1002 and 1003, so a handler
 * shared by the two must know which one is in flight.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.JsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SHAUtil;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class RegistModel {

    /**
     * Used here only to append its default parameters to each form.
     */
    private HttpHelper helper;
    private Context mContext;
    private Handler mHandler;
    private SPUtil spUtil;

    public RegistModel(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        helper = new HttpHelper();
        spUtil = new SPUtil(mContext);
    }

    /**
     * 请求验证码图片
     */
    public void requestCaptcha() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams p = new RequestParams();
        p.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        // Only a success produces a message, 1010 with the LoginBean in obj. The failure,
        // exception, timeout and other-device callbacks are empty, so the caller gets nothing back
        // on those paths.
        client.post(ContactValues.URL_GETCODE, p, new JsonHandler<LoginBean>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(LoginBean bean, String msg) {
                final Message m = mHandler.obtainMessage(1010, bean);
                mHandler.sendMessage(m);
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestFailure(String msg) {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestException(String msg, Throwable e) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }
        });
    }

    /**
     * 发送手机验证码
     *
     * @param phoneNumStr
     * @param captchaToken
     * @param validateCode
     */
    public void sendSMS(final String phoneNumStr, String captchaToken, String validateCode) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams p = new RequestParams();
        p.put("phone", phoneNumStr);
        // Passed as an int here, while checkIDNum passes the string "3"; RequestParams turns both
        // into the same form value.
        p.put("type", 3);
        p.put("captchaToken", captchaToken);
        p.put("validateCode", validateCode);
        p.put("userCityCode", PreferencesUtils.getString(mContext, "cityCode"));
        p.put("userMobile", phoneNumStr);
        //公共参数
        helper.addDefaultParams(mContext, p);
        //数字签名
        try {
            // The signature is the SHA hash of the phone number followed by the salt string. If
            // hashing throws, shaStr is left out and the request still goes out without it.
            String shaStr = SHAUtil.shaEncode(phoneNumStr + "YOUR_SHA_SALT");
            p.put("shaStr", shaStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(ContactValues.REGIST_SEND_CODE, p, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Returning here only skips the loading dialog; the post has already been issued
                // and is not cancelled here.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "请检查您的网络!");
                    return;
                }
                DialogHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading), true);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The dialog is dismissed before parsing, so it closes on every reply that reaches
                // onSuccess.
                DialogHelper.stopProgressDlg();
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String s = new String(bytes);
                String infoText = JsonUtils.getRegisterMessage(s);
                int infoCode = JsonUtils.getInfoCode(s);
                // An info code other than 200 sends 1003 with the server's register message in
                // obj. A transport failure below also sends 1003 but with obj null, so the handler
                // must allow for both forms.
                if (infoCode != 200) {
                    Message msg = new Message();
                    msg.what = 1003;
                    msg.obj = infoText;
                    mHandler.sendMessage(msg);
                } else {
                    // Info code 200 is reported as a bare 1002.
                    mHandler.sendEmptyMessage(1002);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.e("RegistModel", "statusCode===>>>" + i);
                DialogHelper.stopProgressDlg();
                mHandler.sendEmptyMessage(1003);
            }
        });
    }


    /**
     * 校验手机验证码
     *
     * @param phoneNumStr
     * @param checkcodeStr
     */
    public void checkSMS(final String phoneNumStr, String checkcodeStr) {
        // Verifies the SMS code for the phone; unlike sendSMS and checkIDNum, no shaStr signature
        // is added.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams p = new RequestParams();
        p.put("phone", phoneNumStr);
        p.put("randomCode", checkcodeStr);
        p.put("userMobile", phoneNumStr);
        p.put("userCityCode", PreferencesUtils.getString(mContext, "cityCode"));
        //公共参数
        helper.addDefaultParams(mContext, p);
        client.post(ContactValues.REGIST_CHECK_CODE, p, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "请检查您的网络!");
                    return;
                }
                DialogHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading), true);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                DialogHelper.stopProgressDlg();
                int infoCode = JsonUtils.getInfoCode(new String(bytes));
                // Code 200 maps to 1005. Any other code, and any transport failure, both map to
                // 1006, so the handler cannot tell a wrong code from a network error.
                if (infoCode != 200) {
                    mHandler.sendEmptyMessage(1006);
                } else {
                    mHandler.sendEmptyMessage(1005);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                DialogHelper.stopProgressDlg();
                mHandler.sendEmptyMessage(1006);
            }
        });


    }




    /**
     * Submits an ID number tied to a mobile and signs the mobile, not the ID. It reports 1002 on
     * info code 200 and 1003 otherwise, including transport failures, which are the same codes
     * sendSMS uses.
     */
    public void checkIDNum(String idNum, String mobile) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ContactValues.CHECKID_DENTIFY;
        RequestParams p = new RequestParams();
        p.put("identify", idNum);
        p.put("type", "3");
        // Stays null if hashing throws, and then no shaStr parameter is put.
        String shaStr = null;
        try {
            shaStr = SHAUtil.shaEncode(mobile + "YOUR_SHA_SALT");
            p.put("shaStr", shaStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        p.put("userCityCode", PreferencesUtils.getString(mContext, "cityCode"));
        p.put("userMobile", mobile);
        helper.addDefaultParams(mContext, p);
        //提交身份证验证

        client.post(url, p, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "请检查您的网络!");
                    return;
                }
                DialogHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading), true);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                DialogHelper.stopProgressDlg();
                String s = new String(bytes);
                int infoCode = JsonUtils.getInfoCode(s);
                if (infoCode != 200) {
                    mHandler.sendEmptyMessage(1003);
                } else {
                    mHandler.sendEmptyMessage(1002);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                DialogHelper.stopProgressDlg();
                mHandler.sendEmptyMessage(1003);
            }
        });
    }

}
