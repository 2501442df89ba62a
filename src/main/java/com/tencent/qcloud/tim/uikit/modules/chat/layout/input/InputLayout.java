/*
 * Send bar for a chat. Once inflated, it wires the send button to wrap the field's text as a text
 * message and pass it to the handler that ChatLayout installs.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * A text field and a send button; a send with text hands a text message to the handler.
 */
public class InputLayout extends LinearLayout {
    /**
     * Must be set before the first send with text; an empty field never reaches it.
     */
    private MessageHandler messageHandler;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        EditText input = findViewById(R.id.chat_message_input);
        findViewById(R.id.send_btn).setOnClickListener(v -> {
            // Empty input sends nothing, but whitespace alone still counts as text.
            if (input.length() > 0) {
                messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(input.getText().toString()));
                // Cleared only after the handler returns.
                input.setText("");
            }
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }
}
