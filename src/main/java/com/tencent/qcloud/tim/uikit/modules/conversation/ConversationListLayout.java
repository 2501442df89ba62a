/*
 * List view of conversations whose adapter is created in the constructor and exposed with its
 * concrete type. Its click and long-click setters adapt ListView's callbacks to listeners that
 * also receive the tapped row's ConversationInfo.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * The list of conversations, a row each with its title and unread count.
 */
public class ConversationListLayout extends ListView {

    public ConversationListLayout(Context context) {
        super(context);
        setAdapter(new ConversationListAdapter(context));
    }

    @Override
    public ConversationListAdapter getAdapter() {
        // The cast holds as long as no other adapter is set on this list.
        return (ConversationListAdapter) super.getAdapter();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // The row is looked up by position in the adapter at click time.
        super.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(view, position, getAdapter().getItem(position)));
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        super.setOnItemLongClickListener((parent, view, position, id) -> {
            listener.OnItemLongClick(view, position, getAdapter().getItem(position));
            // Reports the long press as handled, so no click follows it.
            return true;
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    public static class ConversationListAdapter extends ArrayAdapter<ConversationInfo> {
        ConversationListAdapter(Context context) {
            // Rows use the platform's one-line item layout, whose text is
            // ConversationInfo.toString(), e.g. id "a" with 2 unread shows "a (2)".
            super(context, android.R.layout.simple_list_item_1);
        }

        public int getItemCount() {
            return getCount();
        }
    }
}
