/*
 * Builds unsent single-element messages. Each public builder makes a text or custom element, and
 * buildMessage wraps it in a new TIMMessage and a MessageInfo.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return buildMessage(elem);
    }

    public static MessageInfo buildCustomMessage(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        // Stored as UTF-8 bytes, which ChatLayout decodes with the same charset for display.
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        return buildMessage(elem);
    }

    private static MessageInfo buildMessage(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return new MessageInfo(message);
    }
}
