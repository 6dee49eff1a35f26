/*
 * Loads one page of nearby boxes and reports the outcome to the caller's Handler as message codes.
 * City, longitude and latitude come from values stored in SPUtil, so they must be saved before
 * calling; missing ones are sent as null. A validated list arrives as message 1002 with the list
 * as obj; invalid data, failure or exception all send 1003. A timed-out token or login on another
 * device clears stored data and signs the user out instead of messaging the Handler.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.os.Handler;

import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.NearbyAllBox;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.List;

public class AllBoxModel {
    private Context mContext;
    private Handler mhandler;
    private HttpHelper helper;
    private SPUtil spUtil;
    public AllBoxModel(Context mContext, Handler handler) {
        this.mContext=mContext;
        this.mhandler=handler;
        helper=new HttpHelper();
        spUtil=new SPUtil(mContext);
    }

    /**
     * pageNo is passed straight to the request; paging rules live in HttpHelper.
     */
    public void getNearbyAllboXListData(int pageNo) {
        // A new HttpHelper replaces the one made in the constructor on each call.
        helper=new HttpHelper();
        helper.getNearbyAllBox(mContext,spUtil.getString("city",null), spUtil.getString("longitude",null), spUtil.getString("latitude",null), pageNo, new JsonHandler<List<NearbyAllBox>>() {
            @Override
            public void onRequestTokenTimeout() {
                AppUtils.clearDataAndSignOut(mContext);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                AppUtils.clearDataAndSignOut(mContext);

            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(List<NearbyAllBox> object, String json) {
                // Only a list ValidateUtils.validateConnection accepts reaches the Handler;
                // anything else is reported as 1003, like a failure.
                if (ValidateUtils.validateConnection(object)){
                    mhandler.obtainMessage(1002, object).sendToTarget();
                }else {
                    mhandler.sendEmptyMessage(1003);
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                mhandler.sendEmptyMessage(1003);
            }

            @Override
            public void onRequestException(String errorMessage, Throwable throwable) {
                mhandler.sendEmptyMessage(1003);
            }
        });
    }
}
