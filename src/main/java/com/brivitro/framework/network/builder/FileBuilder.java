/*
 * Builds a multipart form POST for uploads. addFile calls add file parts immediately, while params
 * are added as text parts only in execute, after the files and in map order. The built body then
 * goes to OtherRequest together with the inherited url, tag, headers, single-request settings and
 * cache type.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.OtherRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件上传构造器，参数和文件以multipart/form-data方式post
 */
public class FileBuilder extends HttpRequestBuilder<FileBuilder> implements HasParamsable {

    private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);

    /**
     * @param name     表单字段名
     * @param fileName 文件名
     * @param file     上传的文件
     */
    public FileBuilder addFile(String name, String fileName, File file) {
        // Every file part is sent as application/octet-stream, whatever its extension.
        multipart.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    /**
     * @param content  上传的内容
     */
    public FileBuilder addFile(String name, String fileName, byte[] content) {
        multipart.addFormDataPart(name, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), content));
        return this;
    }

    @Override
    public void execute(Callback callback) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are sent through String.valueOf, so a null value is sent as the text
                // "null".
                multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // content is null, and params are passed along even though they are already in the
        // multipart body.
        new OtherRequest(multipart.build(), null, "POST", url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }

    @Override
    public FileBuilder params(Map<String, Object> params) {
        // Replaces the whole map; use addParams to add to it.
        this.params = params;
        return this;
    }

    @Override
    public FileBuilder addParams(String key, Object val) {
        if (this.params == null) {
            // A LinkedHashMap keeps parameters in insertion order.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
