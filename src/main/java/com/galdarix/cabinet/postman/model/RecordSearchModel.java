/*
 * Runs the courier's fuzzy search of delivery records by waybill number or customer phone and
 * reports each outcome to the caller's Handler as a message code instead of a return value. Both
 * search methods map callbacks the same way: 1001 carries the List<Record>, 1002 means rejected
 * input or server failure, 1003 an exception, 1004 a token timeout and 1005 a login on another
 * device. It also launches activities from the held Context.
 */
package com.galdarix.cabinet.postman.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.Record;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.List;

/**
 * 配送记录model
 *
 */
public class RecordSearchModel {
    /**
     * Used for the HTTP call, for toasts and for starting activities; gotoActivity needs it to be
     * an Activity when asked to finish.
     */
    private Context mContext;
    /**
     * Receives every search outcome; messages are posted to it, so its Looper's thread is where
     * results are handled.
     */
    private Handler mhandler;
    private HttpHelper mHelper;

    public RecordSearchModel(Context context, Handler handler) {
        this.mContext = context;
        this.mhandler = handler;
        mHelper = new HttpHelper();

    }

    /**
     * 模糊查询工单
     *
     * @param expressNoOrPhone 运单号或者客户电话号码
     *
     */
    public void getPostRecord(String expressNoOrPhone) {
        // Input that fails ValidateUtils.validateString never reaches the network; the else branch
        // shows a prompt and sends 1002, the same code as a server failure.
        if (ValidateUtils.validateString(expressNoOrPhone)) {
            // A new HttpHelper replaces the one built in the constructor on every search.
            mHelper = new HttpHelper();
            mHelper.searchByExpressNoOrPhone(mContext, expressNoOrPhone, new JsonHandler<List<Record>>() {
                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestSuccess(List<Record> result, String resultStr) {
                    // obtainMessage stores the list in obj, so the handler must cast msg.obj back
                    // to List<Record> for code 1001.
                    mhandler.obtainMessage(1001,
                            result).sendToTarget();

                }

                @Override
                public void onRequestJson(String json) {

                }

                @Override
                public void onRequestFailure(String errorInfo) {
                    mhandler.sendEmptyMessage(1002);
                }

                @Override
                public void onRequestException(String erroStr, Throwable e) {
                    mhandler.sendEmptyMessage(1003);
                }

                @Override
                public void onRequestTokenTimeout() {
                    mhandler.sendEmptyMessage(1004);
                }

                @Override
                public void onRequestLoginedAnotherDevice() {
                    mhandler.sendEmptyMessage(1005);
                }
            });
        } else {
            ToastUtils
                    .show(mContext,
                            "请输入用户手机号或者运单号");
            // Without this message, the handler would get nothing back for rejected input.
            mhandler.sendEmptyMessage(1002);
        }
    }

    /**
     * 模糊查询工单
     *
     * @param expressNoOrPhone 运单号或者客户电话号码
     *
     */
    public void getPostRecordpage(String expressNoOrPhone, int pageNum) {
        // Follows the same flow as getPostRecord, with pageNum passed on to the paged request;
        // each 1001 message holds only the list returned for that one page.
        if (ValidateUtils.validateString(expressNoOrPhone)) {
            mHelper = new HttpHelper();
            mHelper.searchByExpressNoOrPhonepage(mContext, expressNoOrPhone, pageNum, new JsonHandler<List<Record>>() {
                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestSuccess(List<Record> result, String resultStr) {
                    mhandler.obtainMessage(1001,
                            result).sendToTarget();

                }

                @Override
                public void onRequestJson(String json) {

                }

                @Override
                public void onRequestFailure(String errorInfo) {
                    mhandler.sendEmptyMessage(1002);
                }

                @Override
                public void onRequestException(String erroStr, Throwable e) {
                    mhandler.sendEmptyMessage(1003);
                }

                @Override
                public void onRequestTokenTimeout() {
                    mhandler.sendEmptyMessage(1004);
                }

                @Override
                public void onRequestLoginedAnotherDevice() {
                    mhandler.sendEmptyMessage(1005);
                }
            });
        } else {
            ToastUtils
                    .show(mContext,
                            "请输入用户手机号或者运单号");
            mhandler.sendEmptyMessage(1002);
        }
    }

    /**
     * Starts cls from the held Context and copies bundle's extras only when it is non-null. With
     * isFinish true, the Context is cast to Activity and finished after startActivity, so a
     * non-Activity Context throws ClassCastException at that point.
     */
    public void gotoActivity(Class<?> cls, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
        if (isFinish) {
            ((Activity) mContext).finish();
        }
    }
}
