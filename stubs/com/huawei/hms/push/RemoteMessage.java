// Stand-in for Huawei HMS Push's com.huawei.hms.push.RemoteMessage (plain push service stand-in:
// the message fields the app reads; HMS never delivers one here, a test may: new RemoteMessage(data)).
package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private String data;
    private String from;
    private String to;
    private String messageId;
    private long sentTime;
    private String messageType;
    private int ttl;
    private String token;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getDataOfMap() {
        // Always an empty map in this stub, even when data holds JSON, whereas HMS parses the data
        // string into this map.
        return new HashMap<>();
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getTtl() {
        return ttl;
    }

    public String getToken() {
        return token;
    }
}
