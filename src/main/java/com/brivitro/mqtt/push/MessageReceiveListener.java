/*
 * Callback that receives each arrived MQTT message as a single string.
 */
package com.brivitro.mqtt.push;

/**
 * MQTT消息到达监听
 */
public interface MessageReceiveListener {
    void onReceive(String message);
}
