/*
 * Reads single fields out of server JSON replies with org.json. Every getter goes through parse,
 * which turns malformed text into an empty object, so callers get defaults (0 or an empty string)
 * instead of an exception. getValues gathers several fields as strings into one map.
 */
package com.galdarix.cabinet.postman.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    /**
     * On a JSONException the stack trace is printed and an empty object is returned, so every opt
     * lookup that follows yields its default.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Every requested key ends up in the map, and a missing one maps to the empty string that
     * optString returns. For example, {"infoCode":1} with keys infoCode and amount gives
     * {infoCode=1, amount=}.
     */
    private static Map<String, String> getValues(String json, String... keys) {
        JSONObject object = parse(json);
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            map.put(key, object.optString(key));
        }
        return map;
    }

    /**
     * optInt also converts numeric strings, so "infoCode":"200" yields 200; a missing or
     * non-numeric value yields 0.
     */
    public static int getInfoCode(String json) {
        return parse(json).optInt("infoCode");
    }

    public static String getData(String json) {
        return parse(json).optString("data");
    }

    public static String getRegisterMessage(String json) {
        return parse(json).optString("message");
    }

    public static String getRemainingTime(String json) {
        return parse(json).optString("remainingTime");
    }

    public static Map<String, String> getWaterNo(String json) {
        return getValues(json, "infoCode", "tradewaterno");
    }

    public static Map<String, String> getWalletByPhone(String json) {
        return getValues(json, "infoCode", "amount");
    }

    /**
     * Puts the reply's data field under the key version; it is the empty string when data is
     * absent.
     */
    public static Map<String, Object> getVersionName(String json) {
        Map<String, Object> map = new HashMap<>();
        map.put("version", parse(json).optString("data"));
        return map;
    }

    /**
     * Joins the elements of a JSON array with commas: ["a","b"] gives "a,b" and [] gives "". Text
     * that is not an array is returned exactly as it came.
     */
    public static String getRepeatID(String json) {
        try {
            JSONArray array = new JSONArray(json);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                sb.append(i == 0 ? "" : ",").append(array.optString(i));
            }
            return sb.toString();
        } catch (JSONException e) {
            return json;
        }
    }

    public Map<String, String> getGoodesOrder(String json) {
        return getValues(json, "infoCode", "orderNo");
    }
}
