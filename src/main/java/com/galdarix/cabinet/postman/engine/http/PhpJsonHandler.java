/*
 * Handles responses with a state/result envelope instead of infoCode/data. onSuccess reads both
 * fields, deserializes bracketed result text into T through its own reflective convertToEntry, and
 * routes by state to the ISimpleResponseHandler callbacks. Success is state 1001, and the raw-JSON
 * argument of onRequestSuccess is always an empty string.
 */
package com.galdarix.cabinet.postman.engine.http;

import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.Logger;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhpJsonHandler<T> extends TextHttpResponseHandler implements ISimpleResponseHandler<T> {
    /**
     * When an object result contains this key, its value is deserialized in place of the whole
     * object.
     */
    private static final String JSON_KEY_LIST = "list";

    @Override
    public void onStart() {
        super.onStart();
        Logger.gLog().e("start Request:[" + getRequestURI() + "]");
        onRequestStart();
    }

    public PhpJsonHandler() {

    }

    /**
     * @param string json字符串
     * @return json Entity
     */
    protected T convertToEntry(String string) {
        @SuppressWarnings("rawtypes")
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        try {
            return GsonUtils.deserialiFromJson(string, type);
        } catch (Exception e) {
            e.printStackTrace();
            onRequestException(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String toReturn) {
        Logger.gLog().e("OnSuccess:[" + getRequestURI() + "]" + toReturn);
        int state = 0;
        String result = "";
        try {
            JSONObject sth = new JSONObject(toReturn);
            // getInt and getString throw on missing fields. A body without state leaves state at 0
            // and ends in onRequestFailure; a body with state but no result keeps the state with
            // an empty result.
            state = sth.getInt("state");
            result = sth.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (state == 1001) {
            if (result.startsWith("[") && result.endsWith("]")) {
                // Unlike JsonHandler, the entry is passed on even when convertToEntry returned
                // null after reporting an exception.
                onRequestSuccess(convertToEntry(result), "");
            } else if (result.startsWith("{") && result.endsWith("}")) {
                String list = null;
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    if (object.has(JSON_KEY_LIST)) {
                        list = object.getString(JSON_KEY_LIST);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: result {"list":[...],"total":3} delivers only the list array, while
                // {"id":1} is deserialized whole.
                if (object.has(JSON_KEY_LIST)) {
                    onRequestSuccess(convertToEntry(list), "");
                } else {
                    onRequestSuccess(convertToEntry(result), "");
                }
            } else {
                onRequestSuccess((T) result, "");
            }
        } else if (state == 1004) {
            // 1004 and 504 map to token timeout and login on another device, as in JsonHandler.
            onRequestTokenTimeout();
        } else if (state == 504) {
            onRequestLoginedAnotherDevice();
        } else {
            // On any other state, the result text serves as the failure message.
            onRequestFailure(result);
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
