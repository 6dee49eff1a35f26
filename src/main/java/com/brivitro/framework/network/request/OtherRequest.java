/*
 * Builds the request for verbs other than GET and picks its body from three sources in a fixed
 * order. method() first asks OkHttp whether the verb may carry a body at all. If it may, an
 * explicit requestBody wins. Otherwise content is sent as UTF-8 plain text. Last come the params,
 * sent as a URL-encoded form that is empty when there are no params.
 */
package com.brivitro.framework.network.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

/**
 * POST/PUT/DELETE/PATCH/HEAD请求。请求体依次取requestBody、content(文本)、params(表单)
 */
public class OtherRequest extends HttpRequest {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final RequestBody requestBody;
    private final String content;
    private final String method;

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag, Map<String, Object> params, Map<String, String> headers, boolean isSingle, ISingleKey iSingleKey, CacheType cache) {
        super(url, tag, params, headers, isSingle, iSingleKey, cache);
        this.requestBody = requestBody;
        this.content = content;
        this.method = method;
    }

    @Override
    protected void method(Request.Builder builder) {
        // HEAD has no body, so its params are not sent.
        if (!HttpMethod.permitsRequestBody(method)) {
            builder.method(method, null);
            return;
        }
        RequestBody body = requestBody;
        // Any non-null content, even one of zero length, is used ahead of params; it is used only
        // when no requestBody was given.
        if (body == null && content != null) {
            body = RequestBody.create(MEDIA_TYPE_PLAIN, content);
        }
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Null values are dropped rather than sent as text; other values go through
                    // toString(), so the number 3 is sent as "3".
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
            // An empty form is still a body, which OkHttp needs for verbs such as POST that
            // require one.
            body = form.build();
        }
        builder.method(method, body);
    }
}
