/*
 * Client for the push server, built on Retrofit and OkHttp. Each public request method follows the
 * same steps: serialize the bean to JSON once, wrap that string as the request body, and sign the
 * same string. It then passes the call to enqueue, which unwraps the HttpResult envelope and uses
 * a ResultMapper to turn the payload into the type the caller's ValueCallback expects. Results and
 * failures reach the callback on the main thread. The exceptions are getToken, which blocks and
 * returns directly, and receiptMessage, which goes to a separate address without a signature.
 */
package com.brivitro.framework.push;

import com.brivitro.framework.net.HttpResult;
import com.brivitro.framework.push.base.bean.GetMessage;
import com.brivitro.framework.push.base.bean.PushMessage;
import com.brivitro.framework.push.base.bean.PushRegister;
import com.brivitro.framework.push.base.bean.PushUnregister;
import com.brivitro.framework.push.base.bean.ReadMessage;
import com.brivitro.framework.push.base.bean.ReceiptMessage;
import com.brivitro.framework.push.base.bean.SetBadge;
import com.brivitro.framework.push.base.bean.mqtt.MqttTokenResp;
import com.brivitro.framework.push.base.bean.mqtt.RequestToken;
import com.brivitro.framework.push.base.service.PushService;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.tools.UiThreadUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 推送服务接口：PushService的请求以JSON上传，请求头sign为
 * PushUtil.getSign(SECRET_KEY, 请求体JSON, 当天日期yyyy-MM-dd)，回调在主线程。
 * 服务地址可由系统属性 zpush.host / zpush.receipt.host 指定。
 */
public class PushRepository {

    /**
     * Media type used for every request body, both the hand-built ones and those made by
     * GSON_CONVERTER.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Retrofit proxy for PushService, created once in the constructor and shared by every request.
     */
    private final PushService mPushService;
    /**
     * Full receipt address, resolved once at construction. A change to the system property made
     * later has no effect on this instance.
     */
    private final String mReceiptUrl;

    public PushRepository(boolean isTest) {
        // A system property, if set, wins over the built-in QA or production address chosen by
        // isTest.
        String baseUrl = System.getProperty("zpush.host", isTest ? PushService.QA_URL : PushService.PRO_URL);
        mReceiptUrl = System.getProperty("zpush.receipt.host", isTest ? PushService.RECEIPT_QA_URL : PushService.RECEIPT_PRO_URL);
        mPushService = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GSON_CONVERTER)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Retrofit hands each enqueue callback to this executor. Posting it to the
                        // main thread lets ValueCallback implementations touch views directly.
                        UiThreadUtil.runOnUiThread(command);
                    }
                })
                .build()
                .create(PushService.class);
    }

    public void register(PushRegister pushRegister, ValueCallback<String> callback) {
        String body = PushUtil.toJson(pushRegister);
        // The success payload is returned as text. A null result stays null, and any other value
        // goes through String.valueOf, so a numeric id arrives as its string form.
        enqueue(mPushService.register(toBody(body), sign(body)), callback, new ResultMapper<String>() {
            @Override
            public String map(Object result) {
                return result == null ? null : String.valueOf(result);
            }
        });
    }

    public void unregister(PushUnregister pushUnregister, ValueCallback<Boolean> callback) {
        String body = PushUtil.toJson(pushUnregister);
        // Success carries no data here. BOOLEAN_MAPPER reports true whenever the envelope says
        // success.
        enqueue(mPushService.unregister(toBody(body), sign(body)), callback, BOOLEAN_MAPPER);
    }

    public void readMessage(ReadMessage readMessage, ValueCallback<Boolean> callback) {
        String body = PushUtil.toJson(readMessage);
        enqueue(mPushService.readMessage(toBody(body), sign(body)), callback, BOOLEAN_MAPPER);
    }

    public void getMessage(GetMessage getMessage, ValueCallback<List<PushMessage>> callback) {
        String body = PushUtil.toJson(getMessage);
        enqueue(mPushService.getAllMessage(toBody(body), sign(body)), callback, new ResultMapper<List<PushMessage>>() {
            @SuppressWarnings("unchecked")
            @Override
            public List<PushMessage> map(Object result) {
                // Unchecked cast of the payload as deserialized by the converter. A null result
                // passes through as null.
                return (List<PushMessage>) result;
            }
        });
    }

    public void setBadge(SetBadge setBadge, ValueCallback<Boolean> callback) {
        String body = PushUtil.toJson(setBadge);
        enqueue(mPushService.setBadge(toBody(body), sign(body)), callback, BOOLEAN_MAPPER);
    }

    public void getBadge(String registrationId, ValueCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("registrationId", registrationId);
        // This request sends a map rather than a bean, so the signature is computed over the map's
        // JSON from PushUtil.getJsonByMap.
        enqueue(mPushService.getBadge(params, sign(PushUtil.getJsonByMap(params))), callback, new ResultMapper<Integer>() {
            @Override
            public Integer map(Object result) {
                // A missing badge becomes 0, and any Number is truncated to an int. For example,
                // 3.0 becomes 3.
                return result == null ? 0 : ((Number) result).intValue();
            }
        });
    }

    /**
     * 消息回执，发送到回执地址，不签名
     *
     * @param receiptType 1 到达，2 点击
     */
    public void receiptMessage(String msgId, String brandTraceId, int receiptType, String brand, ValueCallback<Boolean> callback) {
        // The registration id is read from PushManager when the receipt is sent, not when the
        // message arrived.
        ReceiptMessage receiptMessage = new ReceiptMessage(msgId, brandTraceId, receiptType, brand, PushManager.getInstance().getRegisterId());
        enqueue(mPushService.receiptMessage(mReceiptUrl, receiptMessage), callback, BOOLEAN_MAPPER);
    }

    /**
     * 同步获取MQTT连接信息，不可在主线程调用
     */
    public MqttTokenResp getToken(RequestToken requestToken) throws IOException {
        String body = PushUtil.toJson(requestToken);
        // execute() runs the call on the calling thread. On the Android main thread a network call
        // throws, so callers must use a worker thread.
        Response<MqttTokenResp> response = mPushService.getToken(toBody(body), sign(body)).execute();
        // Retrofit leaves body() null for non-2xx responses. The HTTP code is put into the
        // exception, for example "getToken failed, code=500".
        if (response.body() == null) {
            throw new IOException("getToken failed, code=" + response.code());
        }
        return response.body();
    }

    private RequestBody toBody(String json) {
        return RequestBody.create(JSON, json);
    }

    private String sign(String body) {
        // The date is formatted on every call in the device's default time zone. Because it is
        // part of the signature, it has to match the day the server expects.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return PushUtil.getSign(PushManager.SECRET_KEY, body, date);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> void enqueue(Call call, final ValueCallback<T> callback, final ResultMapper<T> mapper) {
        call.enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                HttpResult result = response.body();
                // With no callback, the response is still read but the outcome is dropped
                // silently.
                if (callback == null) {
                    return;
                }
                // Only a non-null envelope whose isSuccess() holds reaches the mapper. The mapper
                // receives getResult(), not the whole envelope.
                if (result != null && result.isSuccess()) {
                    callback.onSuccess(mapper.map(result.getResult()));
                } else {
                    // Prefers the server's message. When the body is null, as for a non-2xx status
                    // or an empty body, the text is "http code " plus the status, for example
                    // "http code 404".
                    callback.onFailure(result != null ? result.getMessage() : "http code " + response.code());
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {
                // Runs for transport errors and for exceptions thrown by the converter. The
                // throwable's message, which may be null, is passed on unchanged.
                PushLog.e("PushRepository, request failure message=" + t.getMessage());
                if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * Turns the untyped result field of HttpResult into the value a specific ValueCallback
     * expects.
     */
    private interface ResultMapper<T> {
        T map(Object result);
    }

    /**
     * Ignores the payload and always yields true. Failure is reported only through onFailure.
     */
    private static final ResultMapper<Boolean> BOOLEAN_MAPPER = new ResultMapper<Boolean>() {
        @Override
        public Boolean map(Object result) {
            return true;
        }
    };

    /**
     * 用PushUtil的Gson转换请求体与返回
     */
    private static final Converter.Factory GSON_CONVERTER = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    // Returns a converter for every type, so all responses are parsed by
                    // PushUtil.fromJson against the return type Retrofit asks for. value.string()
                    // reads the entire body into memory.
                    return PushUtil.fromJson(value.string(), type);
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    // Serializes any request object Retrofit asks it to convert using
                    // PushUtil.toJson, the same serializer the hand-built bodies use.
                    return RequestBody.create(JSON, PushUtil.toJson(value));
                }
            };
        }
    };

    /**
     * Receives one outcome per request, on the main thread. failMsg may be the server message, an
     * "http code" text, or a throwable's message.
     */
    public interface ValueCallback<T> {
        void onSuccess(T t);

        void onFailure(String failMsg);
    }
}
