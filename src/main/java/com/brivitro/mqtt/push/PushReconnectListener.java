/*
 * Single callback with no arguments or result, used for the reconnect step.
 */
package com.brivitro.mqtt.push;

/**
 * MQTT连接异常断开后的重连监听
 */
public interface PushReconnectListener {
    void reconnect();
}
