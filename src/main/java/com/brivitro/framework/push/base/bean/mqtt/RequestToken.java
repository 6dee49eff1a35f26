/*
 * Request body for fetching MQTT connection details.
 */
package com.brivitro.framework.push.base.bean.mqtt;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.utils.PushUtil;

/**
 * 获取MQTT连接信息上传的Bean
 */
public class RequestToken {
    private String registrationId;
    private String userId;
    private String deviceId;

    /**
     * Reads registration id and user id from PushManager at call time, so build it after
     * registration has stored them. The device id comes from PushUtil.getAndroidId.
     */
    public static RequestToken create() {
        RequestToken requestToken = new RequestToken();
        requestToken.registrationId = PushManager.getInstance().getRegisterId();
        requestToken.userId = PushManager.getInstance().getUserId();
        requestToken.deviceId = PushUtil.getAndroidId();
        return requestToken;
    }
}
