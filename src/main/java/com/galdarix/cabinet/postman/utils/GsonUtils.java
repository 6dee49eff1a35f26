/*
 * Thin wrappers over one shared Gson instance that turn JSON into objects or lists, and objects
 * back into JSON text.
 */
package com.galdarix.cabinet.postman.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T deserialiFromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // Null or empty JSON gives an empty list. Otherwise the text must be a JSON array, or
        // getAsJsonArray throws IllegalStateException, and each element is mapped to clazz. For
        // example, "[{},{}]" yields two objects.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }

    public static String serializToStr(Object obj) {
        return gson.toJson(obj);
    }
}
