// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushMessage (plain push service stand-in: the
// message fields the app reads; MiPush never delivers one here, a test may, with the SDK's setters).
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String messageId;
    private String title;
    private String alias;
    private String userAccount;
    private String category;
    private int notifyId;
    private int notifyType;
    private String description;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    /**
     * Only messageId and content can be set, so the other getters always give null or 0, unlike
     * the SDK's.
     */
    public String getTitle() {
        return title;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getCategory() {
        return category;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
