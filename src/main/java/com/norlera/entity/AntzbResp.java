/*
 * Mutable bean with no logic. The fields start as status 0, null message and null data, so a
 * status that was never set reads as the success value.
 */
package com.norlera.entity;

/**
 * 提交进度消息，序列化成JSON后经广播交给网页的errorhandler。
 * status：0 成功，-1 失败，1 提示。
 */
public class AntzbResp {
    private int status;
    private String message;
    private Object data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
