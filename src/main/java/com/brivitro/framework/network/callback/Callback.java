/*
 * Reads the whole body as a string and picks T from the concrete subclass's direct generic
 * superclass. new Callback<User>(){} is parsed into User with Gson, Callback<String> returns the
 * text as it is, and a subclass with no type argument also gets the raw string. Subclasses that
 * must not buffer the body override parseResponse entirely.
 */
package com.brivitro.framework.network.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 请求回调。parseResponse在请求线程把响应体按T解析(T为String时原样返回)，
 * onResponse/onError在主线程回调
 */
public abstract class Callback<T> {

    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public T parseResponse(Response response) throws Exception {
        // string() reads the body completely, so the response body cannot be read again.
        String body = response.body().string();
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return (T) body;
        }
        Type dataType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (dataType == String.class) {
            return (T) body;
        }
        return gson.fromJson(body, dataType);
    }

    public abstract void onError(Exception e);

    public abstract void onResponse(T response);
}
