/*
 * Uploads one local file with a synchronous PUT. It reuses TaskHttp's shared client and header
 * conversion and reports the outcome through a BaseHttpCallback.
 */
package com.norlera.http;

import android.content.Context;

import com.norlera.base.BaseHttpCallback;
import com.norlera.utils.AntzbUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 媒体文件上传到对象存储
 */
public class AliyunPartHttp {

    /**
     * 对象存储地址，系统属性 norlera.oss.host 可改指别处
     */
    public static final String OSS_HOST = "https://oss.norlera.example";

    /**
     * 把文件 PUT 到 {host}/norlera/{uid}/{文件名}。成功后把该对象的URL以文件路径为键存入SP，
     * 提交时据此把jsonStr中的媒体ID换成URL；SP中已有URL的文件不会再次排队上传，断点续传即在于此。
     * 请求在调用线程上同步执行，onSuccess 交回该URL。
     */
    public void doResumableUpload(Context context, String uid, String filePath, BaseHttpCallback callback) {
        File file = new File(filePath);
        // The object path uses uid plus the bare file name, so two files with the same name under
        // one uid map to the same URL.
        String url = System.getProperty("norlera.oss.host", OSS_HOST) + "/norlera/" + uid + "/" + file.getName();
        // guessContentTypeFromName returns null for unknown extensions, which is why the request
        // falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file))
                .build();
        int code;
        Map<String, String> headers;
        String message;
        // try-with-resources closes the response before any callback runs. Only the code, headers
        // and status message are read; the body is never consumed.
        try (Response response = TaskHttp.client.newCall(request).execute()) {
            code = response.code();
            headers = TaskHttp.toMap(response.headers());
            message = response.message();
        } catch (IOException e) {
            // A network error reports code -1, which cannot collide with an HTTP status.
            callback.onFailure(-1, e.getMessage());
            return;
        }
        if (code >= 200 && code < 300) {
            // The URL is saved before onSuccess runs, so the callback already sees the file as
            // uploaded. A non-2xx status leaves the preferences untouched.
            AntzbUtil.saveStrAttr(context, filePath, url);
            callback.onSuccess(headers, url);
        } else {
            callback.onFailure(code, message);
        }
    }
}
