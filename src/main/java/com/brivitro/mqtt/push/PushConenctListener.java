/*
 * Callback for the outcome of an MQTT connect attempt, with a text message on failure.
 */
package com.brivitro.mqtt.push;

/**
 * MQTT连接结果监听
 */
public interface PushConenctListener {
    /**
     * @param alreadyConnected true: 连接已存在，未重新连接
     */
    void onSuccess(boolean alreadyConnected);

    void onFailure(String failureMessage);
}
