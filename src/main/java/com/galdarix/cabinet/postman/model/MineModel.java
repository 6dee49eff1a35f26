/*
 * Backs the user's profile screen. Each request method calls HttpHelper with a JsonHandler and
 * reports parsed results to the onMineListener given at construction. Most of them show a loading
 * dialog that every completion path closes. signOut and cancelAccountNumber tear the session down
 * the same way: they record a timestamp under the stored user name and clear the token, city code,
 * user and saved password. They also unregister push, finish all activities and then open
 * LoginActivity. getQRText reads stored credentials from preferences and makes no request.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.AllOrdered;
import com.galdarix.cabinet.postman.entity.DownLoad;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.interfaces.onMineListener;
import com.galdarix.cabinet.postman.ui.LoginActivity;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.widget.CancelAccountDialog;
import com.brivitro.framework.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class MineModel {
    private Context mContext;
    private onMineListener mListener;

    /**
     * Shared by getAllOrderedCount and getIntegral; the other request methods create their own
     * HttpHelper per call.
     */
    private HttpHelper helper;

    private SPUtil spUtil;
    /**
     * Read once from SPUtil at construction, and null when nothing is stored under "name".
     */
    private String name;

    /**
     * The context is used for dialogs, toasts and starting LoginActivity. signOut builds an
     * AlertDialog from it, so it has to be able to show a dialog.
     */
    public MineModel(Context mContext, onMineListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
        this.helper = new HttpHelper();
        this.spUtil = new SPUtil(mContext);
        name = spUtil.getString("name", null);
    }

    /**
     * 获取已下单物品
     */
    public void getAllOrderedCount(String name) {
        // Uses the name argument, not the stored field. Success and plain failure both reach the
        // listener. Exception, token timeout and other-device login only close the dialog, so the
        // listener hears nothing in those three cases.
        helper.getAllOrderedBoxs(mContext, name, new JsonHandler<List<AllOrdered>>() {

            @Override
            public void onRequestStart() {
                DialogHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading), true);
            }

            @Override
            public void onRequestSuccess(List<AllOrdered> orderedList, String successInfo) {
                DialogHelper.stopProgressDlg();
                mListener.onOrderCountSuccess(orderedList);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                mListener.onOrderCountFailure();
            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }


    /**
     * 获取所有代寄快件待支付
     */
    public void getAllOrder() {
        // Every non-success path reports an empty list, so the listener can always refresh its
        // unpaid count. On success the list is forwarded only when
        // ValidateUtils.validateConnection accepts it; otherwise nothing is reported.
        new HttpHelper().getAllOrderUnpay(this.mContext, new JsonHandler<List<OrderBox>>() {
            public void onRequestSuccess(List<OrderBox> orderList, String successInfo) {
                DialogHelper.stopProgressDlg();
                if (ValidateUtils.validateConnection(orderList)) {
                    mListener.onUnPayCount(orderList);
                }
            }

            public void onRequestStart() {
                DialogHelper.showLoadingDialog(MineModel.this.mContext, MineModel.this.mContext.getString(R.string.loading), true);
            }

            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                mListener.onUnPayCount(new ArrayList<OrderBox>());
            }

            public void onRequestException(String errorInfo, Throwable e) {
                DialogHelper.stopProgressDlg();
                mListener.onUnPayCount(new ArrayList<OrderBox>());
            }

            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
                mListener.onUnPayCount(new ArrayList<OrderBox>());
            }

            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
                mListener.onUnPayCount(new ArrayList<OrderBox>());
            }

            public void onRequestJson(String json) {

            }
        });
    }

    /**
     *  退出登录
     */
    public void signOut(){
        // Nothing is cleared until the user confirms; the cancel button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_title_sign_out);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpHelper helper = new HttpHelper();
                // Stores the current time in SPUtil under the saved user name, or under a fixed
                // fallback key when no name is stored.
                spUtil.save(spUtil.getString("name", "rrslj"), System.currentTimeMillis());
                // No handler is passed and the steps below do not wait on this call, so local
                // teardown happens whatever the server returns.
                helper.logout(mContext);
                PushManager.getInstance().unregister();
                AppApplication.setToken("");
                //清空用户城市编码
                UserUtil.clearUserCityCode();
                AppApplication.setUser(null);
                // All activities are finished before the login screen is started. The CLEAR_TOP
                // and NEW_TASK flags then let LoginActivity open as a new task from this context.
                AppApplication.finishAllActivity();
                //清空密码
                PreferencesUtils.putString(mContext,"preferences_user_pwd","");
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     *  注销
     */
    public void cancelAccountNumber(){
        // Deletes the account on the server. The local teardown runs only on success, and in the
        // same order as signOut except that no logout request is made.
        new HttpHelper().cancelUserAccount(mContext, new JsonHandler<String>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(mContext, mContext.getString(R.string.canceluseraccountprogress));
            }

            @Override
            public void onRequestSuccess(String result, String successInfo) {
                //跳转到登录界面
                DialogHelper.stopProgressDlg();
                spUtil.save(spUtil.getString("name", "rrslj"), System.currentTimeMillis());
                AppApplication.setToken("");
                //清空用户城市编码
                UserUtil.clearUserCityCode();
                AppApplication.setUser(null);
                PushManager.getInstance().unregister();
                AppApplication.finishAllActivity();
               //清空密码
                PreferencesUtils.putString(mContext,"preferences_user_pwd","");
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                // One particular error code from the server opens CancelAccountDialog in mode 2,
                // with a button that only dismisses it. Any other failure text, including empty or
                // null, is shown in a toast followed by a fixed suffix.
                if (!TextUtils.isEmpty(errorInfo) && errorInfo.equals("blanceexist")){
                    CancelAccountDialog.Builder builder = new CancelAccountDialog.Builder(mContext,2);
                    builder.setPositiveButton( new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else {
                    ToastUtils.show(mContext, errorInfo + "," + "删除失败");
                }
            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {
                DialogHelper.stopProgressDlg();
                // The exception text is appended as is, so a null errorInfo shows as "null".
                ToastUtils.show(mContext, "删除异常" + errorInfo);
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(mContext, "删除超时");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                // Other-device login only closes the dialog and shows nothing.
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestJson(String json) {

            }
        });

    }

    /**
     * 获取积分
     */
    public void getIntegral() {
        // Runs without a loading dialog. Token timeout and other-device login clear session data
        // through AppUtils.clearDataAndSignOut. Failure and exception are ignored, so the listener
        // receives the score string only on success.
        helper.getSource(mContext, new JsonHandler<String>() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(String orderList, String successInfo) {
                mListener.onIntegralSuccess(orderList);
            }

            @Override
            public void onRequestFailure(String errorInfo) {

            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {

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

    public void getUpdateView() {
        HttpHelper hlpr = new HttpHelper();
        // Update check with no dialog. Only a successful response is forwarded to onUpdateLoad;
        // every other outcome is silent.
        hlpr.upDate(mContext, new JsonHandler<DownLoad>() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(DownLoad jobject, String successInfo) {
                mListener.onUpdateLoad(jobject);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }

    /**
     * 获取二维码文本（账号与密码MD5）
     * */
    public String getQRText(){
        // Returns the stored user name and the MD5 of the stored password, each wrapped in braces.
        // For example, user name u1 yields {u1}{hash}.
        StringBuffer strBuffer_utf8 = new StringBuffer();
        // The stored password is decrypted before hashing, so the hash is taken over the plain
        // value, not the stored form.
        String pwd = DigestUtils.getMD5(DigestUtils.decrypt(PreferencesUtils.getString(mContext,"preferences_user_pwd")));
        //拼接账号密码
        strBuffer_utf8.append("{").append(PreferencesUtils.getString(mContext,"preferences_user_name")).append("}")
                .append("{").append(pwd).append("}");//密码
        return strBuffer_utf8.toString();
    }

    //根据手机号获取钱包信息
    public void getWalletByPhone(){
        // Raw JsonHandler: the parsed result is ignored and onWalletByPhone receives successInfo,
        // the success message string. All other outcomes are silent.
        new HttpHelper
                ().getWalletByPhone(mContext, new JsonHandler() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(Object result, String successInfo) {
                mListener.onWalletByPhone(successInfo);

            }

            @Override
            public void onRequestFailure(String errorInfo) {

            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {

            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }

    //获取用户是否能进行免密支付
    public void getNoPasswordPayStatus(){
        // Sends the current token explicitly. Success passes the Boolean status to
        // onGetSignStatus. Failure shows its text only when it is non-empty, while exception shows
        // its text unchecked.
        new HttpHelper().getUserNoPayStatus(mContext, AppApplication.getToken(), new JsonHandler<Boolean>() {
            @Override
            public void onRequestStart() {
                DialogHelper.showProgressDlg(mContext, mContext.getString(R.string.loading));
            }

            @Override
            public void onRequestSuccess(Boolean jobject, String successInfo) {
                DialogHelper.stopProgressDlg();
                mListener.onGetSignStatus(jobject);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                DialogHelper.stopProgressDlg();
                if (!TextUtils.isEmpty(errorInfo)){
                    ToastUtils.show(mContext, errorInfo);
                }
            }

            @Override
            public void onRequestException(String errorInfo, Throwable e) {
                DialogHelper.stopProgressDlg();
                ToastUtils.show(mContext, errorInfo);
            }

            @Override
            public void onRequestTokenTimeout() {
                DialogHelper.stopProgressDlg();
                // Token timeout shows a fixed over-time message rather than signing out as
                // getIntegral does.
                ToastUtils.show(mContext, R.string.request_over_time);

            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                DialogHelper.stopProgressDlg();
            }

            @Override
            public void onRequestJson(String json) {
                // Delivery of the raw JSON also closes the dialog, alongside the success and
                // failure callbacks.
                DialogHelper.stopProgressDlg();
            }
        });
    }
}
