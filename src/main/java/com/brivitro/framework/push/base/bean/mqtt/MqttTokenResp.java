/*
 * MQTT connection details decoded from the token response: broker ip and port, plus client id,
 * user id and token. The fields are exposed read-only through getters.
 */
package com.brivitro.framework.push.base.bean.mqtt;

/**
 * 推送服务返回的MQTT连接信息
 */
public class MqttTokenResp {
    private String ip;
    private int port;
    private String clientId;
    private String userId;
    private String token;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
