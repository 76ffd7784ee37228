/*
 * Runs a one-to-one text chat through the EaseMob SDK. onCreate reads the peer's id, nick and
 * avatar from the intent, fills the list through refresh and registers for SDK events until
 * onDestroy. refresh reloads the whole conversation, clears its unread count and scrolls to the
 * end. It runs at start, after each send, and whenever the peer's new message arrives; new
 * messages from anyone else go to notifyNewMessage instead. MessageAdapter draws each message with
 * the peer's or the user's avatar, and with either a voice icon or the text with emoji spans.
 */
package com.dallarix.guanyinshan.property.activities.easemob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.VoiceMessageClickListener;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.easemob.utils.ChatMessageUtils;
import com.dallarix.guanyinshan.property.easemob.utils.SmileUtils;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifierEvent;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊: 与 userId 的会话。发出的消息带上自己的昵称头像(nickname/photo)和对方的(tnickname/tphoto)，
 * 会话列表据此显示对方。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

    private static final String TAG = ChatActivity.class.getSimpleName();

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_NICK = "nick";
    public static final String EXTRA_AVATAR = "avatar";

    /** 正在播放的语音消息 */
    public String playMsgId;

    /**
     * Peer's chat id: the key of the conversation, the receipt of outgoing messages and the sender
     * checked in onEvent.
     */
    private String toChatUsername;
    /**
     * Peer's nick and avatar from the intent, which may be null; they title the screen, fill
     * tnickname and tphoto, and give received rows their avatar.
     */
    private String toNick;
    private String toAvatar;

    private ListView listView;
    private EditText messageEdit;
    private MessageAdapter adapter;
    private EMConversation conversation;

    public static Intent createIntent(Context context, String userId, String nick, String avatar) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_NICK, nick);
        intent.putExtra(EXTRA_AVATAR, avatar);
        return intent;
    }

    /**
     * Forwards to createIntent unchanged, so both build the same intent.
     */
    public static Intent newIntent(Context context, String userId, String nick, String avatar) {
        return createIntent(context, userId, nick, avatar);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_chat);

        toChatUsername = getIntent().getStringExtra(EXTRA_USER_ID);
        toNick = getIntent().getStringExtra(EXTRA_NICK);
        toAvatar = getIntent().getStringExtra(EXTRA_AVATAR);
        // Falls back to the raw user id when no nick was passed.
        getXTActionBar().setTitleText(TextUtils.isEmpty(toNick) ? toChatUsername : toNick);

        listView = (ListView) findViewById(R.id.list);
        messageEdit = (EditText) findViewById(R.id.et_sendmessage);
        findViewById(R.id.btn_send).setOnClickListener(this);

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        refresh();
        // Registered after the first refresh; onDestroy unregisters it before super.onDestroy, so
        // events stop reaching the finished screen.
        EMChatManager.getInstance().registerEventListener(this);
    }

    @Override
    protected void onDestroy() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onDestroy();
    }

    private void refresh() {
        // The conversation is fetched again on every refresh, and its message list replaces the
        // adapter's list.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        // 打开会话即为已读
        conversation.resetUnreadMsgCount();
        adapter.setMessages(conversation.getAllMessages());
        // Scrolls to the last row so the newest message is in view.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            String content = messageEdit.getText().toString();
            // Whitespace-only input is dropped; other text is sent exactly as typed, surrounding
            // spaces included.
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            sendText(content);
        }
    }

    private void sendText(String content) {
        // Needs a logged-in user in MyApplication; that user's nickname and headphoto are sent
        // with every message.
        UserInfoEntity me = MyApplication.getInstance().getUserInfo();
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        // Null values become empty strings, so every message carries all four attributes.
        message.setAttribute("nickname", me.getNickname() == null ? "" : me.getNickname());
        message.setAttribute("photo", me.getHeadphoto() == null ? "" : me.getHeadphoto());
        message.setAttribute("tnickname", toNick == null ? "" : toNick);
        message.setAttribute("tphoto", toAvatar == null ? "" : toAvatar);
        // Only the error callback acts; it switches to the UI thread with runOnUiThread before
        // showing the toast.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("发送失败", 0);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input is cleared and the list refreshed right after sendMessage returns, without
        // waiting for onSuccess, so the message appears at once.
        messageEdit.setText("");
        refresh();
        // RESULT_OK tells the caller that at least one message was sent from this screen.
        setResult(RESULT_OK);
    }

    /** 新消息: 当前会话的刷新列表，其他人的发通知 */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // Only new-message events are handled; all other SDK events are ignored.
        if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
            return;
        }
        final EMMessage message = (EMMessage) event.getData();
        // The list is only touched on the UI thread. A message from the peer reloads this
        // conversation, which also clears its unread count.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toChatUsername.equals(message.getFrom())) {
                    refresh();
                } else {
                    notifyNewMessage(message);
                }
            }
        });
    }

    /**
     * List adapter over the conversation's messages; setMessages swaps in the list and redraws.
     */
    private class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = new ArrayList<EMMessage>();

        void setMessages(List<EMMessage> messages) {
            this.messages = messages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below set the visibility of the text, the voice
            // icon and the unread mark; otherwise a reused row could keep views from its earlier
            // message.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.row_chat_message, parent, false);
            }
            EMMessage message = getItem(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
            TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            ImageView voice = (ImageView) convertView.findViewById(R.id.iv_voice);
            ImageView unread = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
            // Received rows show the peer's avatar from the intent, sent rows the current user's
            // headphoto; 40f is passed on to ImageDisplayHelper.
            boolean received = message.direct == EMMessage.Direct.RECEIVE;
            ImageDisplayHelper.displayAvatar(avatar, received ? toAvatar : MyApplication.getInstance().getUserInfo().getHeadphoto(), 40f);
            if (message.getType() == EMMessage.Type.VOICE) {
                content.setVisibility(View.GONE);
                voice.setVisibility(View.VISIBLE);
                voice.setImageResource(received ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
                // The unread mark shows only on received voice messages not yet listened to;
                // INVISIBLE keeps its space in the row.
                unread.setVisibility(received && !message.isListened() ? View.VISIBLE : View.INVISIBLE);
                // A new listener is attached on each bind, holding this message, its two icons,
                // the adapter, the activity and the peer id.
                voice.setOnClickListener(new VoiceMessageClickListener(message, voice, unread, this, ChatActivity.this, toChatUsername));
            } else {
                voice.setVisibility(View.GONE);
                unread.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                // Other message types get their text from ChatMessageUtils and emoji spans from
                // SmileUtils; BufferType.SPANNABLE keeps those spans.
                content.setText(SmileUtils.getSmiledText(ChatActivity.this, ChatMessageUtils.getMessageText(message, ChatActivity.this)),
                        TextView.BufferType.SPANNABLE);
            }
            return convertView;
        }
    }
}
