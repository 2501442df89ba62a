/*
 * Plain holder for the chat that ChatLayout opens. setChatInfo shows the name as the title and
 * uses the type and id together to look up the IM SDK conversation.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

public class ChatInfo {
    private String chatName;
    private boolean topChat;
    private String id;
    /**
     * Conversation kind passed with the id to the SDK lookup.
     */
    private TIMConversationType type;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setTopChat(boolean topChat) {
        this.topChat = topChat;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }
}
