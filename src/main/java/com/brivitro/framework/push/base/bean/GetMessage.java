/*
 * Request body for fetching the message list, filled once by the constructor and serialized field
 * by field by PushUtil.toJson.
 */
package com.brivitro.framework.push.base.bean;

/**
 * 拉取消息列表上传的Bean
 */
public class GetMessage {
    private boolean isHistory;
    private String registrationId;
    private Long messageId;

    public GetMessage(boolean isHistory, String registrationId, Long messageId) {
        this.isHistory = isHistory;
        this.registrationId = registrationId;
        this.messageId = messageId;
    }
}
