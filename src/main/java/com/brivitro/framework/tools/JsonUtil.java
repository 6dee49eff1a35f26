/*
 * Parses JSON into a class with one shared Gson instance, logging any parse error and returning
 * null.
 */
package com.brivitro.framework.tools;

import com.google.gson.Gson;

/**
 * Json解析工具类
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 解析失败返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
