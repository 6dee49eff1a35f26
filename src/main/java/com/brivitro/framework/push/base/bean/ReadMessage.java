/*
 * Request body that marks the listed message ids as read for one registration id.
 */
package com.brivitro.framework.push.base.bean;

import java.util.List;

/**
 * 消息已读上传的Bean
 */
public class ReadMessage {
    private List<Long> messageIds;
    private String registrationId;

    public ReadMessage(List<Long> messageIds, String registrationId) {
        this.messageIds = messageIds;
        this.registrationId = registrationId;
    }
}
