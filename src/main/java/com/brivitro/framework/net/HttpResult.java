/*
 * Has no setters, so its fields are filled only by reflection, for example when a Callback parses
 * a response with Gson.
 */
package com.brivitro.framework.net;

/**
 * 推送接口的通用返回：是否成功、消息及数据
 */
public class HttpResult<T> {
    private boolean success;
    private String message;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
