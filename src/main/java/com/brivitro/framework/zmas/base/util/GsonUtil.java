/*
 * Wraps one shared Gson instance for turning objects into JSON and parsing JSON into a given
 * class.
 */
package com.brivitro.framework.zmas.base.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * @return 解析失败时为null
     */
    public static <T> T parse(String json, Class<T> clazz) {
        // Any exception from Gson, such as one from malformed JSON, is swallowed and turned into
        // null.
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
