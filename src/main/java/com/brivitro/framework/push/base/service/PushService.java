/*
 * Declares the push HTTP endpoints as a Retrofit interface. Most calls post a RequestBody and
 * carry a separately computed "sign" header. Their "./" paths resolve against whatever base URL
 * the Retrofit instance was built with, and the QA and production constants below are the
 * candidates for that base. receiptMessage instead takes a full URL through @Url, so it can reach
 * the receipt host rather than the main API host.
 */
package com.brivitro.framework.push.base.service;

import com.brivitro.framework.net.HttpResult;
import com.brivitro.framework.push.base.bean.PushMessage;
import com.brivitro.framework.push.base.bean.ReceiptMessage;
import com.brivitro.framework.push.base.bean.mqtt.MqttTokenResp;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PushService {
    //ft
    String QA_URL = "http://push-qa.example";
    /**
     * Receipt hosts are separate from the main API hosts because receiptMessage gets its URL per
     * call, not from the base URL.
     */
    String RECEIPT_QA_URL = "http://push-callback-qa.example";

    //pro
    String PRO_URL = "https://push-api.example";
    String RECEIPT_PRO_URL = "https://push-callback.example";

    //注册
    @POST("./register")
    Call<HttpResult> register(@Body RequestBody o, @Header("sign") String headerSign);

    //注销
    @POST("./unregister")
    Call<HttpResult> unregister(@Body RequestBody o, @Header("sign") String headerSign);

    /**
     * Unlike the other endpoints, the response is parsed into MqttTokenResp instead of HttpResult.
     */
    @POST("./zpush/getToken")
    Call<MqttTokenResp> getToken(@Body RequestBody o, @Header("sign") String headerSign);

    /**
     * 接收上传
     *
     * @param url    地址
     * @param report 接收上报的消息
     */
    @POST
    Call<HttpResult> receiptMessage(@Url String url, @Body ReceiptMessage report);

    //获取消息
    @POST("./message")
    Call<HttpResult<List<PushMessage>>> getAllMessage(@Body RequestBody o, @Header("sign") String headerSign);

    //确认消息
    @POST("./message/read")
    Call<HttpResult> readMessage(@Body RequestBody o, @Header("sign") String headerSign);

    //设置徽标
    @POST("./badge")
    Call<HttpResult> setBadge(@Body RequestBody o, @Header("sign") String headerSign);

    //获取徽标
    @GET("./badge")
    Call<HttpResult> getBadge(@QueryMap Map<String, String> o, @Header("sign") String headerSign);

}
