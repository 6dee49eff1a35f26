/*
 * Common base for push channels. It keeps the Application and debug flag that a channel needs,
 * requires init to report whether the channel can be used, and provides setAlias as an empty
 * default that channels may override.
 */
package com.brivitro.framework.push.base;

import android.app.Application;

import com.brivitro.framework.push.PushNotificationMessage;

/**
 * 推送通道基类（厂商通道、MQTT）
 */
public abstract class BasePush {

    /**
     * Set once by the constructor and available to subclasses for platform calls.
     */
    protected Application mApplication;
    protected boolean isDebug;

    public BasePush(Application application, boolean isDebug) {
        this.mApplication = application;
        this.isDebug = isDebug;
    }

    /**
     * 初始化通道
     *
     * @return false 通道不可用
     */
    public abstract boolean init();

    /**
     * 设置别名
     */
    public void setAlias(String alias, PushNotificationMessage message) {
    }
}
