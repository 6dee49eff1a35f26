/*
 * Outcome of registration, plus the user id that registration should use.
 */
package com.brivitro.framework.push.listener;

/**
 * 注册监听
 */
public interface PushRegisterListener {
    void onRegisterSuccess(String registerId);

    void onRegisterFail(String msg);

    /**
     * @return 注册所用的用户id
     */
    String getUserId();
}
