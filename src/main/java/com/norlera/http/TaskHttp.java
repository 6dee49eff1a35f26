/*
 * Client for the task server. One OkHttp client is shared across the package. submitTaskContent
 * builds a form POST, runs it on the calling thread and turns the status into a success or failure
 * callback. toMap flattens response headers for this class and for AliyunPartHttp.
 */
package com.norlera.http;

import com.norlera.base.BaseHttpCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 任务服务器接口
 */
public class TaskHttp {

    /**
     * 任务服务器地址，系统属性 norlera.task.host 可改指别处
     */
    public static final String TASK_HOST = "https://task.norlera.example";

    /**
     * Static so that the connection pool and threads are reused by every request in the package.
     */
    static final OkHttpClient client = new OkHttpClient();

    /**
     * The instance holds no state of its own, so fresh instances are interchangeable.
     */
    public static TaskHttp newInstance() {
        return new TaskHttp();
    }

    /**
     * 提交一个任务对象的文本内容（媒体ID已换成URL）：POST 表单 taskId、addId、pid、jsonStr 到 /task/submit。
     * 请求在调用线程上同步执行，回调也在该线程：HTTP 2xx 交回响应体 {"code":..,"message":..}，
     * 其余状态码或网络错误走 onFailure。
     */
    public void submitTaskContent(String taskId, String addId, String pid, String jsonStr, BaseHttpCallback callback) {
        FormBody body = new FormBody.Builder()
                .add("taskId", taskId)
                .add("addId", addId)
                .add("pid", pid)
                .add("jsonStr", jsonStr)
                .build();
        Request request = new Request.Builder()
                .url(System.getProperty("norlera.task.host", TASK_HOST) + "/task/submit")
                .post(body)
                .build();
        int code;
        Map<String, String> headers;
        String respStr;
        try (Response response = client.newCall(request).execute()) {
            code = response.code();
            headers = toMap(response.headers());
            // The body is read inside the try block because it can only be read while the response
            // is open. A missing body becomes an empty string.
            respStr = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            callback.onFailure(-1, e.getMessage());
            return;
        }
        if (code >= 200 && code < 300) {
            callback.onSuccess(headers, respStr);
        } else {
            // Failures pass the body text rather than the status message, so the caller sees the
            // server's error payload.
            callback.onFailure(code, respStr);
        }
    }

    /**
     * For a header that appears more than once, Headers.get returns the last value, so only one
     * value per name survives in the map.
     */
    static Map<String, String> toMap(Headers headers) {
        Map<String, String> map = new HashMap<>();
        for (String name : headers.names()) {
            map.put(name, headers.get(name));
        }
        return map;
    }
}
