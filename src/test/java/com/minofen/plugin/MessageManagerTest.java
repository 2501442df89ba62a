/*
 * Checks the RctIM view manager against an IM SDK that create loads with messages from several
 * peers, one of them twice. list creates a conversation view with tag 3 and returns its list.
 * Events sent to JavaScript are read from ReactContext.SENT, which create clears.
 */
package com.minofen.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.Start;
import com.facebook.react.bridge.ReactContext;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    private Activity activity;
    private MessageManager manager;

    @Before
    public void create() {
        activity = Robolectric.setupActivity(Activity.class);
        manager = (MessageManager) Start.managers(activity).get("RctIM");
        ReactContext.SENT.clear();
        for (String peer : new String[]{"李四", "admin", "系统公告", "公告", "王五", "王五"}) {
            TIMManager.getInstance().deliver(peer, new TIMMessage());
        }
    }

    private ConversationListLayout list() {
        return ((ConversationLayout) Start.view(activity, manager, 3)).getConversationList();
    }

    private int position(ConversationListLayout list, String id) {
        // No end check, so callers pass only peers that create delivered to.
        for (int i = 0; ; i++) {
            if (list.getAdapter().getItem(i).getId().equals(id)) {
                return i;
            }
        }
    }

    @Test
    public void listsConversationsWithAdminOnTop() {
        ConversationListLayout list = list();
        // admin is expected first, with one row per SDK conversation.
        assertEquals("admin", list.getAdapter().getItem(0).getId());
        assertEquals(TIMManager.getInstance().getConversationList().size(), list.getAdapter().getItemCount());
    }

    @Test
    public void tapMarksReadAndTellsJs() {
        ConversationListLayout list = list();
        // A second view, tag 4, exists before the taps, yet the events are expected from tag 3.
        Start.view(activity, manager, 4);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "王五");
        long unread = conversation.getUnreadMessageNum();
        // Tapping 王五 clears its unread count and sends nativeClick with the count it had, the
        // name, reply true and the id. The next tap, on row 0, sends an event flagged as a group.
        list.performItemClick(null, position(list, "王五"), 0);
        assertEquals(0, conversation.getUnreadMessageNum());
        list.performItemClick(null, 0, 0);
        assertEquals("RCTEventEmitter.receiveEvent[3, nativeClick, {msgSize=" + unread + ", name=王五, reply=true, userId=王五}]", ReactContext.SENT.get(0));
        assertTrue(ReactContext.SENT.get(1).contains("{isGroup=true, msgSize="));
        // JS receives nativeClick as jsClick.
        assertEquals("jsClick", ((Map) manager.getExportedCustomDirectEventTypeConstants().get("nativeClick")).get("registrationName"));
    }

    @Test
    public void longPressAsksToDeleteExceptNotices() {
        ConversationListLayout list = list();
        Start.view(activity, manager, 4);
        // Long presses on the two notice peers send nothing; only 李四's sends a delete request.
        for (String id : new String[]{"系统公告", "公告", "李四"}) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, id), 0);
        }
        assertEquals("[RCTEventEmitter.receiveEvent[3, nativeClick, {isDel=true, userId=李四}]]", ReactContext.SENT.toString());
    }

    @Test
    public void getListReturnsLatestViewsList() {
        list();
        // GetList returns the list of the view created most recently.
        assertSame(list(), manager.GetList());
    }
}
