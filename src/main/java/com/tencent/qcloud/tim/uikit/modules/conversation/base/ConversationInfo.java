package com.tencent.qcloud.tim.uikit.modules.conversation.base;

/**
 * One row of the conversation list. The title is the peer's id.
 */
public class ConversationInfo {
    private final String id;
    private final int unRead;

    public ConversationInfo(String id, int unRead) {
        this.id = id;
        this.unRead = unRead;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return id;
    }

    public int getUnRead() {
        return unRead;
    }

    @Override
    public String toString() {
        return id + " (" + unRead + ")";
    }
}
