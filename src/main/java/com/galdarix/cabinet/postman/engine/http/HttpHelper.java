/*
 * Builds and sends this app's HTTP requests to its backend. Each public method packs its arguments
 * into form parameters or a JSON string and passes the response to a handler supplied by the
 * caller. Form requests go through private senders that add different shared fields: the
 * city-aware GET and POST add city code, token, app version and user mobile; requestForGet2 and
 * requestForPost2 add only token and version; requestForGetARM adds only the token. JSON-body
 * requests get no shared fields. All instances share static HTTP clients and a static preferences
 * wrapper, and the constructor must have run at least once before any method reads the stored name
 * or coordinates.
 */
package com.galdarix.cabinet.postman.engine.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.entity.AllOrdered;
import com.galdarix.cabinet.postman.entity.ArmLists;
import com.galdarix.cabinet.postman.entity.AvailebleCouponBean;
import com.galdarix.cabinet.postman.entity.BannerInfo;
import com.galdarix.cabinet.postman.entity.BillMsg;
import com.galdarix.cabinet.postman.entity.Bills;
import com.galdarix.cabinet.postman.entity.Box;
import com.galdarix.cabinet.postman.entity.BoxList;
import com.galdarix.cabinet.postman.entity.CouponBean;
import com.galdarix.cabinet.postman.entity.CourierBean;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.entity.DeliveryType;
import com.galdarix.cabinet.postman.entity.DownLoad;
import com.galdarix.cabinet.postman.entity.IssueInfo;
import com.galdarix.cabinet.postman.entity.NearbyAllBox;
import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;
import com.galdarix.cabinet.postman.entity.NearbyCell;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.entity.PayResult;
import com.galdarix.cabinet.postman.entity.PayTypeEntity;
import com.galdarix.cabinet.postman.entity.PickNo;
import com.galdarix.cabinet.postman.entity.PostByAppointmentEntity;
import com.galdarix.cabinet.postman.entity.PostSend;
import com.galdarix.cabinet.postman.entity.PostSendMail;
import com.galdarix.cabinet.postman.entity.PostSendOrderData;
import com.galdarix.cabinet.postman.entity.RechargeList;
import com.galdarix.cabinet.postman.entity.RechargeResult;
import com.galdarix.cabinet.postman.entity.Record;
import com.galdarix.cabinet.postman.entity.ShortMsg;
import com.galdarix.cabinet.postman.entity.UPPayActiveBean;
import com.galdarix.cabinet.postman.entity.WXPay;
import com.galdarix.cabinet.postman.entity.WeChatMsg;
import com.galdarix.cabinet.postman.model.LoginBean;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.Logger;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    private final static String TAG = "HttpHelper=>";
    /**
     * Blocking client, used only by the private city-code lookup. It is created on first use and,
     * being static, is shared by every instance.
     */
    private static SyncHttpClient mSyncClient;
    /**
     * Non-blocking client that sends every public request. Because it is static, requests from all
     * instances share it, which lets cancleRequests reach them by context.
     */
    private static AsyncHttpClient mAsyncClient;

    /**
     * Builds the shared preferences wrapper from the application context the first time any
     * instance is constructed; later constructions keep the existing one. addUserMobile and every
     * method that reads mSpUtil depend on this having happened.
     */
    public HttpHelper() {
        if (mSpUtil == null) {
            mSpUtil = new SPUtil(AppApplication.getContext());
        }
    }

    /**
     * Creates the async client on first use and returns that same instance on every later call, so
     * all form and JSON requests share one client.
     */
    private AsyncHttpClient getClient() {
        if (mAsyncClient == null) {
            mAsyncClient = new AsyncHttpClient();
        }
        return mAsyncClient;
    }
    /**
     * Cancels queued and running requests that were sent with this context; the true flag allows
     * running ones to be interrupted. It does nothing when context is null or before any async
     * request has created the client. The blocking lookup passes a null context, so this call
     * never covers it.
     */
    public static void cancleRequests(Context context){
        if(mAsyncClient != null && context != null){
            mAsyncClient.cancelRequests(context,true);
        }
    }

    /**
     * Creates the blocking client on first use; only the private getUserCityCode asks for it.
     */
    private SyncHttpClient getSyncClient() {
        if (mSyncClient == null) {
            mSyncClient = new SyncHttpClient();
        }
        return mSyncClient;
    }

    /**
     * Uses the in-memory token from AppApplication unless it is empty or the literal text "null",
     * in which case the value stored under preferences_token is used. For example, if getToken()
     * returns "null", the stored preference is sent instead.
     */
    private void addBaseParams(Context context, RequestParams params) {
        String token = TextUtils.isEmpty(AppApplication.getToken()) || AppApplication.getToken().equals("null") ? PreferencesUtils.getString(context, "preferences_token") : AppApplication.getToken();
        params.put("token", token);
    }

    /**
     * Every form request passes through this method or through addBaseParams alone. A change to
     * the version literal here therefore reaches all form requests except the two ARM ones.
     * findSequenceNOForDeliver holds its own copy of the same literal in its JSON body.
     */
    public void addDefaultParams(Context context, RequestParams params) {
        addBaseParams(context, params);
        params.put("appVersion", "4.17.1");
    }

    /**
     * Reads the user mobile from the wrapper key name, with an empty-string default, so mSpUtil
     * must already exist. Only the city-aware GET and POST senders call this.
     */
    public void addUserMobile(Context context, RequestParams params) {

        params.put("userMobile", mSpUtil.getString("name", ""));

    }

    /**
     * Static, shared by all instances, and assigned only in the constructor. It is read by
     * addUserMobile and by the many endpoint methods that take the stored name, city or
     * coordinates from it.
     */
    private static SPUtil mSpUtil;

    /**
     * GET sender for endpoints that need the user's city. It resolves the city code first, then
     * adds token, version and user mobile and queues the request. The shared fields are put after
     * the caller's, so any caller value under token, appVersion or userMobile is overwritten by
     * the shared one.
     */
    private void requestForGet(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
        Log.d(TAG, "url=>" + url);

        //保证传递了城市信息
        String userCityCode = UserUtil.getUserCityCode();
        // The cached city code from UserUtil is used when present. Otherwise a blocking lookup
        // runs on the calling thread. If that lookup gives null, the method returns without
        // sending anything and the handler receives a failure callback.
        if (!TextUtils.isEmpty(userCityCode)) {
            params.put("userCityCode", userCityCode);
        } else {
            userCityCode = getUserCityCode();
            if (userCityCode == null) {
                handler.sendFailureMessage(0, null, null, new IllegalStateException("No user city code"));
                return;
            }
            params.put("userCityCode", userCityCode);
        }

        // Shared fields are added only after the city code is settled, so an early return skips
        // them and sends nothing.
        AsyncHttpClient client = getClient();
        addDefaultParams(context, params);
        addUserMobile(context, params);
        client.get(context, url, params, handler);
    }

    /**
     * POST sender with the same city-code rule as requestForGet. Here userMobile is added before
     * the defaults, which gives the same result because the two helpers write different keys.
     */
    private void requestForPost(Context context, String url, RequestParams params, JsonHandler handler) {

        //保证传递了城市信息
        String userCityCode = UserUtil.getUserCityCode();
        // Same city-code rule as the GET path. A null lookup result means the request is never
        // sent and the handler receives a failure callback.
        if (!TextUtils.isEmpty(userCityCode)) {
            params.put("userCityCode", userCityCode);
        } else {
            userCityCode = getUserCityCode();
            if (userCityCode == null) {
                handler.sendFailureMessage(0, null, null, new IllegalStateException("No user city code"));
                return;
            }
            params.put("userCityCode", userCityCode);
        }


        // From here on the path matches the GET sender: the async client is shared, and the
        // caller's context tags the request so cancleRequests can find it.
        AsyncHttpClient client = getClient();
        addUserMobile(context, params);
        addDefaultParams(context, params);
        client.post(context, url, params, handler);
    }

    /**
     * 获取用户所属城市(同步)
     */
    private String getUserCityCode() {
        //如果连用户手机号都获取不到，直接终止
        if (UserUtil.getUserNo() == null)
            return null;

        // A one-element array lets the anonymous callback write the result, because a captured
        // local must be effectively final. SyncHttpClient runs the request and its callbacks on
        // the calling thread, so when client.get returns the slot already holds the city or is
        // still null.
        final String[] cityCode = new String[1];
        RequestParams params = new RequestParams();
        // The user number goes out as both courierPhone and userMobile. addUserMobile is not
        // called here, so this line is the only source of userMobile for the lookup.
        params.put("courierPhone", UserUtil.getUserNo());
        params.put("userMobile", UserUtil.getUserNo());
        // Because this is the blocking client, the caller's thread waits here for the whole round
        // trip.
        SyncHttpClient client = getSyncClient();
        // The application context is used because the outer request's context is not passed into
        // this method.
        addDefaultParams(AppApplication.getContext(), params);
        // A null context leaves this lookup untagged, so cancleRequests cannot cancel it. Only
        // onRequestSuccess writes the slot. Every failure, exception, token-timeout and
        // other-device callback is empty, so those outcomes leave the slot null and the outer
        // request is abandoned.
        client.get(null, ContactValues.URL_GET_USER_CITY_CODE, params, new JsonHandler<CourierBean>() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(CourierBean result, String msg) {
                // A null bean, an empty city and the literal text "null" all count as missing. For
                // example, a CourierBean with city "null" makes this method return null, and the
                // outer handler then gets the "No user city code" failure.
                if (result != null && !TextUtils.isEmpty(result.city) && !"null".equals(result.city)) {
                    cityCode[0] = result.city;
                } else {
                    cityCode[0] = null;
                    return;
                }
            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestFailure(String errorInfo) {

            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

        });

        // Returns null in three cases: no user number was stored, the server gave no usable city,
        // or the request did not succeed.
        return cityCode[0];
    }


    /**
     * POST sender without city code or user mobile. Login, code requests, password reset and
     * captcha fetch use it, because the city lookup returns null whenever UserUtil has no user
     * number. Token and app version are still added.
     */
    private void requestForPost2(Context context, String url, RequestParams params, JsonHandler handler) {
        AsyncHttpClient client = getClient();
        addDefaultParams(context, params);
        client.post(context, url, params, handler);
    }

    /**
     * GET sender without the city lookup. Only the public getUserCityCode uses it; sending that
     * request through requestForGet would first run the blocking lookup for the very value being
     * fetched.
     */
    private void requestForGet2(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
        Log.d(TAG, "url=>" + url);
        AsyncHttpClient client = getClient();
        addDefaultParams(context, params);
        client.get(context, url, params, handler);
    }

    /**
     * Adds only the token, with no app version, user mobile or city code. The update check and the
     * SMS check use this sender.
     */
    private void requestForGetARM(Context context, String url, RequestParams params, TextHttpResponseHandler handler) {
        Log.d(TAG, "url=>" + url);
        AsyncHttpClient client = getClient();
        addBaseParams(context, params);
        client.get(context, url, params, handler);
    }

    //以JSON字符串作为请求体发送POST请求
    private void requestForPost(Context context, String url, String params, StringHandler handler) {
        // Posts the string unchanged with content type application/json. None of the shared fields
        // are added, so any token, version or user field must already be inside the JSON. The body
        // is logged in square brackets before it is sent.
        AsyncHttpClient client = getClient();
        Logger.gLog().e("[" + params + "]");
        StringEntity entity = null;
        try {
            // Encodes the body as UTF-8. An empty string, as passed by getExpressCompanyList,
            // gives an empty body.
            entity = new StringEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset the Java platform must support, so this branch is not reached in
            // practice. If it were, entity would stay null and the post would carry no body.
            e.printStackTrace();
        }
        client.post(context, url, entity, "application/json", handler);
    }

    // <p>接口解释 手机号，密码登录<p/>
    public void login(Context context, String account, String pwd, String code, String captchaToken, JsonHandler<String> jsonHandler) {
        // Login form. The account is also sent as userMobile because requestForPost2 does not add
        // that field, and userType is a fixed 3. The device's registration id from the push SDK is
        // sent with the credentials.
        RequestParams params = new RequestParams();
        params.put("phone", account);
        params.put("password", pwd);
        params.put("registrationId", JPushInterface.getRegistrationID(context));
        params.put("userType", 3);
        // The captcha pair is sent only when a code was entered. A null or empty code sends
        // neither randomCode nor captchaToken, even if captchaToken has a value.
        if (code != null && !code.equals("")) {
            params.put("randomCode", code);
            params.put("captchaToken", captchaToken);
        }
        params.put("userMobile", account);
        // Uses the non-city sender, since the city lookup fails whenever no user number is stored
        // yet.
        requestForPost2(context, ContactValues.URL_LOGIN, params, jsonHandler);

    }

    // <p>接口解释  获取短信验证码<p/>
    public void getCode(Context context, String phone, String shaStr, String captcha, String captchaToken, JsonHandler handler) {
        // Sends the phone, the shaStr value, the typed captcha and its captcha token as they are;
        // requestForPost2 adds only token and version.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("shaStr", shaStr);
        params.put("validateCode", captcha);
        params.put("captchaToken", captchaToken);
        requestForPost2(context, ContactValues.URL_GET_CODE, params, handler);
    }

    // <p>接口解释  忘记密码接口<p/>
    public void getPwd(Context context, String phone, String pwd, String code, JsonHandler<String> jsonHandler) {

        // Password reset form. As in login, the phone doubles as userMobile and userType is fixed
        // at 3.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("randomCode", code);
        params.put("userType", 3);
        params.put("userMobile", phone);
        // Fixed gladEyeKey literal, sent unchanged. Many requests below carry the same value under
        // the same key.
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost2(context, ContactValues.URL_GET_PWD_BY_FORGOT, params, jsonHandler);
    }


    /**
     * <p>接口解释 Token是否有效接口<p/>
     *
     * @param context
     */

    public void verifyAuthToken(Context context, JsonHandler<String> jsonHandler) {
        // Sends no fields of its own, so the token being checked is the one addBaseParams picks.
        // Because this goes through the city-aware POST, an unresolvable city fails the check
        // before anything reaches the server.
        RequestParams params = new RequestParams();
        requestForPost(context, ContactValues.URL_VERIFY_TOKEN, params, jsonHandler);
    }

    // <p>接口解释 批量获取预约任务接口<p/>
    public void getPostByAppointment(Context context, String courierPhone, JsonHandler<List<PostByAppointmentEntity>> jsonHandler) {
        // courierPhone comes from the caller here, not from the stored name that many later
        // methods read.
        RequestParams params = new RequestParams();
        params.put("courierPhone", courierPhone);
        requestForPost(context, ContactValues.URL_GET_ORDER, params, jsonHandler);
    }

    // <p>接口解释 新增客户存件任务<p/>
    public void addPostByAppointment(Context context, String courierPhone, String boxType, String orderNo, String customerPhone, JsonHandler<String> jsonHandler) {
        // Add, delete and edit send the same four fields and differ only in the endpoint URL.
        RequestParams params = new RequestParams();
        params.put("courierPhone", courierPhone);
        params.put("boxType", boxType);
        params.put("orderNo", orderNo);
        params.put("customerPhone", customerPhone);
        requestForPost(context, ContactValues.URL_ADD_POST, params, jsonHandler);
    }

    // <p>接口解释 删除客户存件任务<p/>
    public void deletePostByAppointment(Context context, String courierPhone, String boxType, String orderNo, String customerPhone, JsonHandler<String> jsonHandler) {
        // Same four fields as addPostByAppointment, sent to the delete endpoint.
        RequestParams params = new RequestParams();
        params.put("courierPhone", courierPhone);
        params.put("boxType", boxType);
        params.put("orderNo", orderNo);
        params.put("customerPhone", customerPhone);
        requestForPost(context, ContactValues.URL_DELETE_ORDER, params, jsonHandler);
    }

    // <p>接口解释 编辑客户存件任务<p/>
    public void editPostByAppointment(Context context, String courierPhone, String boxType, String orderNo, String customerPhone, JsonHandler<String> jsonHandler) {
        // Same four fields again, sent to the edit endpoint.
        RequestParams params = new RequestParams();
        params.put("courierPhone", courierPhone);
        params.put("boxType", boxType);
        params.put("orderNo", orderNo);
        params.put("customerPhone", customerPhone);
        requestForPost(context, ContactValues.URL_EDIT_ORDER, params, jsonHandler);
    }

    // <p>接口解释 问题反馈<p/>
    public void feedback(Context context, String content, JsonHandler<String> jsonHandler) {
        // The feedback text goes out under the key comment.
        RequestParams params = new RequestParams();
        params.put("comment", content);
        requestForPost(context, ContactValues.URL_FEEDBACK, params, jsonHandler);
    }

    // <p>接口解释 退出登录<p/>
    public void logout(Context context) {
        // Nothing waits for this call's outcome: every callback of the inline handler is empty, so
        // success, failure and token states are all ignored. Like other GETs, it still needs a
        // resolvable city code or it is never sent.
        RequestParams params = new RequestParams();
        requestForGet(context, ContactValues.URL_LOGOUT, params, new JsonHandler() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(Object result, String msg) {

            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestFailure(String errorInfo) {

            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

        });
    }


    // <p>接口解释 修改密码
    public void modifyPwd(Context context, String oldPwd, String newPwd, JsonHandler<String> jsonHandler) {

        RequestParams params = new RequestParams();
        // The old and new passwords go under oldPassword and password.
        params.put("oldPassword", oldPwd);
        params.put("password", newPwd);
        requestForPost(context, ContactValues.URL_MODIFY_PWD, params, jsonHandler);
    }


    //积分页面网络请求

    // <p>接口解释 积分页面
    public void getSource(Context context, JsonHandler jsonHandler) {

        // USER_IS_ADMIN is a fixed 3, the same number sent as userType at login and as userIsAdmin
        // in cancelUserAccount.
        RequestParams params = new RequestParams();
        params.put("USER_IS_ADMIN", 3);
        requestForGet(context, ContactValues.URL_USER_POINTS, params, jsonHandler);

    }

    //格子页面网络请求

    // <p>接口解释 格子页面 √
    public void getPackageList(Context context, String guiziNo, int PageNo, int intent, JsonHandler jsonHandler) {

        // Paging uses a zero-based row offset with ten rows per page and pages counted from 1.
        // PageNo 1, 0 or any negative gives start 0; PageNo 3 gives (3 - 1) * 10 = 20.
        int start;
        int index = 10;
        if (PageNo <= 1) {
            start = 0;
        } else {
            start = (PageNo - 1) * index;
        }
        // Keeps start non-negative even if (PageNo - 1) * 10 overflows for a very large PageNo.
        start = start < 0 ? 0 : start;

        // intent picks the filter set: 1 sends no filter; 2 sends isOverTime 0 with status 0; 3
        // sends status 8; 4 sends isOverTime 1 with status 0; 5 sends isRecycle 1. Any other value
        // sends nothing, and the handler is never called. Each branch builds its own params, and
        // all five use the same endpoint.
        if (intent == 1) {
            RequestParams params = new RequestParams();
            params.put("guiziNo", guiziNo);
            params.put("start", start);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST, params, jsonHandler);

        }

        if (intent == 2) {

            RequestParams params = new RequestParams();
            params.put("guiziNo", guiziNo);
            params.put("isOverTime", "0");
            params.put("status", "0");
            params.put("start", start);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST, params, jsonHandler);

        }

        if (intent == 3) {

            RequestParams params = new RequestParams();
            params.put("guiziNo", guiziNo);
            params.put("status", "8");
            params.put("start", start);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST, params, jsonHandler);

        }

        if (intent == 4) {

            RequestParams params = new RequestParams();
            params.put("guiziNo", guiziNo);
            params.put("isOverTime", "1");
            params.put("status", "0");
            params.put("start", start);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST, params, jsonHandler);

        }

        if (intent == 5) {

            RequestParams params = new RequestParams();
            params.put("guiziNo", guiziNo);
            params.put("isRecycle", "1");
            params.put("start", start);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST, params, jsonHandler);

        }

    }

    // <p>接口解释 格子页面
    public void getPackageList(Context context, String phone, String guiziNo, int PageNo, int intent, String fromTime, String toTime, JsonHandler jsonHandler) {
        // This token is put under the key token in every branch, but requestForGet later writes
        // that key again through addDefaultParams. The value actually sent is the one
        // addBaseParams picks.
        String token = AppApplication.getToken();

        int start;
        int index = 10;

        // Same paging as the shorter overload: PageNo 2 gives start 10, and anything at or below 1
        // gives 0.
        if (PageNo <= 1) {
            start = 0;
        } else {
            start = (PageNo - 1) * index;
        }
        start = start < 0 ? 0 : start;

        // Same intent filters as the shorter overload, plus phone and a beginDate/endDate range
        // taken unchanged from fromTime and toTime, sent to the _NEW endpoint. An intent outside 1
        // to 5 again sends nothing.
        if (intent == 1) {
            RequestParams params = new RequestParams();
            params.put("phone", phone);
            params.put("beginDate", fromTime);
            params.put("endDate", toTime);
            params.put("guiziNo", guiziNo);
            params.put("start", start);
            params.put("token", token);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST_NEW, params, jsonHandler);

        }

        if (intent == 2) {

            RequestParams params = new RequestParams();
            params.put("phone", phone);
            params.put("beginDate", fromTime);
            params.put("endDate", toTime);
            params.put("guiziNo", guiziNo);
            params.put("isOverTime", "0");
            params.put("status", "0");
            params.put("start", start);
            params.put("token", token);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST_NEW, params, jsonHandler);

        }

        if (intent == 3) {

            RequestParams params = new RequestParams();
            params.put("phone", phone);
            params.put("beginDate", fromTime);
            params.put("endDate", toTime);
            params.put("guiziNo", guiziNo);
            params.put("status", "8");
            params.put("start", start);
            params.put("token", token);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST_NEW, params, jsonHandler);

        }

        if (intent == 4) {

            RequestParams params = new RequestParams();
            params.put("phone", phone);
            params.put("beginDate", fromTime);
            params.put("endDate", toTime);
            params.put("guiziNo", guiziNo);
            params.put("isOverTime", "1");
            params.put("status", "0");
            params.put("start", start);
            params.put("token", token);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST_NEW, params, jsonHandler);

        }

        if (intent == 5) {

            RequestParams params = new RequestParams();
            params.put("phone", phone);
            params.put("beginDate", fromTime);
            params.put("endDate", toTime);
            params.put("guiziNo", guiziNo);
            params.put("isRecycle", "1");
            params.put("start", start);
            params.put("token", token);
            params.put("pageSize", index);
            requestForGet(context, ContactValues.URL_POSTER_BOXINFOLIST_NEW, params, jsonHandler);
        }

    }

    // <p>接口解释 搜索页面 √
    public void searchByExpressNoOrPhone(Context context, String express, JsonHandler<List<Record>> jsonHandler) {

        // The single search string goes under searchContent; the city-aware POST adds the user
        // fields.
        RequestParams params = new RequestParams();
        params.put("searchContent", express);
        requestForPost(context, ContactValues.URL_SEARCH_EXPRESS_PHONE, params, jsonHandler);

    }

    // <p>接口解释 搜索页面 分页参数
    public void searchByExpressNoOrPhonepage(Context context, String express, int pages, JsonHandler<List<Record>> jsonHandler) {

        RequestParams params = new RequestParams();
        params.put("searchContent", express);
        // The pages argument is sent as pageSize, not as a page number, so a larger value asks for
        // more rows in one response.
        params.put("pageSize", pages);
        requestForPost(context, ContactValues.URL_SEARCH_EXPRESS_PHONE, params, jsonHandler);

    }

    // <p>接口解释 "按智能柜分组" √
    public void groupByCabinet(Context context, JsonHandler jsonHandler) {
        RequestParams params = new RequestParams();
        // No fields of its own; the shared fields and the city code are all the server receives.
        requestForGet(context, ContactValues.URL_GROUPBY_CABINET, params, jsonHandler);
    }

    // <p>接口解释 客户-新版的取件页面接口<p/>
    public void getAllOrderedBoxs(Context context, String phone, JsonHandler<List<AllOrdered>> jsonHandler) {

        // The caller's phone goes under courierPhone.
        RequestParams params = new RequestParams();
        params.put("courierPhone", phone);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_ORDERED, params, jsonHandler);

    }

    // <p>接口解释 客户-获取单个柜子的详情页面的接口<p/>
    public void getOrderMsg(Context context, String guiziNo, String courierPhone, JsonHandler<List<Box>> jsonHandler) {

        // Both the cabinet number and the courier phone come from the caller.
        RequestParams params = new RequestParams();
        params.put("courierPhone", courierPhone);
        params.put("guiziNo", guiziNo);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_ITEM, params, jsonHandler);

    }

    // <p>接口解释 获取附近标记的上门服务单元<p/>
    public void getNearbyCell(Context context, String lo, String lat, JsonHandler<List<NearbyCell>> jsonHandler) {
        // Logs the coordinates received before they are placed in the request.
        Log.d("HttpHelper", "longitude=>" + lo + "latitude=>" + lat);
        RequestParams params = new RequestParams();
        params.put("longitude", lo);
        params.put("latitude", lat);
        // disYn is fixed at 1 in this request and in the other nearby and common-cell lookups.
        params.put("disYn", 1);
        // courierPhone is the stored name with a null default, so it holds whatever the wrapper
        // returns, even when no name has been saved.
        params.put("courierPhone", mSpUtil.getString("name", null));
        requestForGet(context, ContactValues.URL_COMMON_GETNEARBY_GUIZI, params, jsonHandler);

    }

    // <p>接口解释 获取常用的格子集合<p/>
    public void getCommonUsedCell(Context context, String lo, String lat, JsonHandler<List<NearbyCell>> jsonHandler) {
        // Same fields as getNearbyCell, sent to the common-used endpoint.
        RequestParams params = new RequestParams();
        params.put("longitude", lo);
        params.put("latitude", lat);
        params.put("disYn", 1);
        params.put("courierPhone", mSpUtil.getString("name", null));
        requestForGet(context, ContactValues.URL_GET_COMMONUSED_BOXS_INFO, params, jsonHandler);
    }

    // <p>接口解释 查询所有订单<p/>
    public void getAllOrder(Context context, String type, String pageNo, JsonHandler<List<OrderBox>> jsonHandler) {

        // pageNo is passed through as the caller's string, and pageSize is fixed at 10.
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_ALL_ORDER, params, jsonHandler);

    }


    public void getAllOrderPost(Context context, String type, int length, StringHandler jsonHandler) {
        // JSON-body request, so no token, version or city code is sent unless it is placed in this
        // object.
        JSONObject object = new JSONObject();
        try {
            object.put("method", "GetDakBagListByCourierPhone");
            object.put("version", "v1.0");
            object.put("courierPhone", mSpUtil.getString("name", null));
            object.put("payStatus", type);
            // One-based paging: offset is (length - 1) * 10, so length 1 gives "0" and length 3
            // gives "20". Both offset and length travel as strings.
            object.put("offset", "" + (length - 1) * 10);
            object.put("length", "" + 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestForPost(context, ContactValues.URL_GET_DAK_BAG_LIST_BY_COURIER_PHONE, object.toString(), jsonHandler);
    }

    // <p>接口解释 查询未支付的订单<p/>
    public void getAllOrderUnpay(Context context, JsonHandler<List<OrderBox>> jsonHandler) {
        RequestParams params = new RequestParams();
        // type is fixed at 0 and sent to the same endpoint as getAllOrder, but without pageNo or
        // pageSize.
        params.put("type", 0);
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_ALL_ORDER, params, jsonHandler);

    }

    // <p>接口解释 格子上置<p/>
    public void upNearbyCell(Context context, String guiziNo, JsonHandler<String> jsonHandler) {
        RequestParams params = new RequestParams();
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("guiziNo", guiziNo);
        // isTopFlag 1 marks the move-up request. downNearbyCell sends the same fields without this
        // flag to a different URL.
        params.put("isTopFlag", 1);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_UP_NEARBY_GUIZI, params, jsonHandler);
    }

    // <p>接口解释 格子下置<p/>
    public void downNearbyCell(Context context, String guiziNo, JsonHandler<String> jsonHandler) {
        RequestParams params = new RequestParams();
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("guiziNo", guiziNo);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_DOWN_NEARBY_GUIZI, params, jsonHandler);
    }

    // <p>接口解释 获取附近所有的格子<p/>
    public void getNearbyAllBox(Context context, String city, String lo, String lat, int page, JsonHandler<List<NearbyAllBox>> jsonHandler) {
        // City and coordinates come from the caller; page goes out as pageNo with a fixed pageSize
        // of 10.
        RequestParams params = new RequestParams();
        params.put("city", city);
        params.put("longitude", lo);
        params.put("latitude", lat);
        params.put("pageNo", page);
        params.put("pageSize", 10);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_NEARBY_ALLBOX, params, jsonHandler);

    }

    // <p>接口解释 根据商品号获取商品详情<p/>
    public void getGoodesDetailByGoodesNo(Context context, String goodesNO, JsonHandler<NearbyAllBoxDetail> jsonHandler) {
        RequestParams params = new RequestParams();
        // The goods number goes under goodesNo, spelled as the server key expects.
        params.put("goodesNo", goodesNO);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_GOODES_DETAIL, params, jsonHandler);
    }

    // <p>接口解释 根据订单号获取订单详情<p/>
    public void getGoodesOrderDetailByOrderNo(Context context, String orderNO, JsonHandler<NearbyAllBoxDetail> jsonHandler) {
        RequestParams params = new RequestParams();
        // The order number goes under orderNo and is sent to the goods payment message endpoint.
        params.put("orderNo", orderNO);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_GOODESPAYMESSAGE, params, jsonHandler);
    }

    // <p>接口解释 获取附近格子地址的模糊搜索(包括上下置)<p/>
    public void getGuiziByVagueSearch(Context context, String search, int page, JsonHandler<List<NearbyCell>> jsonHandler) {
        // Coordinates come from the stored longitude and latitude, not from arguments. This uses
        // the same endpoint and disYn as getNearbyCell, with searchContext added.
        RequestParams params = new RequestParams();
        params.put("searchContext", search);
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("longitude", mSpUtil.getString("longitude", null));
        params.put("latitude", mSpUtil.getString("latitude", null));
        params.put("disYn", 1);
        // Logs the stored coordinates a second time, as read from the wrapper when the log line
        // runs.
        Log.d("HttpHelper", "longitude=>" + mSpUtil.getString("longitude", null) + "latitude=>" + mSpUtil.getString("latitude", null));
        requestForGet(context, ContactValues.URL_COMMON_GETNEARBY_GUIZI, params, jsonHandler);
    }

    // <p>接口解释 获取全部格子地址的模糊搜索<p/>
    public void getFullGuiziForSearch(Context context, String search, int page, JsonHandler<List<NearbyAllBox>> jsonHandler) {
        RequestParams params = new RequestParams();
        params.put("searchContext", search);
        // cityName comes from the stored city value, page goes out as startPage, and pageSize is
        // fixed at 10.
        params.put("cityName", mSpUtil.getString("city", null));
        params.put("longitude", mSpUtil.getString("longitude", null));
        params.put("latitude", mSpUtil.getString("latitude", null));
        params.put("startPage", page);
        params.put("pageSize", 10);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_GUIZI_FULL, params, jsonHandler);
    }

    // <p>接口解释 获取常用的格子地址的模糊搜索(包括上下置)<p/>
    public void getCommonUsedGuiziByVagueSearch(Context context, String search, JsonHandler<List<NearbyCell>> jsonHandler) {
        // Common-used counterpart of getGuiziByVagueSearch: stored coordinates, disYn 1, and no
        // paging fields.
        RequestParams params = new RequestParams();
        params.put("searchContext", search);
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("longitude", mSpUtil.getString("longitude", null));
        params.put("latitude", mSpUtil.getString("latitude", null));
        params.put("disYn", 1);
        requestForGet(context, ContactValues.URL_GET_COMMONUSED_BOXS_INFO, params, jsonHandler);
    }

    // <p>接口解释 获取全部常用的格子地址的模糊搜索<p/>
    public void getFullCommonUsedGuiziForSearch(Context context, String search, int page, JsonHandler<List<NearbyAllBox>> jsonHandler) {
        // Full-list counterpart for common cells, with the same stored city, coordinates and
        // paging fields as getFullGuiziForSearch.
        RequestParams params = new RequestParams();
        params.put("searchContext", search);
        params.put("cityName", mSpUtil.getString("city", null));
        params.put("longitude", mSpUtil.getString("longitude", null));
        params.put("latitude", mSpUtil.getString("latitude", null));
        params.put("startPage", page);
        params.put("pageSize", 10);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_COMMONUSEDGUIZI, params, jsonHandler);
    }

    //网络请求升级

    // <p>接口解释 网络请求升级<p/>
    public void upDate(Context context, JsonHandler<DownLoad> jsonHandler) {
        RequestParams params = new RequestParams();
        // Fixed code value. Because of the ARM sender, only the token accompanies it, without app
        // version or city code.
        params.put("code", "android_ljtd");
        requestForGetARM(context, ContactValues.URL_GET_UPDATE, params, jsonHandler);
    }

    //获取促销界面列表

    // <p>接口解释 获取促销界面列表<p/>
    public void getPromotion(Context context, JsonHandler<List<RechargeList>> jsonHandler) {
        RequestParams params = new RequestParams();
        // The stored name goes as courierPhone, and the fixed key goes with it.
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_PROMOTION, params, jsonHandler);
    }


    // <p>接口解释 微信 预请求<p/>
    public void getPrePayID(Context context, String guiziNo, String tradeNo, String boxno, String fee, JsonHandler<WXPay> jsonHandler) {
        // Prepay for one box. The trade number key is spelled tradewaterNo here, while other
        // requests use tradeWaterNo, and the server matches keys exactly.
        RequestParams params = new RequestParams();
        params.put("guiziNo", guiziNo);
        params.put("tradewaterNo", tradeNo);
        params.put("boxNo", boxno);
        params.put("fee", fee);
        requestForPost(context, ContactValues.URL_WEI_XIN_ORDER, params, jsonHandler);
    }

    // <p>接口解释 钱包充值<p/>
    public void getWalletRecharge(Context context, String fee, String feeGift, int feeActivity, int payType, JsonHandler<WXPay> jsonHandler) {
        // feeActivity and payType are turned into strings by concatenation, so payType 2 is sent
        // as "2". fee and feeGift pass through as the caller's strings.
        RequestParams params = new RequestParams();
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("fee", fee);
        params.put("feeGift", feeGift);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        params.put("feeActivity", "" + feeActivity);
        params.put("payType", "" + payType);
        requestForPost(context, ContactValues.URL_WEI_XIN_WALLETRECHARGE, params, jsonHandler);
    }


    // <p>接口解释 获取充值账单详情<p/>
    public void getRechargeFinishedDetail(Context context, String tradeWaterNo, int payType, JsonHandler<RechargeResult> jsonHandler) {
        // Only tradeWaterNo and the fixed key go into the request body.
        RequestParams params = new RequestParams();
        params.put("tradeWaterNo", tradeWaterNo);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_RECHARGE_DETAIL, params, jsonHandler);

    }


    // <p>接口解释 钱包充值的子页面<p/>
    public void getWallertBill(Context context, String screenEndTime, String screenStartTime, String screenType, String start, JsonHandler<List<Bills>> jsonHandler) {
        // The time range and screenType are sent as given, start goes out as startPage, and
        // pageSize is fixed at 10.
        RequestParams params = new RequestParams();
        params.put("screenEndTime", screenEndTime);
        params.put("screenStartTime", screenStartTime);
        params.put("screenType", screenType);
        params.put("startPage", start);
        params.put("pageSize", 10);
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_WALLERT_BILL, params, jsonHandler);
    }

    // <p>接口解释 钱包充值的账单详情<p/>
    public void getBillOrderMsg(Context context, String orderNo, int orderType, JsonHandler<List<BillMsg>> jsonHandler) {
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNo);
        // orderType is sent as an int alongside the order number.
        params.put("orderType", orderType);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_BILL_ORDERNO, params, jsonHandler);
    }


    //根据流水号获取箱子订单信息
    public void getOrderBoxMsg(Context context, String trW, JsonHandler<List<OrderBox>> jsonHandler) {
        // Sent as a GET through the city-aware path. The URL is logged only after the request has
        // been handed to the client.
        RequestParams params = new RequestParams();
        params.put("tradeWaterNo", trW);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForGet(context, ContactValues.URL_ORDER_BOX, params, jsonHandler);
        Log.d("HttpHelper", "ContactValues.URL_ORDER_BOX==>>>" + ContactValues.URL_ORDER_BOX);
    }

    //通过流水号查询订单信息
    public void getOrdermessage(Context context, String trW, JsonHandler<PayResult> jsonHandler) {
        // Same trade number and key as getOrderBoxMsg, but sent as a POST to a different endpoint.
        RequestParams params = new RequestParams();
        params.put("tradeWaterNo", trW);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_ORDERMESSAGE, params, jsonHandler);
    }

    //通过格子编号查询格子详细信息
    public void getBoxMsg(Context context, String guiziNO, JsonHandler<List<BoxList>> jsonHandler) {
        // GET to the order-place endpoint with the cabinet number and the fixed key.
        RequestParams params = new RequestParams();
        params.put("guiziNo", guiziNO);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForGet(context, ContactValues.URL_ORDER_PLACE, params, jsonHandler);
    }

    /**
     * 获取格子所有箱子大小和臂的状态
     *
     * @param context
     * @param guiziNo
     * @param jsonHandler
     */
    public void getBoxAndCabinetMsg(Context context, String guiziNo, JsonHandler<ArmLists> jsonHandler) {
        // isHeartbeat is a fixed "100" here, whereas insertPreBoxLadderPriceOrder takes
        // isHeartbeat from its caller.
        RequestParams params = new RequestParams();
        params.put("guiziNo", guiziNo);
        params.put("isHeartbeat", "100");
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForGet(context, ContactValues.URL_GET_GUIZIPREBOXINFONEW, params, jsonHandler);
    }


    // <p>接口解释 获取箱号和价格信息
    public void getBoxNo(Context context, String orderId, String type, JsonHandler<List<IssueInfo>> jsonHandler) {
        // orderId and type pass through unchanged.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("type", type);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context, ContactValues.URL_GET_BOXNO, params, jsonHandler);
    }

    // <p>接口解释 查询网点
    public void getQueryDakByLngLat(Context context, int page, StringHandler stringHandler) {
        // JSON body built from the stored coordinates, with "0" as the default for each.
        JSONObject object = new JSONObject();
        try {
            String longitude = mSpUtil.getString("longitude", "0");
            String latitude = mSpUtil.getString("latitude", "0");
            // The stored text "4.9E-324" is also replaced by "0", so the server sees 0 both when
            // no coordinate is stored and when this value is stored.
            if (TextUtils.equals(longitude, "4.9E-324")) {
                longitude = "0";
            }
            if (TextUtils.equals(latitude, "4.9E-324")) {
                latitude = "0";
            }
            object.put("longitude", longitude);
            object.put("latitude", latitude);
            // isAcceptDelivery "0" and distance "3000" are fixed strings.
            object.put("isAcceptDelivery", "0");
            object.put("distance","3000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestForPost(context, ContactValues.URL_QUERY_DAK_BY_LNG_LAT, object.toString(), stringHandler);
    }

    // <p>接口解释 按快递员查询，支付成功并已通知护理员的包裹列表
    public void getDakOrderListByCourier(Context context, int page, StringHandler stringHandler) {
        JSONObject object = new JSONObject();
        try {
            // Zero-based window of ten rows sent as strings: page 0 gives start 0 and end 10, page
            // 2 gives start 20 and end 30. Page counting starts at 0 here, unlike getAllOrderPost.
            object.put("pageEndIndex", "" + (page + 1) * 10);
            object.put("courierPhone", mSpUtil.getString("name", null));
            object.put("pageStartIndex", "" + (page) * 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestForPost(context, ContactValues.URL_GET_DAK_ORDER_LIST_BY_COURIER, object.toString(), stringHandler);
    }

    // <p>接口解释 按快递员查询网点订单信息
    public void getDakOrderInfoByCourier(Context context, String dakID, String orderStatus, int page, StringHandler stringHandler) {
        JSONObject object = new JSONObject();
        try {
            // Same ten-row window as getDakOrderListByCourier, plus the station id and the order
            // status filter.
            object.put("pageEndIndex", "" + (page + 1) * 10);
            object.put("courierPhone", mSpUtil.getString("name", null));
            object.put("pageStartIndex", "" + (page) * 10);
            object.put("dakID", dakID);
            object.put("orderStatus", orderStatus);
            object.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestForPost(context, ContactValues.URL_GET_DAK_ORDER_INFO_COURIER, object.toString(), stringHandler);
    }

    // <p>接口解释 配送员派件时，填写取货码。
    public void SetDakOrderInfoForDeliver(Context context, String object, StringHandler stringHandler) {
        // The caller builds the whole JSON string, and it is posted unchanged with no added
        // fields.
        requestForPost(context, ContactValues.URL_SET_DAK_ORDER_INFO_FOR_DELIVER, object, stringHandler);
    }

    //请求接口(预下单)
    public void getPrepayid(Context context, String total_fee, String orderNO, JsonHandler<PostSendOrderData> jsonHandler) {
        // The fee and order number go under total_fee and orderNO.
        RequestParams params = new RequestParams();
        params.put("total_fee",total_fee);
        params.put("orderNO",orderNO);
        requestForPost(context,ContactValues.URL_GET_PREPAYID,params,jsonHandler);
    }

    //获取寄件订单详细信息
    public void getPostSendOrderDetails(Context context, String orderNO, JsonHandler<PostSendOrderData> jsonHandler) {
        // The same order number is spelled orderNo here, unlike orderNO in getPrepayid.
        RequestParams params = new RequestParams();
        params.put("orderNo",orderNO);
        requestForPost(context,ContactValues.URL_GET_POSTSEND_ORDER,params,jsonHandler);
    }

    //通过订单号查询支付成功的订单
    public void getOrderbyOrderNoPaySuccess(Context context, DakBean dakBean, StringHandler stringHandler) {
        JSONObject object = new JSONObject();
        try {
            // huserId comes from dakBean.butlerId and orderNO from the same bean, so dakBean must
            // be non-null or this line throws.
            object.put("huserId", dakBean.butlerId);
            object.put("orderNO", dakBean.orderNO);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        requestForPost(context,ContactValues.URL_GET_ORDER_BY_ORDER_PAY_SUCCESS,object.toString(),stringHandler);
    }

    //获取快递公司列表
    public void getExpressCompanyList(Context context, StringHandler stringHandler) {
        // Posts an empty body labelled application/json, with no token or other shared field.
        requestForPost(context,ContactValues.URL_GET_EXPRESS_COMPANY_LIST,"",stringHandler);
    }

    //短信核验
    public void smsRewire(Context context, String type, String tradeWaterNo, String userType, String phone, String price, String guizino, JsonHandler<String> jsonHandler) {
        // Goes through the ARM sender, so only the token is added. The cabinet number is sent
        // under the key guizi_no_2020.
        RequestParams params = new RequestParams();
        params.put("templateType",type);
        params.put("tradeWaterNo",tradeWaterNo);
        params.put("userType",userType);
        params.put("phone",phone);
        params.put("price",price);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        params.put("guizi_no_2020", guizino);
        requestForGetARM(context,ContactValues.URL_SMS_REWIRE,params,jsonHandler);
    }

    /**
     * 钱包查看
     *
     * @param context
     */
    public void getWalletByPhone(Context context, JsonHandler jsonHandler) {
        RequestParams params = new RequestParams();
        // The stored name is sent as phone, not as courierPhone.
        params.put("phone", mSpUtil.getString("name", null));
        requestForPost(context, ContactValues.URL_GET_WALLET_BYPHONE, params, jsonHandler);
    }

    // <p>接口解释 获取公猫编号

    public void getGongmaoNo(Context context, String registrationID, JsonHandler jsonHandler) {

        RequestParams params = new RequestParams();
        // The stored name goes as courierPhone, and the registration id comes from the caller.
        params.put("courierPhone", mSpUtil.getString("name", null));
        params.put("registrationId", registrationID);
        requestForGet(context, ContactValues.GONG_MAO_NO, params, jsonHandler);
    }
    // <p>接口解释 删除快递员辨别码（取货码和取货码长度等信息）
    public void delSequenceNOForDeliver(Context context, String huserId, String sequenceNO, StringHandler stringHandler) {
        JSONObject object = new JSONObject();
        try {
            // Only the two identifiers go into the JSON; nothing else from the session is added.
            object.put("huserId", huserId);
            object.put("sequenceNO", sequenceNO);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        requestForPost(context,ContactValues.URL_DEL_SEQUENCE_NO_FOR_DELIVER_ORDER_INFO_FOR_DELIVER,object.toString(),stringHandler);
    }
    // <p>接口解释 添加、查询、更新快递辨别码（取货码和取货码长度等信息）
    public void findSequenceNOForDeliver(Context context, int dakId, int huserId, String mailNO, String recipientPhone, StringHandler stringHandler) {
        JSONObject object = new JSONObject();
        try {
            // This version literal is the same as appVersion in addDefaultParams; changing one
            // does not change the other. dakId and huserId are put as JSON numbers, unlike the
            // paging values elsewhere, which go as strings.
            object.put("version", "4.17.1");
            object.put("dakId", dakId);
            object.put("huserId", huserId);
            object.put("mailNO", mailNO);
            object.put("recipientPhone", recipientPhone);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        requestForPost(context,ContactValues.URL_FIND_SEQUENCE_NO_FOR_DELIVER,object.toString(),stringHandler);
    }

    // <p>接口解释 通过运单号查询收件人手机号和取件序列号
    public void findOrderStation(Context context, String dakID, String expNo, JsonHandler<PostSendMail> jsonHandler) {
        RequestParams params = new RequestParams();
        // No courier field is set here; the city-aware POST still adds userMobile and the token.
        params.put("dakID", dakID);
        params.put("mailNo", expNo);
        requestForPost(context, ContactValues.URL_FIND_ORDER_STATION, params, jsonHandler);
    }

    // <p>接口解释 获取驿站的下一个取件序列号
    public void getPostPickNo(Context context, String dakID, JsonHandler<PickNo> jsonHandler) {
        RequestParams params = new RequestParams();
        // Only the station id is sent; the next pickup sequence comes back as a PickNo.
        params.put("dakID", dakID);
        requestForPost(context, ContactValues.URL_GET_POST_PICK_NO, params, jsonHandler);
    }

    // <p>接口解释 校验运单号和序列号，并保存运单的新序列号
    public void findSubOrderMailNo(Context context, String dakID, String mailNo, String oldSequenceNO, String newSequenceNO, JsonHandler<String> jsonHandler) {
        RequestParams params = new RequestParams();
        // Sends the station id, the waybill number and both the old and the new sequence number in
        // one form.
        params.put("dakID", dakID);
        params.put("mailNo", mailNo);
        params.put("oldSequenceNO", oldSequenceNO);
        params.put("newSequenceNO", newSequenceNO);
        requestForPost(context, ContactValues.URL_FIND_SUB_ORDER_MAIL_NO, params, jsonHandler);
    }

    // <p>接口解释 查询附近驿站
    public void getStationInfo(Context context, JsonHandler<List<PostSend>> jsonHandler) {
        RequestParams params = new RequestParams();
        // Stored coordinates, with "0" as the default for each; "4.9E-324" is not filtered here as
        // it is in getQueryDakByLngLat.
        params.put("longitude", mSpUtil.getString("longitude", "0"));
        params.put("latitude", mSpUtil.getString("latitude", "0"));
        requestForPost(context, ContactValues.URL_GET_STATION_INFO, params, jsonHandler);
    }

    /**
     * Form for a ladder-priced pre-order. Each argument becomes a field of the same name: box
     * counts and prices go as the caller's strings, timeLevel and version as ints. couponList and
     * LadderPriceOrderList are sent as strings the caller has already prepared.
     */
    public void insertPreBoxLadderPriceOrder(Context context,String prepareMoney,String total,
                                             int timeLevel,String couponList,String guiziNo,
                                             String LadderPriceOrderList,String customerPhone,
                                             String courierPhone,String isHeartbeat,
                                             String hugeBoxCount,String bigBoxCount,
                                             String middleBoxCount,String smallBoxCount,
                                             String miniBoxCount,int version,JsonHandler<String> jsonHandler) {
        RequestParams params = new RequestParams();
        params.put("prepareMoney",prepareMoney);
        params.put("total",total);
        params.put("timeLevel",timeLevel);
        params.put("couponList",couponList);
        params.put("guiziNo",guiziNo);
        params.put("LadderPriceOrderList",LadderPriceOrderList);
        params.put("customerPhone",customerPhone);
        params.put("courierPhone",courierPhone);
        params.put("isHeartbeat",isHeartbeat);
        params.put("hugeBoxCount",hugeBoxCount);
        params.put("bigBoxCount",bigBoxCount);
        params.put("middleBoxCount",middleBoxCount);
        params.put("smallBoxCount",smallBoxCount);
        params.put("miniBoxCount",miniBoxCount);
        params.put("version",version);

        // Goes through the city-aware POST, so the shared fields and the city code are added after
        // these fields.
        requestForPost(context,ContactValues.URL_POST_ORDER,params,jsonHandler);
    }

    public void modifyPhoneNumber(Context context, String orderNo, String oldnumber, String curphone, String courierNo, JsonHandler<String> jsonHandler) {
        // These keys use snake_case, old_customer_phone and new_customer_phone, unlike the
        // camelCase used by most other requests.
        RequestParams params = new RequestParams();
        params.put("orderNo", orderNo);
        params.put("old_customer_phone", oldnumber);
        params.put("new_customer_phone", curphone);
        params.put("courier_no",courierNo);
        requestForPost(context, ContactValues.URL_MODIFY_PHONE, params, jsonHandler);
    }

    /**
     * 注销用户账户
     * @param context
     * @param jsonHandler
     */
    public void cancelUserAccount(Context context, JsonHandler<String> jsonHandler) {
        // The phone comes from preferences_user_name through PreferencesUtils, not from the
        // wrapper key name used elsewhere. The explicit token is written again under the same key
        // by addDefaultParams.
        String name = PreferencesUtils.getString(context, "preferences_user_name");
        String token = AppApplication.getToken();

        RequestParams params = new RequestParams();
        params.put("phone", name);
        params.put("userIsAdmin", "3");
        params.put("token", token);
        requestForPost(context, ContactValues.URL_CANCELUSERACCOUNT, params, jsonHandler);
    }

    /**
     * 获取配送方式
     *
     * @param context
     * @param tradeWaterNo
     * @param guiziNo
     * @param boxNo
     * @param storeTime
     * @param jsonHandler
     */
    public void getDeliveryType(Context context, String tradeWaterNo, String guiziNo, String boxNo, String storeTime, JsonHandler<DeliveryType> jsonHandler) {
        RequestParams params = new RequestParams();
        // All four values come from the caller; the GET goes through the city-aware path.
        params.put("tradeWaterNo", tradeWaterNo);
        params.put("guiziNo", guiziNo);
        params.put("boxNo", boxNo);
        params.put("storeTime", storeTime);
        requestForGet(context, ContactValues.URL_GETDELIVERYTYPE, params, jsonHandler);
    }

    /**
     * 获取智能快点短信列表
     * @param context
     * @param tradeWaterNo
     * @param jsonHandler
     */
    public void getShortMsgList(Context context, String tradeWaterNo, JsonHandler<List<ShortMsg>> jsonHandler) {
        RequestParams params = new RequestParams();
        // One trade number selects the SMS list; the response is parsed as a list of ShortMsg.
        params.put("tradeWaterNo", tradeWaterNo);
        requestForGet(context, ContactValues.URL_SHORTMSG_LIST, params, jsonHandler);
    }

    /**
     * 获取微信推送列表
     * @param context
     * @param tradeWaterNo
     * @param jsonHandler
     */
    public void getWeChatMsgList(Context context, String tradeWaterNo, JsonHandler<List<WeChatMsg>> jsonHandler) {
        RequestParams params = new RequestParams();
        // Same shape as getShortMsgList, sent to the WeChat message endpoint.
        params.put("tradeWaterNo", tradeWaterNo);
        requestForGet(context, ContactValues.URL_WECHATMSG_LIST, params, jsonHandler);
    }

    /**
     * 获取banner列表
     * @param context
     * @param jsonHandler
     */

    public void getBannerList(Context context, JsonHandler<List<BannerInfo>> jsonHandler){
        // Logs the endpoint before the request is built.
        Log.d("HttpHelper", "url=>>" +ContactValues.URL_GETBANNER_LIST);
        RequestParams params = new RequestParams();
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context,ContactValues.URL_GETBANNER_LIST,params,jsonHandler);
    }

    /**
     * 获取快递员优惠券
     * @param context
     * @param jsonHandler
     */

    public void getCourierCoupons(Context context,int type, JsonHandler<List<CouponBean>> jsonHandler){
        Log.d("HttpHelper", "url=>>" +ContactValues.URL_GETCOUPONLIST_DETAIL);
        RequestParams params = new RequestParams();
        params.put("type",type);
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        // Concatenating with an empty string turns a missing stored name into the text "null"
        // instead of leaving the field out.
        params.put("courierPhone",
                ""+ PreferencesUtils.getString(context, "preferences_user_name"));
        requestForPost(context,ContactValues.URL_GETCOUPONLIST_DETAIL,params,jsonHandler);
    }

    /**
     * 获取可用的快递员优惠券
     * @param context
     * @param jsonHandler
     */

    public void getCouponsByCourierPhone(Context context, JsonHandler<List<AvailebleCouponBean>> jsonHandler){
        Log.d("HttpHelper", "url=>>" +ContactValues.URL_GETCOUPONSBYCOURIERPHONE);
        RequestParams params = new RequestParams();
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        // Same courierPhone construction as getCourierCoupons, so a missing name is sent as
        // "null".
        params.put("courierPhone",
                ""+ PreferencesUtils.getString(context, "preferences_user_name"));
        requestForPost(context,ContactValues.URL_GETCOUPONSBYCOURIERPHONE,params,jsonHandler);
    }

    /**
     * 获取云播报当天促销活动
     * @param context
     * @param jsonHandler
     */

    public void getUPPayActivitiesList(Context context, JsonHandler<UPPayActiveBean> jsonHandler){
        Log.d("HttpHelper", "url=>>" +ContactValues.URL_GETUPPAYACTIVITIESLIST);
        RequestParams params = new RequestParams();
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        params.put("courierPhone",
                ""+ PreferencesUtils.getString(context, "preferences_user_name"));
        // version is the installed app's version name, while the shared appVersion field is the
        // fixed literal.
        params.put("version", ""+ AppUtils.getAppVersionName(context));
        requestForPost(context,ContactValues.URL_GETUPPAYACTIVITIESLIST,params,jsonHandler);
    }

    /**
     * 获取活动配置
     * @param context
     * @param jsonHandler
     */
    public void getActiveConfig(Context context, JsonHandler<PayTypeEntity> jsonHandler) {
        RequestParams params = new RequestParams();
        // Only the fixed key is sent; the city-aware POST adds the rest.
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost(context,ContactValues.URL_GETACTIVE_CONFIG,params,jsonHandler);
    }

    /**
     * 获取验证码
     * @param context
     * @param jsonHandler
     */
    public void getCheckCode(Context context, JsonHandler<LoginBean> jsonHandler) {
        // The captcha fetch uses the non-city sender, like login, so it works before a user number
        // is stored.
        RequestParams params = new RequestParams();
        params.put("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        requestForPost2(context,ContactValues.URL_GETCODE,params,jsonHandler);
    }

    /**
     * 获取系统更新提醒信息
     * @param context
     * @param jsonHandler
     */

    public void getSystemUpdateRemindInfo(Context context, JsonHandler<String> jsonHandler){
        RequestParams params = new RequestParams();
        // courierPhone comes from preferences_user_name with the same "null" text behaviour for a
        // missing value.
        params.put("courierPhone",
                ""+ PreferencesUtils.getString(context, "preferences_user_name"));
        requestForGet(context,ContactValues.URL_GETSYSTEM_UPDATEINFO,params,jsonHandler);
    }

    /**
     * 获取用户城市信息
     * @param jsonHandler
     */
    public void getUserCityCode(Context context, String courierPhone, JsonHandler<CourierBean> jsonHandler) {
        // Asynchronous counterpart of the private lookup; the caller's handler receives the
        // CourierBean. addDefaultParams runs here and again inside requestForGet2, writing the
        // same keys twice with the same values. This method stores no result.
        RequestParams params = new RequestParams();
        params.put("courierPhone", courierPhone);
        params.put("userMobile", courierPhone);
        addDefaultParams(context, params);
        requestForGet2(context, ContactValues.URL_GET_USER_CITY_CODE, params, jsonHandler);
    }

    /**
     * 查询用户NoPay状态
     * @param context
     * @param jsonHandler
     */
    public void getUserNoPayStatus(Context context, String token, JsonHandler<Boolean> jsonHandler) {
        RequestParams params = new RequestParams();
        // The token is appended directly to the URL, with no escaping in this method.
        // requestForGet still adds the token field from addBaseParams.
        requestForGet(context, ContactValues.URL_GET_USER_NOPAY_STATUS + token, params, jsonHandler);
    }

    /**
     * 开通用户NoPay
     * @param context
     * @param jsonHandler
     */
    public void signNoPay(Context context, String token, JsonHandler<String> jsonHandler) {
        RequestParams params = new RequestParams();
        // Same URL-plus-token pattern as getUserNoPayStatus, aimed at the sign endpoint.
        requestForGet(context, ContactValues.URL_USER_SIGN_NOPAY + token, params, jsonHandler);
    }

    /**
     * 关闭用户NoPay
     * @param context
     * @param jsonHandler
     */
    public void unSignNoPay(Context context, String token, JsonHandler<Boolean> jsonHandler) {
        RequestParams params = new RequestParams();
        // Same pattern again for the unsign endpoint; the result arrives as a Boolean.
        requestForGet(context, ContactValues.URL_USER_UNSIGN_NOPAY + token, params, jsonHandler);
    }

}
