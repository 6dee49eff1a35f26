/*
 * Outcome of marking messages as read on the server.
 */
package com.brivitro.framework.push.listener;

/**
 * 消息标记已读监听
 */
public interface PushReadMessageListener {
    void onReadMessage();

    void onReadMessageFail(String msg);
}
