/*
 * Frame holding a single conversation list. initDefault fills that list's adapter from the IM SDK,
 * and setConversationTop reorders it.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationLayout extends FrameLayout {
    private final ConversationListLayout conversationList;

    public ConversationLayout(Context context) {
        super(context);
        conversationList = new ConversationListLayout(context);
        addView(conversationList);
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    /**
     * Lists the IM SDK's conversations.
     */
    public void initDefault() {
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            // Each row is keyed by the conversation's peer, with the unread count narrowed from
            // long to int.
            conversationList.getAdapter().add(new ConversationInfo(conversation.getPeer(), (int) conversation.getUnreadMessageNum()));
        }
    }

    /**
     * Moves the conversation to the top of the list.
     */
    public void setConversationTop(int position, ConversationInfo conversationInfo) {
        // remove matches by identity, since ConversationInfo keeps Object's equals. The caller
        // must pass the instance taken from the adapter; a fresh copy is not removed and would be
        // listed twice.
        conversationList.getAdapter().remove(conversationInfo);
        conversationList.getAdapter().insert(conversationInfo, 0);
    }
}
