/*
 * Sends a string as a POST body. The body is created in execute from the current content and
 * mediaType, so those setters can be called in any order beforehand. content is also passed on to
 * OtherRequest.
 */
package com.brivitro.framework.network.builder;

import com.brivitro.framework.network.callback.Callback;
import com.brivitro.framework.network.request.OtherRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * post字符串请求构造器，content按mediaType(默认text/plain;charset=utf-8)作为请求体
 */
public class PostStringBuilder extends HttpRequestBuilder<PostStringBuilder> {

    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public void execute(Callback callback) {
        // RequestBody.create pairs the chosen media type with the string; content goes in both as
        // the body and as a separate argument.
        new OtherRequest(RequestBody.create(mediaType, content), content, "POST", url, tag, params, headers, isSingle, iSingleKey, cache).build(callback);
    }
}
