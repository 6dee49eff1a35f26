/*
 * Fetches booking entries for the stored login name and reports to the caller's Handler: 1002
 * carries the list as obj, 1003 signals failure or exception. Token timeout and login on another
 * device send nothing, so the Handler gets no message in those cases.
 */
package com.galdarix.cabinet.postman.model;

import android.content.Context;
import android.os.Handler;

import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.PostByAppointmentEntity;
import com.galdarix.cabinet.postman.utils.SPUtil;

import java.util.List;

public class BookingPostModel {
    private HttpHelper helper;
    private Context mContext;
    private Handler mhandler;
    private SPUtil spUtil;
    public BookingPostModel(Context context, Handler handler) {
        this.mContext=context;
        this.mhandler=handler;
        helper=new HttpHelper();
        spUtil=new SPUtil(mContext);
    }

    public void getPostByAppointmentInfo() {
        // The stored "name" is sent as the user key; if absent, null is passed.
        helper.getPostByAppointment(mContext, spUtil.getString("name",null), new JsonHandler<List<PostByAppointmentEntity>>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(List<PostByAppointmentEntity> object, String json) {
                // The list is forwarded unchecked, so an empty result still arrives as 1002.
                mhandler.obtainMessage(1002, object).sendToTarget();
            }

            @Override
            public void onRequestTokenTimeout() {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestFailure(String errorInfo) {
                mhandler.sendEmptyMessage(1003);

            }

            @Override
            public void onRequestException(String errorMessage, Throwable throwable) {
                mhandler.sendEmptyMessage(1003);
            }

            @Override
            public void onRequestJson(String json) {

            }
        });
    }
}
