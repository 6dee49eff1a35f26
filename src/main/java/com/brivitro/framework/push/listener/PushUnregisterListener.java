/*
 * Outcome of unregistering from the push server.
 */
package com.brivitro.framework.push.listener;

/**
 * 注销监听
 */
public interface PushUnregisterListener {
    void onUnRegisterSuccess();

    void onUnRegisterFail();
}
