/*
 * Holds the registration id to unregister, with platform fixed to "android" and deviceId read from
 * PushUtil's cached id at construction.
 */
package com.brivitro.framework.push.base.bean;

import com.brivitro.framework.push.base.utils.PushUtil;

public class PushUnregister {
    private String registrationId;
    private String platform = "android";
    private String deviceId = PushUtil.getAndroidId();

    public PushUnregister(String registrationId) {
        this.registrationId = registrationId;
    }
}
