// Stand-in for Tencent's IM SDK (a messaging server).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Marks read every message up to lastRead. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callback) {
        unread = Math.min(unread, messages.size() - 1 - messages.indexOf(lastRead));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Up to count messages before last (or the newest), newest first. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> result = new ArrayList<>();
        for (int i = (last == null ? messages.size() : messages.indexOf(last)) - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        callback.onSuccess(result);
    }

    /**
     * Succeeds at once on the caller's thread and marks the message as the user's own. Tencent's
     * SDK sends it to its server and answers later.
     */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        message.self = true;
        messages.add(message);
        callback.onSuccess(message);
    }
}
