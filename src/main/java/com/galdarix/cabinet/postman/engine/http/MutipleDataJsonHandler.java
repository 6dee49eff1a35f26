/*
 * Handles the same infoCode/data/message envelope as JsonHandler, except that data is always taken
 * as a string, so a boolean data field arrives as the text "true" or "false". Besides isZto and
 * nickName, it stores userCityCode through UserUtil and clears it when the field is empty or null.
 * Routing by infoCode matches JsonHandler, and onSuccess is final here.
 */
package com.galdarix.cabinet.postman.engine.http;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.utils.Logger;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler whose "data" is always read as a string; also stores nickName and userCityCode.
 */

public abstract class MutipleDataJsonHandler<T> extends JsonHandler<T> {
    @Override
    public void onStart() {
        super.onStart();
        Logger.gLog().e("start Request:[" + getRequestURI() + "]");
        onRequestStart();
    }
    @Override
    public final void onSuccess(int statusCode, Header[] headers, String toReturn) {
        Logger.gLog().e("OnSuccess:[" + getRequestURI() + "]" + toReturn);
        int state = 0;
        String result = "";
        String message = "";
        try {
            JSONObject sth = new JSONObject(toReturn);
            // A missing or non-numeric infoCode reads as 0 and ends in onRequestFailure.
            state = sth.optInt("infoCode");
            Log.d("MutipleDataJsonHandler", "state=>>>" + state+"");
            result = sth.optString("data");
            message = sth.optString("message");
            // Unlike JsonHandler, a non-boolean isZto throws straight to the outer catch, which
            // skips the nickName and userCityCode steps; state, result and message have already
            // been read by then.
            if (sth.has("isZto")) {
                AppApplication.isZto = sth.getBoolean("isZto");
            } else {
                AppApplication.isZto = false;
            }
            if (!TextUtils.isEmpty(sth.optString("nickName")) && sth.optString("nickName") != null && !"null".equals(sth.optString("nickName"))) {
                String nickName = sth.optString("nickName");
                if (!TextUtils.isEmpty(nickName) && !"null".equals(nickName)) {
                    Log.d("MutipleDataJsonHandler", "JsonHandler==nickName=>" + nickName);
                    new SPUtil(AppApplication.getContext()).save("nickName", nickName + "");
                }
            }
            // The stored city code follows each parsed response that reaches this step: a usable
            // value replaces it, and anything else clears it.
            if (!TextUtils.isEmpty(sth.optString("userCityCode")) && sth.optString("userCityCode") != null && !"null".equals(sth.optString("userCityCode"))) {
                String userCityCode = sth.optString("userCityCode");
                if (!TextUtils.isEmpty(userCityCode) && !"null".equals(userCityCode)) {
                    Log.d("MutipleDataJsonHandler", "JsonHandler==userCityCode=>" + userCityCode);
                    UserUtil.setUserCityCode(userCityCode);
                } else {
                    UserUtil.clearUserCityCode();
                }
            } else {
                UserUtil.clearUserCityCode();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bracketed data goes through the inherited convertToEntry, whose type lookup sees this
        // class as the generic superclass of the concrete handler. Other text reaches T through an
        // unchecked cast.
        if (state == 200) {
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
                onRequestSuccess((T) result, toReturn);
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
}
