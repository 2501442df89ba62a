// Stand-in for Tencent's IM SDK (a messaging server): the server and the SDK in one process. Conversations
// and their messages are kept in memory; deliver() plays a peer sending this user a message.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversations.computeIfAbsent(type + ":" + peer, key -> new TIMConversation(peer));
    }

    public List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    public void deliver(String peer, TIMMessage message) {
        TIMConversation conversation = getConversation(TIMConversationType.C2C, peer);
        conversation.messages.add(message);
        conversation.unread++;
    }
}
