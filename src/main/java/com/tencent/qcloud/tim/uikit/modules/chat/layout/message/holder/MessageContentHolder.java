/*
 * Base for message row holders. The constructor inflates the subclass's layout into the item view
 * and lets the subclass find its views, and layoutVariableViews then fills them for one message.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Shows one message: the layout of getVariableLayout() inside the item view.
 */
public abstract class MessageContentHolder {
    public final View itemView;

    public MessageContentHolder(View itemView) {
        this.itemView = itemView;
        // The item view must be a ViewGroup. Both overrides run during construction, before the
        // subclass's own field initialisers.
        LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), (ViewGroup) itemView);
        initVariableViews();
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    public abstract void layoutVariableViews(MessageInfo msg, int position);
}
