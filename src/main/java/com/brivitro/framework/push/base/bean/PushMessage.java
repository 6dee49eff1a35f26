/*
 * One entry of the server's message list as decoded from JSON, including read state and creation
 * time.
 */
package com.brivitro.framework.push.base.bean;

/**
 * 服务端消息列表中的一条消息
 */
public class PushMessage {
    public Long messageId;
    public String title;
    public String content;
    public String data;
    public boolean read;
    public Long createTime;
}
