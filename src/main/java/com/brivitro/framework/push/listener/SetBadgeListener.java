/*
 * Outcome of setting the badge count on the server.
 */
package com.brivitro.framework.push.listener;

/**
 * 设置服务端角标监听
 */
public interface SetBadgeListener {
    void onSetBadge();

    void onSetBadgeFail(String msg);
}
