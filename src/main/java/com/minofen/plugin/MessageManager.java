/*
 * Shows the Tencent IM UIKit conversation list as the React Native view RctIM and reports user
 * taps to JS. createViewInstance builds and initializes the layout, pins the admin conversation to
 * the top, and attaches click and long-click listeners. Both listeners emit nativeClick events,
 * which JS receives as jsClick. A click also marks that C2C conversation read up to its last
 * message. GetList returns the list of the most recently created layout.
 */
package com.minofen.plugin;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.Map;

public class MessageManager extends SimpleViewManager<ConversationLayout> {

    private static final String EVENT_NAME_ONCLICK_JS = "jsClick";
    private static final String EVENT_NAME_ONCLICK_NATIVE = "nativeClick";

    /**
     * Each createViewInstance overwrites these, so they refer to the newest view.
     */
    private ConversationLayout conversationLayout;
    private ConversationListLayout listLayout;
    private ThemedReactContext mReactContext;

    @Override
    public String getName() {
        return "RctIM";
    }

    @Override
    protected ConversationLayout createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;
        conversationLayout = new ConversationLayout(reactContext);
        // The listeners send under this view's id, not that of a view created later.
        final ConversationLayout layout = conversationLayout;
        listLayout = conversationLayout.getConversationList();
        conversationLayout.initDefault();

        // Pins every conversation with id admin that is present when the view is created, passing
        // 0 to setConversationTop.
        if (listLayout.getAdapter().getItemCount() > 0) {
            for (int i = 0; i < listLayout.getAdapter().getItemCount(); i++) {
                if (listLayout.getAdapter().getItem(i).getId().equals("admin")) {
                    conversationLayout.setConversationTop(0, listLayout.getAdapter().getItem(i));
                }
            }
        }

        listLayout.setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                // Emits a delete request unless the title is contained in "系统公告". Because the
                // check is containment, a title such as "系统" or an empty title is excluded as
                // well.
                if (!"系统公告".contains(conversationInfo.getTitle())) {
                    WritableMap event = Arguments.createMap();
                    event.putString("userId", conversationInfo.getId());
                    event.putBoolean("isDel", true);
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                            layout.getId(),
                            EVENT_NAME_ONCLICK_NATIVE,
                            event
                    );
                }
            }
        });

        // A click sends the id, title, unread count and reply true, plus isGroup true for admin
        // only.
        listLayout.setOnItemClickListener((view, position, conversationInfo) -> {
            WritableMap event = Arguments.createMap();
            event.putString("userId", conversationInfo.getId());
            event.putString("name", conversationInfo.getTitle());
            event.putInt("msgSize", conversationInfo.getUnRead());
            event.putBoolean("reply", true);
            // Looked up as a C2C conversation for every id, admin included.
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, conversationInfo.getId());

            if (conversationInfo.getId().equals("admin")) {
                event.putBoolean("isGroup", true);
            }
            // Marking as read is asynchronous and its outcome is only logged; the event below is
            // sent without waiting for it.
            conversation.setReadMessage(conversation.getLastMsg(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.e("", "setReadMessage failed, code: " + i + "|desc: " + s);
                }

                @Override
                public void onSuccess() {
                    Log.d("", "setReadMessage succ");
                }
            });
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    layout.getId(),
                    EVENT_NAME_ONCLICK_NATIVE,
                    event
            );
        });

        return conversationLayout;
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put(
                        EVENT_NAME_ONCLICK_NATIVE,
                        MapBuilder.of("registrationName", EVENT_NAME_ONCLICK_JS)
                )
                .build();
    }

    /**
     * Reads from the last created layout, so a view must have been created first.
     */
    public ConversationListLayout GetList() {
        return conversationLayout.getConversationList();
    }

}
