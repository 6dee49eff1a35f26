/*
 * Outcome of fetching the message list from the server.
 */
package com.brivitro.framework.push.listener;

import com.brivitro.framework.push.base.bean.PushMessage;

import java.util.List;

/**
 * 拉取消息列表监听
 */
public interface PushGetMessageListener {
    void onGetAllMessage(List<PushMessage> messageList);

    void onGetMessageFail();
}
