/*
 * Drives one chat screen over the IM SDK. initDefault inflates the layout, binds an adapter to the
 * message list and hooks the input's send handler. setChatInfo then opens the SDK conversation and
 * fills the list with local history. A send travels from InputLayout to messageHandler, which runs
 * the listener, sends through the conversation and lists the message. initDefault must run before
 * setChatInfo or any send, since both use the adapter, and a send needs a conversation from
 * setChatInfo.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageLocationHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A chat: top bar with the phone button, the messages and the input.
 */
public class ChatLayout extends LinearLayout {
    /**
     * List rows in display order; created by initDefault and written by both the history load and
     * the send callback.
     */
    private ArrayAdapter<MessageInfo> messages;
    /**
     * Null before setChatInfo and again after exitChat.
     */
    private TIMConversation conversation;
    /**
     * Optional hook run before every send, whether or not the send later succeeds.
     */
    private Runnable messageListener;

    /**
     * Tells the message listener, then sends through the IM SDK and lists the message.
     */
    private final InputLayout.MessageHandler messageHandler = msg -> {
        if (messageListener != null) {
            messageListener.run();
        }
        conversation.sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // The row is added only once the SDK confirms the send, so a failed send leaves
                // the list unchanged.
                messages.add(msg);
            }
        });
    };

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDefault() {
        inflate(getContext(), R.layout.chat_layout, this);
        // Adapter with no row resource: getView builds a fresh view for every row and ignores
        // convertView.
        messages = new ArrayAdapter<MessageInfo>(getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MessageInfo info = getItem(position);
                // Only the first element of each message decides how its row looks.
                TIMElem elem = info.getTIMMessage().getElement(0);
                if (elem instanceof TIMLocationElem) {
                    MessageLocationHolder holder = new MessageLocationHolder(new FrameLayout(getContext()));
                    holder.layoutVariableViews(info, position);
                    return holder.itemView;
                }
                // Text elements show their text, and any other non-location element is read as a
                // custom element whose bytes are decoded as UTF-8, the charset
                // MessageInfoUtil.buildCustomMessage writes.
                TextView text = new TextView(getContext());
                text.setText(elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText()
                        : new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8));
                return text;
            }
        };
        ((ListView) findViewById(R.id.chat_message_list)).setAdapter(messages);
        ((InputLayout) findViewById(R.id.chat_input_layout)).setMessageHandler(messageHandler);
    }

    /**
     * Shows the intent's phone number beside the phone button.
     */
    public void setTopTag(Intent intent) {
        ((TextView) findViewById(R.id.chat_phone_tag)).setText(intent.getStringExtra("phone"));
    }

    public View getPhone() {
        return findViewById(R.id.chat_phone);
    }

    /**
     * Shows the chat name and lists the conversation's recent messages, oldest first.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        ((TextView) findViewById(R.id.chat_title)).setText(chatInfo.getChatName());
        // Replaces any conversation from an earlier call, while rows already listed stay.
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        // Asks for up to 20 local messages. Inserting each at index 0 reverses the order the SDK
        // returns, e.g. [c, b, a] is shown as a, b, c.
        conversation.getLocalMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                for (TIMMessage message : timMessages) {
                    messages.insert(new MessageInfo(message), 0);
                }
            }
        });
    }

    public void setMessageListener(Runnable listener) {
        messageListener = listener;
    }

    public InputLayout.MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Marks the conversation read to its last message and lets it go.
     */
    public void exitChat() {
        // Marks read up to whatever getLastMsg returns now. The field is then nulled, so a later
        // send or exitChat needs setChatInfo first.
        conversation.setReadMessage(conversation.getLastMsg(), null);
        conversation = null;
    }
}
