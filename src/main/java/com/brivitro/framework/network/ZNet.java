/*
 * Runs HTTP calls through one shared OkHttpClient and delivers each result to the call's Callback
 * by way of mPlatform.execute. execute first checks the result cache (requestCache), then the
 * merge table (requestSingle), and only then enqueues the OkHttp call. Success and failure go
 * through requestCallBack, which hands one network result to every call waiting under the same
 * key. requestMap and cacheMap are shared by all calls on the instance and are keyed by the
 * request's getSingleKey value. The static methods only create builders; the instance comes from
 * initClient or getInstance.
 */
package com.brivitro.framework.network;

import com.brivitro.framework.network.builder.DownLoadBuilder;
import com.brivitro.framework.network.builder.FileBuilder;
import com.brivitro.framework.network.builder.GetBuilder;
import com.brivitro.framework.network.builder.HeadBuilder;
import com.brivitro.framework.network.builder.HttpMergeRequestBuilder;
import com.brivitro.framework.network.builder.HttpRequestBuilder;
import com.brivitro.framework.network.builder.OtherRequestBuilder;
import com.brivitro.framework.network.builder.PostBuilder;
import com.brivitro.framework.network.builder.PostStringBuilder;

import com.brivitro.framework.network.request.CacheType;
import com.brivitro.framework.network.request.HttpRequest;
import com.brivitro.framework.network.request.RequestCall;
import com.brivitro.framework.network.utils.Platform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Entry point holding one shared OkHttpClient. requestMap groups merged calls by key and cacheMap
 * keeps parsed results by the same key; requestMap is a plain HashMap and cacheMap is synchronized.
 */
public class ZNet {
    /**
     * Volatile so that threads which skip the lock in initClient still see a fully constructed
     * instance.
     */
    private static volatile ZNet mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Platform mPlatform;
    /**
     * Maps a merge key to the calls waiting on it; the first call in a list is the one sent to the
     * network, and requestCallBack removes the whole list when its result is delivered.
     */
    private final Map<String, List<RequestCall>> requestMap = new HashMap<>();
    /**
     * Parsed response data stored by key for CacheType.DATA and DATA_LOAD; entries are overwritten
     * by later results, and no code here removes them.
     */
    private final Map<String, Object> cacheMap = Collections.synchronizedMap(new HashMap<String, Object>());

    public static final long DEFAULT_MILLISECONDS = 10000;

    /**
     * A null client falls back to an OkHttpClient with default settings.
     */
    public ZNet(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .build();
        } else {
            mOkHttpClient = okHttpClient;
        }
        mPlatform = Platform.get();
    }

    /**
     * initClient
     *
     * @return 单例
     */
    public static ZNet initClient(OkHttpClient okHttpClient) {
        // Double-checked locking: only the first call creates the instance, so the client passed
        // to any later call is ignored.
        if (mInstance == null) {
            synchronized (ZNet.class) {
                if (mInstance == null) {
                    mInstance = new ZNet(okHttpClient);
                }
            }
        }
        return mInstance;
    }

    /**
     * getInstance
     *
     * @return 单例默认参数
     */
    public static ZNet getInstance() {
        // Passes null, so the default client is used only if no earlier initClient call supplied
        // one.
        return initClient(null);
    }

    /**
     * 以get方式请求
     *
     * @return get请求构造器
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * 以downLoad方式请求
     *
     * @return downLoad请求构造器
     */
    public static DownLoadBuilder downLoad() {
        return new DownLoadBuilder();
    }

    /**
     * 以post方式请求
     *
     * @return postStr请求构造器
     */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * 以post方式请求
     *
     * @return post请求构造器
     */
    public static PostBuilder post() {
        return new PostBuilder();
    }

    /**
     * Same as upLoadFile; both return a fresh FileBuilder.
     */
    public static FileBuilder upLoad() {
        return new FileBuilder();
    }

    /**
     * 文件上传
     */
    public static FileBuilder upLoadFile() {
        return new FileBuilder();
    }

    /**
     * 合并多个请求构造器
     */
    public static HttpMergeRequestBuilder merge(HttpRequestBuilder... builders) {
        return new HttpMergeRequestBuilder(builders);
    }

    /**
     * Method names for verbs without a dedicated builder, passed to OtherRequestBuilder;
     * HeadBuilder passes HEAD to OtherRequest.
     */
    public static class METHOD {
        public static final String PUT = "PUT";
        public static final String DELETE = "DELETE";
        public static final String HEAD = "HEAD";
        public static final String PATCH = "PATCH";
    }

    /**
     * 以put方式请求
     *
     * @return put请求构造器
     */
    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder(METHOD.PUT);
    }

    /**
     * 以head方式请求
     *
     * @return head请求构造器
     */
    public static HeadBuilder head() {
        return new HeadBuilder();
    }

    /**
     * 以delete方式请求
     *
     * @return delete请求构造器
     */
    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder(METHOD.DELETE);
    }

    /**
     * 以patch方式请求
     *
     * @return patch请求构造器
     */
    public static OtherRequestBuilder patch() {
        return new OtherRequestBuilder(METHOD.PATCH);
    }

    /**
     * 获取回调执行器
     */
    public Executor getDelivery() {
        // Callbacks in this class do not use this executor directly; they are dispatched through
        // mPlatform.execute.
        return mPlatform.defaultCallbackExecutor();
    }

    /**
     * 获取OkHttpClient
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * 执行请求，结果通过回调返回
     */
    public <T> void execute(final RequestCall requestCall) {
        // Order matters: the cache may answer the call or stop it, then merging may attach it to
        // an in-flight request with the same key, and only a call that passes both steps is
        // enqueued.
        requestCache(requestCall, new Runnable() {
            @Override
            public void run() {
                requestSingle(requestCall, new Runnable() {
                    @Override
                    public void run() {
                        // Runs asynchronously on OkHttp's dispatcher; every outcome ends in
                        // sendFailResultCallback or sendSuccessResultCallback, which serve every
                        // call merged under this key.
                        requestCall.getCall().enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                sendFailResultCallback(e, requestCall);
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                try {
                                    // A call cancelled through cancelTag can still reach
                                    // onResponse, so it is reported as a failure instead of being
                                    // parsed.
                                    if (call.isCanceled()) {
                                        sendFailResultCallback(new IOException("Canceled!"), requestCall);
                                        return;
                                    }
                                    // A status outside 200–299, e.g. 404, becomes an IOException
                                    // carrying the code instead of being parsed.
                                    if (!response.isSuccessful()) {
                                        sendFailResultCallback(new IOException("request failed , reponse's code is : " + response.code()), requestCall);
                                        return;
                                    }
                                    Object data = requestCall.getCallback().parseResponse(response);
                                    // Only parsed successful responses are stored, so a later DATA
                                    // request with the same key is answered without the network.
                                    if (requestCall.getOkHttpRequest().getCache() == CacheType.DATA_LOAD || requestCall.getOkHttpRequest().getCache() == CacheType.DATA) {
                                        cacheMap.put(requestCall.getOkHttpRequest().getSingleKey(requestCall), data);
                                    }
                                    sendSuccessResultCallback(data, requestCall);
                                } catch (Exception e) {
                                    // Exceptions thrown by parseResponse or while dispatching the
                                    // result become failure callbacks.
                                    sendFailResultCallback(e, requestCall);
                                } finally {
                                    // Closed in finally so the body is released on every path,
                                    // including the early returns above.
                                    if (response.body() != null)
                                        response.body().close();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * With merging on, only the first call for a key runs the runnable; later calls with that key
     * are appended to its list and wait for its result through requestCallBack. Example: three
     * calls with key k that arrive before the first one finishes produce one network request and
     * three callbacks.
     */
    private void requestSingle(final RequestCall requestCall, final Runnable runnable) {
        if (requestCall.getOkHttpRequest().isSingle()) {
            if (requestMap.containsKey(requestCall.getOkHttpRequest().getSingleKey(requestCall))) {
                List<RequestCall> requestCalls = requestMap.get(requestCall.getOkHttpRequest().getSingleKey(requestCall));
                requestCalls.add(requestCall);
                requestMap.put(requestCall.getOkHttpRequest().getSingleKey(requestCall), requestCalls);
            } else {
                List<RequestCall> requestCalls = new ArrayList<>();
                requestCalls.add(requestCall);
                requestMap.put(requestCall.getOkHttpRequest().getSingleKey(requestCall), requestCalls);
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    /**
     * Chooses by cache policy: NONE goes straight to the network; DATA answers from cacheMap and
     * skips the network on a hit; DATA_LOAD answers from cacheMap when it can and then still loads
     * from the network, so its callback can fire twice.
     */
    private void requestCache(final RequestCall requestCall, final Runnable runnable) {
        if (requestCall.getOkHttpRequest().getCache() == CacheType.NONE) {
            runnable.run();
            return;
        } else if (requestCall.getOkHttpRequest().getCache() == CacheType.DATA) {
            String key = requestCall.getOkHttpRequest().getSingleKey(requestCall);
            if (cacheMap.containsKey(key)) {
                try {
                    // The cached value goes straight to this one call and bypasses requestMap, so
                    // calls merged under the key are not notified.
                    sendCacheResultCallback(cacheMap.get(key), requestCall);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendFailResultCallback(e, requestCall);
                }
            } else {
                runnable.run();
            }
        } else if (requestCall.getOkHttpRequest().getCache() == CacheType.DATA_LOAD) {
            String key = requestCall.getOkHttpRequest().getSingleKey(requestCall);
            if (cacheMap.containsKey(key)) {
                try {
                    sendCacheResultCallback(cacheMap.get(key), requestCall);
                } catch (Exception e) {
                    // A failed cache delivery is only logged, because the network load below still
                    // follows.
                    e.printStackTrace();
                }
            }
            runnable.run();
        }
    }

    /**
     * Serves a single call; a null cached value becomes an error instead of an onResponse.
     */
    private <T> void sendCacheResultCallback(final T data, final RequestCall requestCall) {
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    requestCall.getCallback().onError(new Exception("response is null"));
                } else {
                    requestCall.getCallback().onResponse(data);
                }
            }
        });
    }

    /**
     * The waiting list is drained on the executor thread, so every call merged under the key at
     * that moment receives the same exception.
     */
    public void sendFailResultCallback(final Exception e, final RequestCall requestCall) {
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                requestCallBack(requestCall, new RequestCallBack() {
                    @Override
                    public void onCallBack(RequestCall rd) {
                        if (rd != null) {
                            rd.getCallback().onError(e);
                        }
                    }
                });
            }
        });
    }

    public interface RequestCallBack {
        void onCallBack(RequestCall requestCall);
    }

    /**
     * Null parsed data is turned into a failure, so onResponse never receives null from this path.
     */
    public <T> void sendSuccessResultCallback(final T data, final RequestCall requestCall) {
        if (data == null) {
            sendFailResultCallback(new Exception("response is null"), requestCall);
            return;
        }
        mPlatform.execute(new Runnable() {
            @Override
            public void run() {
                requestCallBack(requestCall, new RequestCallBack() {
                    @Override
                    public void onCallBack(RequestCall rd) {
                        if (rd != null) {
                            rd.getCallback().onResponse(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * For a merged request, removes the key's list and invokes cb for every call in it, so the
     * next call with that key starts a new network request; if the key is absent, no callback
     * runs. A call that is not merged is passed to cb directly.
     */
    public void requestCallBack(RequestCall requestCall, RequestCallBack cb) {
        HttpRequest okHttpRequest = requestCall.getOkHttpRequest();
        if (okHttpRequest.isSingle()) {
            String singleKey = okHttpRequest.getSingleKey(requestCall);
            if (requestMap.containsKey(singleKey)) {
                List<RequestCall> httpResDatas = requestMap.get(singleKey);
                requestMap.remove(singleKey);
                for (RequestCall rd : httpResDatas) {
                    cb.onCallBack(rd);
                }
            }
        } else {
            cb.onCallBack(requestCall);
        }
    }

    /**
     * Cancels matching calls both still queued in the dispatcher and already running; tag must be
     * non-null because equals is called on it.
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

}
