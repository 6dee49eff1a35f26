/*
 * Holds the data uploaded when a device registers for push. Several fields get defaults when an
 * instance is created: appName, platform, tags, sdkVersion and fixOppo. deviceId is filled by
 * PushUtil.getAndroidId, which computes an id once and then returns its cached value, so later
 * instances in the same process reuse the first id. toString renders all twelve fields.
 */
package com.brivitro.framework.push.base.bean;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.utils.PushUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Explain 注册上传的Bean
 */
public class PushRegister {

    public String appName = PushManager.APP_NAME;
    public String userId;
    public String platform = "android";
    /**
     * Evaluated on every construction, so the context PushManager returns must already be
     * available before any PushRegister is created.
     */
    public String deviceId = PushUtil.getAndroidId();
    public String pushBrand; // 推送品牌
    public String pushRegId; // 推送注册id

    public String screenSize;
    public Map<String, String> brandRegId; // 各个品牌厂商注册id
    public List<String> tags = new ArrayList<>(); // 标签
    public Map<String, Object> extraParams; // 额外参数
    public String sdkVersion = "1.0";

    public boolean fixOppo = true;

    public PushRegister() {

    }

    /**
     * Sets only pushRegId; userId, pushBrand, screenSize, brandRegId and extraParams stay null
     * until assigned.
     */
    public PushRegister(String pushRegId) {
        this.pushRegId = pushRegId;
    }

    @Override
    public String toString() {
        return "PushRegister{" +
                "appName='" + appName + '\'' +
                ", userId='" + userId + '\'' +
                ", platform='" + platform + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", pushBrand='" + pushBrand + '\'' +
                ", pushRegId='" + pushRegId + '\'' +
                ", screenSize='" + screenSize + '\'' +
                ", brandRegId=" + brandRegId +
                ", tags=" + tags +
                ", extraParams=" + extraParams +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", fixOppo=" + fixOppo +
                '}';
    }
}
