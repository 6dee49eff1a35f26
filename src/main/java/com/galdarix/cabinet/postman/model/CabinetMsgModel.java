/*
 * Loads cabinet detail for a trade number and hands it to an OnCabinetMsgListener, showing a
 * spinner while waiting. The request start shows the spinner and hides the scroll content;
 * success, failure and exception hide the spinner and show the content again. Failure and
 * exception both report through onOrderCountFailure. The constructor's views and listener must
 * belong to a live screen, since callbacks touch them directly.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;
import com.galdarix.cabinet.postman.interfaces.OnCabinetMsgListener;

public class CabinetMsgModel {
     private Context mContext;
     private OnCabinetMsgListener mListener;
    private HttpHelper helper;
    private SpinKitView spinKitView;
    private ScrollView scrollView;
    public CabinetMsgModel(Context context, OnCabinetMsgListener listener, SpinKitView spinKitView, ScrollView mainew) {
        this.mContext=context;
        this.mListener=listener;
        this.spinKitView=spinKitView;
        this.scrollView=mainew;
        helper=new HttpHelper();
    }
    public void getGoodesDetailByGoodesNo(String tradewaterno) {
        // A fresh local helper is created for each call and shadows the field.
        HttpHelper helper=new HttpHelper();
        helper.getGoodesOrderDetailByOrderNo(mContext, tradewaterno, new JsonHandler<NearbyAllBoxDetail>() {
            @Override
            public void onRequestStart() {
                spinKitView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(NearbyAllBoxDetail object, String json) {
                // The listener is called before the views are restored and receives the object
                // without a null check.
                mListener.onCabinetMsg(object);
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            // This callback, the login-elsewhere callback and raw JSON leave the views
            // as onRequestStart set them.
            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            // Failure and exception are reported the same way, so the listener cannot tell them
            // apart.
            @Override
            public void onRequestFailure(String errorInfo) {
                mListener.onOrderCountFailure();
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestException(String errorMessage, Throwable throwable) {
                mListener.onOrderCountFailure();
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }
}
