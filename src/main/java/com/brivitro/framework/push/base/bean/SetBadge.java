/*
 * Pairs a push registration id with the badge number to set for it; the constructor is the only
 * place in this class that sets either field.
 */
package com.brivitro.framework.push.base.bean;

/**
 * 设置角标上传的Bean
 */
public class SetBadge {
    private String registrationId;
    private int badge;

    public SetBadge(String registrationId, int badge) {
        this.registrationId = registrationId;
        this.badge = badge;
    }
}
