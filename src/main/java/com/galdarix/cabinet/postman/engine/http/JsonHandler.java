/*
 * Turns a text HTTP response with an infoCode/data/message envelope into typed callbacks.
 * onSuccess reads the envelope, records isZto and nickName as side effects, then routes by
 * infoCode to the ISimpleResponseHandler methods a subclass implements. Object or array data is
 * deserialized into T by convertToEntry, which finds T by reflection on the subclass's generic
 * superclass. Transport failures go to onRequestException, and onStart announces each request
 * through onRequestStart.
 */
package com.galdarix.cabinet.postman.engine.http;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.Logger;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonHandler<T> extends TextHttpResponseHandler implements ISimpleResponseHandler<T> {
    @Override
    public void onStart() {
        super.onStart();
        Logger.gLog().e("start Request:[" + getRequestURI() + "]");
        onRequestStart();
    }

    public JsonHandler() {

    }

    /**
     * @param string json字符串
     * @return json Entity
     */
    protected T convertToEntry(String string) {
        // T is the type argument of the immediate generic superclass, so the concrete handler must
        // extend this class, or a subclass that keeps one type parameter, with a concrete type; a
        // raw subclass fails this cast.
        @SuppressWarnings("rawtypes")
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        // On a parse error onRequestException is called and null is returned; onSuccess then does
        // not call onRequestSuccess.
        try {
            return GsonUtils.deserialiFromJson(string, type);
        } catch (Exception e) {
            e.printStackTrace();
            onRequestException(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String toReturn) {
        Logger.gLog().e("OnSuccess:[" + getRequestURI() + "]" + toReturn);
        // If the body is not valid JSON, the catch below leaves state at 0, so the response ends
        // in onRequestFailure with an empty message.
        int state = 0;

        String result = "";
        String message = "";
        Boolean dataBool = false;
        boolean dataIsBool = false;
        try {
            JSONObject sth = new JSONObject(toReturn);
            state = sth.optInt("infoCode");
            Log.d("JsonHandler", "state=>>>" + state+"");
            Object objDta = sth.opt("data");
            // A boolean data field is kept as a Boolean and delivered as T on success; anything
            // else is read in its string form, which is empty when data is absent.
            if (objDta instanceof Boolean) {
                dataBool = sth.optBoolean("data");
                dataIsBool = true;
            } else {
                result = sth.optString("data");
            }
            message = sth.optString("message");
            // isZto is reset to false when absent; the inner catch stops a non-boolean isZto from
            // skipping the nickName step.
            try {
                if (sth.has("isZto")) {
                    AppApplication.isZto = sth.getBoolean("isZto");
                } else {
                    AppApplication.isZto = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // optString yields the text "null" for a JSON null, so that text is excluded along
            // with empty strings before nickName is saved.
            if (!TextUtils.isEmpty(sth.optString("nickName")) && sth.optString("nickName") != null && !sth.optString("nickName").equals("null")) {
                String nickName = sth.optString("nickName");
                if (!TextUtils.isEmpty(nickName) && nickName != null && !nickName.equals("null")) {
                    Log.d("JsonHandler", "JsonHandler==nickName=>" + nickName);
                    new SPUtil(AppApplication.getContext()).save("nickName", nickName + "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Routing by infoCode: 200 is success, 1004 is token timeout, 504 is login on another
        // device, 909 hands the raw data string to onRequestJson, and anything else reports
        // message.
        if (state == 200) {
            if (!dataIsBool) {
                // Bracketed data is deserialized; a null entry means convertToEntry has already
                // reported an exception, so no success is sent. Other text, such as a plain
                // number, reaches T through an unchecked cast.
                if (result.startsWith("[") && result.endsWith("]")) {
                    T entry = convertToEntry(result);
                    if (entry != null) {
                        onRequestSuccess(entry, toReturn);
                    }
                } else if (result.startsWith("{") && result.endsWith("}")) {
                    T entry = convertToEntry(result);
                    if (entry != null) {
                        onRequestSuccess(entry, toReturn);
                    }
                } else {
                    Log.e("XXXXXXXXXXXXXX", "resut=" + result);
                    onRequestSuccess((T) result, toReturn);
                }
            } else {
                onRequestSuccess((T) dataBool, toReturn);
            }
        } else if (state == 1004) {
            onRequestTokenTimeout();
        } else if (state == 504) {
            onRequestLoginedAnotherDevice();
        } else if (state == 909) {
            onRequestJson(result);
        } else {
            onRequestFailure(message);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String toReturn, Throwable throwable) {
        Logger.gLog().e("request Failure:[" + getRequestURI() + "]");
        Logger.gLog().e("Failure:[" + toReturn + "],[" + throwable.getMessage() + "]");
        onRequestException(toReturn, throwable);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        Logger.gLog().e("onCancel:[" + getRequestURI() + "]");
    }

    @Override
    public void onRetry(int retryNo) {
        Logger.gLog().e("Retry:[" + getRequestURI() + "]");
    }

}
