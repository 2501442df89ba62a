/*
 * Robolectric tests that drive ChatActivity through its views and check three things: the
 * in-memory TIMManager conversations, ReactContext.SENT, and the http addresses the activity
 * opens. A URL stream handler factory, set once for the class, records each http address in asked
 * and fails the connection, so no network is needed. The helpers build the activity with user id,
 * name and phone extras, play a peer's incoming message, type and send text, and read the newest
 * message of a one-to-one conversation.
 */
package com.tencent;

import static android.Manifest.permission.CALL_PHONE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.facebook.react.Start.idle;
import static com.facebook.react.Start.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.react.Start;
import com.facebook.react.bridge.ReactContext;
import com.minofen.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /** What is asked for over http; this machine answers it, with no image. */
    private static final List<String> asked = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void answerHttpHere() {
        // The factory can be set only once per JVM, and a second call throws an Error. Returning
        // null leaves other protocols to the JDK's own handlers.
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Decoding undoes percent-escapes, so the location test can match the marker text
                // and the bar literally.
                asked.add(URLDecoder.decode(url.toString(), StandardCharsets.UTF_8));
                throw new IOException("no network");
            }
        } : null);
    }

    /**
     * setup() runs create, start, resume and visible. The phone extra is the number the dial tests
     * expect.
     */
    private static ActivityController<ChatActivity> controller(String userId) {
        Start.managers(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra("userId", userId).putExtra("agentName", "张三").putExtra("phone", "10086");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    private static ChatActivity open(String userId) {
        ChatActivity activity = controller(userId).get();
        idle();
        return activity;
    }

    /**
     * The stub appends the message to the peer's one-to-one conversation and raises its unread
     * count; isSelf stays false.
     */
    private static void deliver(String peer, TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().deliver(peer, message);
    }

    private static void send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chat_message_input)).setText(text);
        activity.findViewById(R.id.send_btn).performClick();
        idle();
    }

    private static TIMMessage last(String peer) {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLastMsg();
    }

    @Test
    public void listsEarlierMessagesAndSendsTypedText() {
        TIMTextElem text = new TIMTextElem();
        text.setText("你好");
        // This message is delivered before the activity opens, so it can only reach the list from
        // the stored conversation.
        deliver("h1", text);
        ChatActivity activity = open("h1");
        send(activity, "在吗");
        // An empty send must add nothing to the list.
        send(activity, "");
        assertEquals(asList("你好", "在吗"), texts(activity.findViewById(R.id.chat_message_list)));
        // Only the stub's sendMessage sets isSelf, so this proves the text went out.
        assertTrue(last("h1").isSelf());
    }

    @Test
    public void firstSentMessageTellsJs() {
        ChatActivity activity = open("h2");
        ReactContext.SENT.clear();
        send(activity, "一");
        send(activity, "二");
        // Two sends give one emit. The stub records the interface, method and arguments, here the
        // event SendMsgToRN with the peer id.
        assertEquals("[RCTDeviceEventEmitter.emit[SendMsgToRN, h2]]", ReactContext.SENT.toString());
    }

    @Test
    public void sendsBeforeReactStarts() {
        // There is no Start.managers call and no agentName or phone extra, yet the send must still
        // reach the conversation.
        send(Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "h5")).setup().get(), "三");
        assertTrue(last("h5").isSelf());
    }

    @Test
    public void storedCardSentOnceAfterResume() {
        SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("room_detail", 0);
        // commit() writes at once, so the card is stored before setup() starts the activity.
        store.edit().putString("data", "{\"room\":1}").commit();
        ActivityController<ChatActivity> controller = controller("h3");
        ListView list = controller.get().findViewById(R.id.chat_message_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("{\"room\":1}", new String(((TIMCustomElem) last("h3").getElement(0)).getData(), StandardCharsets.UTF_8));
        // The card is removed once sent, so the pause and resume below must not send it again, and
        // the list keeps one entry.
        assertTrue(store.getAll().isEmpty());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getCount());
    }

    @Test
    public void phoneDialsOnceGranted() {
        ChatActivity activity = open("h4");
        activity.findViewById(R.id.chat_phone).performClick();
        assertEquals(CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears earlier started activities, so the next one read is the dial caused by the grant.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, new String[]{CALL_PHONE}, new int[]{PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // Once the permission is granted, a click dials without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE);
        activity.findViewById(R.id.chat_phone).performClick();
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedOrCancelledPermissionDialsNothing() {
        ChatActivity activity = open("h4");
        activity.findViewById(R.id.chat_phone).performClick();
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, new String[]{CALL_PHONE}, new int[]{PERMISSION_DENIED});
        // Empty results, as Android gives when the request is interrupted, must dial nothing
        // either.
        activity.onRequestPermissionsResult(1, new String[]{CALL_PHONE}, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void locationMessageShowsDescriptionAndStaticMap() throws InterruptedException {
        TIMLocationElem location = new TIMLocationElem();
        location.setDesc("春熙路");
        location.setLatitude(30.65);
        location.setLongitude(104.08);
        deliver("l1", location);
        ChatActivity activity = open("l1");
        assertEquals(asList("春熙路"), texts(activity.findViewById(R.id.chat_message_list)));
        // Polls for up to 500 rounds of 10 ms, running Start.idle each time, until an http address
        // is recorded.
        for (int i = 0; asked.isEmpty() && i < 500; i++) {
            Thread.sleep(10);
            idle();
        }
        // Longitude comes before latitude in center and markers, the marker carries the
        // description, and zoom is 16. asked.toString() shows every address on failure.
        assertTrue(asked.toString(), asked.get(0).contains("&center=104.08,30.65&markers=春熙路|104.08,30.65&zoom=16&"));
    }
}
