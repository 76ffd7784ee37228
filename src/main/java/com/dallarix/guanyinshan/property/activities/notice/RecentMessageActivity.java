package com.dallarix.guanyinshan.property.activities.notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.adapters.ConversationAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.events.ContactRefreshEvent;
import com.dallarix.guanyinshan.property.entities.EaseMobUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class RecentMessageActivity extends BaseActivity {

    private static final String TAG = RecentMessageActivity.class.getSimpleName();

    private static final int REQUEST_CHAT = 1;

    private ListView listView;
    private ConversationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        EventBus.getDefault().register(this);
        setXTContentView(R.layout.activity_recent_message);

        initActionBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_recent_message);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.recentMsg_listView);

        List<EaseMobUser> users = loadConversations();

        if (users != null && users.size() > 0) {
            adapter = new ConversationAdapter(this, 1, users);
            listView.setAdapter(adapter);
        } else {
            onShowEmptyView(null);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EaseMobUser item = adapter.getItem(position);
                Intent intent = ChatActivity.createIntent(RecentMessageActivity.this, item.getUsername(), item.getNick(),
                        item.getAvatar());
                startActivityForResult(intent, REQUEST_CHAT);
            }
        });

        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        getMenuInflater().inflate(R.menu.delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.delete_conversation) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            EaseMobUser conversation = adapter.getItem(info.position);
            EMChatManager.getInstance().deleteConversation(conversation.getUsername(), false);
            adapter.remove(conversation);
            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CHAT:
                refreshConversations();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ContactRefreshEvent event) {
        refreshConversations();
    }

    public void refreshConversations() {
        Log.d(TAG, "refreshRecent");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadingComplete();
                if (adapter == null) {
                    // the list was empty when the screen was created, so no adapter exists yet
                    adapter = new ConversationAdapter(RecentMessageActivity.this, 1, new ArrayList<EaseMobUser>());
                    listView.setAdapter(adapter);
                }
                adapter.clear();
                adapter.addAll(loadConversations());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private List<EaseMobUser> loadConversations() {
        List<EaseMobUser> users = new ArrayList<EaseMobUser>();
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();

        if (conversations != null && conversations.size() > 0) {
            for (Object c : conversations.keySet()) {
                EMConversation conversation = conversations.get(c);

                if (conversation != null && conversation.getMsgCount() > 0) {
                    EMMessage emMessage = conversation.getLastMessage();
                    String nick = "";
                    String avatar = "";
                    if (emMessage.direct == EMMessage.Direct.SEND) {
                        try {
                            nick = emMessage.getStringAttribute("tnickname");
                            avatar = emMessage.getStringAttribute("tphoto");
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            nick = emMessage.getStringAttribute("nickname");
                            avatar = emMessage.getStringAttribute("photo");
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }

                    EaseMobUser user = new EaseMobUser(conversation.getUserName());
                    user.setNick(nick);
                    user.setAvatar(avatar);

                    users.add(user);
                }
            }
            sortByLastMessage(users);
        }

        return users;
    }

    private void sortByLastMessage(List<EaseMobUser> users) {
        Collections.sort(users, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareContacts((EMContact) o1, (EMContact) o2);
            }

            public int compareContacts(EMContact contact1, EMContact contact2) {
                EMConversation conversation1 = EMChatManager.getInstance().getConversation(contact1.getUsername());
                EMConversation conversation2 = EMChatManager.getInstance().getConversation(contact2.getUsername());

                EMMessage lastMessage2 = conversation2.getLastMessage();
                EMMessage lastMessage1 = conversation1.getLastMessage();

                return lastMessage2.getMsgTime() == lastMessage1.getMsgTime() ? 0 : (lastMessage2.getMsgTime() > lastMessage1.getMsgTime() ? 1 : -1);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
