/*
 * Loads order-box details for a trade number and reports them to an OnBoxMsgListener while
 * toggling a loading spinner. Starting the request shows the spinner and hides the scroll content;
 * every later callback hides the spinner and shows the content again, so the screen is never left
 * loading. Only the first box in the result is used. The listener hears only success, an empty
 * result or a plain failure; token timeout, login elsewhere and exceptions just restore the views.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.interfaces.OnBoxMsgListener;

import java.util.List;

public class BoxMsgModle {
    private HttpHelper helper;
    private Context mContext;
    private OnBoxMsgListener mListener;
    private SpinKitView spinKitView;
    private ScrollView scrollView;
    public BoxMsgModle(Context mContext, OnBoxMsgListener listener, SpinKitView spinKitView, ScrollView scrollView) {
        this.mContext=mContext;
        this.mListener=listener;
        this.spinKitView=spinKitView;
        this.scrollView=scrollView;
        helper=new HttpHelper();
    }
    /**
     * Holds the first box of the latest successful result; it stays null until one arrives.
     */
    private OrderBox orderBox;
    public void getOrderBoxMsg(String tradewaterno) {
        helper.getOrderBoxMsg(mContext, tradewaterno, new JsonHandler<List<OrderBox>>() {
            @Override
            public void onRequestStart() {
                spinKitView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(List<OrderBox> object, String json) {
                // An empty result is treated as a failure, so the listener never receives a null
                // box.
                if (object.isEmpty()) {
                    mListener.onOrderBoxFailure();
                    spinKitView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    return;
                }
                // Any boxes after the first are ignored.
                orderBox=object.get(0);
                mListener.onBoxMsg(orderBox);
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            // No listener call here, so the caller must not wait on a callback after a timeout.
            @Override
            public void onRequestTokenTimeout() {
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                mListener.onOrderBoxFailure();
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestException(String errorMessage, Throwable throwable) {
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            // Raw JSON delivery also restores the views, so the content becomes visible even if no
            // success or failure follows.
            @Override
            public void onRequestJson(String json) {
                spinKitView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }
}
