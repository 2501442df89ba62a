/*
 * Runs a one-to-one chat screen with the Tencent IM UIKit ChatLayout for the peer named by the
 * "userId" extra. onCreate sets up the layout, its chat info and the C2C conversation. It also
 * adds a message listener that reads recent local messages and tells the app's SystemHelperModule
 * when none of them came from this user. onResume sends any pending custom message saved under
 * "room_detail" in SharedPreferences after a short delay, then clears that store so the message
 * goes out once. The phone button asks for CALL_PHONE and, once it is granted, dials the number
 * from the "phone" extra.
 */
package com.tencent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.minofen.MainApplication;
import com.minofen.R;
import com.minofen.plugin.SystemHelperModule;

import java.util.List;

public class ChatActivity extends Activity {
    private Intent intent;
    private InputLayout.MessageHandler messageHandler;
    private ChatInfo mChatInfo;
    private ChatLayout chatLayout;
    private TIMConversation conversation;
    /**
     * Created while the activity is built on the main thread, so posted runnables run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable;
    /**
     * Gates PutPhone. It is set by requestPermission and by the permission callback.
     */
    private boolean isPermission;
    String userId;
    MainApplication mainApplication;
    SystemHelperModule systemHelperModule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tencent_chat_activity);
        intent = getIntent();
        userId = intent.getStringExtra("userId");

        chatLayout = findViewById(R.id.chat_layout);

        // 单聊界面默认设置
        chatLayout.initDefault();

        chatLayout.setTopTag(intent);

        chatLayout.getPhone().setOnClickListener((v) -> {
            requestPermission();
        });

        // The conversation is kept in a field so the message listener can query its local history
        // later.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userId);

        mChatInfo = new ChatInfo();
        mChatInfo.setChatName(intent.getStringExtra("agentName"));
        mChatInfo.setTopChat(false);
        mChatInfo.setId(userId);
        mChatInfo.setType(TIMConversationType.C2C);
        chatLayout.setChatInfo(mChatInfo);

        mainApplication = (MainApplication) getApplication();
        // systemHelperModule stays null when the application has no helper package. The listener
        // checks for this before using it.
        if (mainApplication.getSystemHelperPackage() != null) {
            systemHelperModule = mainApplication.getSystemHelperPackage().getSystemHelperModule();
        }
        chatLayout.setMessageListener(()-> {
            // Reads up to 10 locally stored messages of this conversation each time the layout's
            // message listener fires.
            conversation.getLocalMessage(10, null, new TIMValueCallBack<List<TIMMessage>>(){

                @Override
                public void onError(int i, String s) {
                    // Errors are only printed, so SendMsgToRN is not called for that event.
                    System.out.println(s);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    // Counts the self-sent messages. For example, 3 messages with one sent by this
                    // user give Num 1, and nothing is sent on.
                    int Num = 0;
                    for (int i = 0; i<timMessages.size(); i++) {
                        if (timMessages.get(i).isSelf()) {
                            Num++;
                        }
                    }
                    // Only when none of those messages was sent by this user is the peer's userId
                    // passed to SendMsgToRN. This in effect marks the first outgoing message in
                    // recent history. Nothing is passed while there is no systemHelperModule.
                    if (Num<=0 && systemHelperModule != null) {
                        systemHelperModule.SendMsgToRN(userId);
                        System.out.println("发送消息");
                    }
                }
            });
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences=getSharedPreferences("room_detail",  android.content.Context.MODE_PRIVATE);
//         先判断是否存在房产信息
        if (!sharedPreferences.getString("data", "").equals("")) {
            // The message is built here from the stored "data" string, before the delay, so later
            // changes to the preferences do not affect it.
            MessageInfo message = MessageInfoUtil.buildCustomMessage(sharedPreferences.getString("data", ""));
            // The handler is taken from chatLayout when the runnable runs, not when it is posted.
            mRunnable = () -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                messageHandler = chatLayout.getMessageHandler();
                messageHandler.sendMessage(message);
                // clear() removes every key in "room_detail", not just "data". commit() writes
                // synchronously, so the check in the next onResume finds no data.
                editor.clear().commit();
            };
            // Delayed by 500 ms rather than sent immediately during onResume.
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    @Override
    public void onDestroy() {
        messageHandler = null;
        // Pending sends are removed before the handler is dropped, so a queued message does not
        // run after destroy.
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        mRunnable = null;
        super.onDestroy();
        // Leaves the chat through the layout after the activity's own teardown.
        chatLayout.exitChat();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void requestPermission() {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 没有相关权限， 请求权限 (弹窗)
            String[] ps = new String[]{Manifest.permission.CALL_PHONE};
            // Request code 1 is the value matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, ps, 1);
            // No call is placed now. The callback dials once the user grants the permission.
            isPermission = false;
        }else{
            isPermission = true;
            PutPhone();
        }
    }

    private void PutPhone(){
        if (isPermission){
            Intent intent = new Intent(Intent.ACTION_CALL);
            // ACTION_CALL dials the number from the "phone" extra straight away, without showing
            // the dialer first.
            intent.setData(Uri.parse("tel:"+this.intent.getStringExtra("phone")));
            this.startActivity(intent);
        }
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, which occurs when the request is interrupted, is treated the
            // same as a denial.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                System.out.println("权限获取失败");
                isPermission = false;
            } else{
                System.out.println("权限获取成功");
                isPermission = true;
                PutPhone();
            }
        }
    }
}
