/*
 * Carries a service reply: a success flag, a message and a typed result. There are only getters,
 * so the fields can only be filled reflectively, for example by a JSON parser.
 */
package com.brivitro.framework.zmas.base.net.bean;

/**
 * ZMAS服务接口的通用返回：是否成功、消息及数据
 */
public class Response<T> {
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

    @Override
    public String toString() {
        return "Response{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
