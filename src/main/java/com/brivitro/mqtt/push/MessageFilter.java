/*
 * Remembers up to 100 recent message ids so contains can spot a repeat; both methods lock on the
 * instance.
 */
package com.brivitro.mqtt.push;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 消息去重：记录最近收到的msgId
 */
class MessageFilter {

    private static final int MAX_SIZE = 100;

    private final LinkedHashSet<String> mMsgIds = new LinkedHashSet<>();

    public synchronized boolean contains(String msgId) {
        return mMsgIds.contains(msgId);
    }

    /**
     * 超过MAX_SIZE时移除最早的记录
     */
    public synchronized void add(String msgId) {
        mMsgIds.add(msgId);
        // Insertion order is kept, and re-adding an id does not move it. So the 101st distinct id
        // evicts the id added first, and a duplicate add evicts nothing.
        if (mMsgIds.size() > MAX_SIZE) {
            Iterator<String> iterator = mMsgIds.iterator();
            iterator.next();
            iterator.remove();
        }
    }
}
