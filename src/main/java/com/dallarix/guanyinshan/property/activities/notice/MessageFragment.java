package com.dallarix.guanyinshan.property.activities.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.activities.mine.AttentionActivity;
import com.dallarix.guanyinshan.property.adapters.ConversationAdapter;
import com.dallarix.guanyinshan.property.base.BaseFragment;
import com.dallarix.guanyinshan.property.common.UnreadCountStore;
import com.dallarix.guanyinshan.property.events.MessageRefreshEvent;
import com.dallarix.guanyinshan.property.entities.EaseMobUser;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MessageFragment.class.getSimpleName();

    private static final int REQUEST_CHAT = 1;
    private static final int REQUEST_FILTER = 16;

    private View rootView;

    private RelativeLayout systemMessageBtn;
    private RelativeLayout buildMessageBtn;
    private RelativeLayout circlesMessageBtn;

    private TextView systemMessageBadge;
    private TextView repairMessageBadge;
    private TextView circlesMessageBadge;

    private int systemUnreadCount;
    private int repairUnreadCount;
    private int circlesUnreadCount;

    private int unreadMsgCount; // 环信聊天消息未读数量

    private ListView listView;
    private ConversationAdapter adapter;

    private PopupWindow filterPopup;

    private Context mContext;

    private List<EaseMobUser> recentUsers;

    private Hashtable<String, EMConversation> conversations;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initActionBar();
    }

    @Override
    public void onResume() {
        MobclickAgent.onEvent(getActivity(), "message");
        super.onResume();
        refreshBadges();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (filterPopup != null) {
            filterPopup.dismiss();
            setWindowAlpha(1.0f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void refreshBadges() {
        UnreadCountStore unreadStore = UnreadCountStore.getInstance();
        systemUnreadCount = unreadStore.getCount("1013");
        repairUnreadCount = unreadStore.getCount("1003");
        circlesUnreadCount = unreadStore.getCount("1010");

        unreadMsgCount = EMChatManager.getInstance().getUnreadMsgsCount();

        if (systemUnreadCount > 0) {
            systemMessageBadge.setVisibility(View.VISIBLE);
            systemMessageBadge.setText(String.valueOf(systemUnreadCount));
        } else {
            systemMessageBadge.setVisibility(View.GONE);
            systemMessageBadge.setText("");
        }

        if (repairUnreadCount > 0) {
            repairMessageBadge.setVisibility(View.VISIBLE);
            repairMessageBadge.setText(String.valueOf(repairUnreadCount));
        } else {
            repairMessageBadge.setVisibility(View.GONE);
            repairMessageBadge.setText("");

        }

        if (circlesUnreadCount > 0) {
            circlesMessageBadge.setVisibility(View.VISIBLE);
            circlesMessageBadge.setText(String.valueOf(circlesUnreadCount));
        } else {
            circlesMessageBadge.setVisibility(View.GONE);
            circlesMessageBadge.setText("");
        }
    }

    private void initActionBar() {
        ((MainActivity) getActivity()).showXTActionBar();

        ((MainActivity) getActivity()).getXTActionBar().clearLeftViews();

        ((MainActivity) getActivity()).getXTActionBar().clearRightViews();

        ((MainActivity) getActivity()).getXTActionBar().setTitleDrawables(0, 0, 0, 0);

        ((MainActivity) getActivity()).getXTActionBar().setTitleTextOnClickListener(null);

        ((MainActivity) getActivity()).setStatusBarResource(R.color.status_bar_color);

        ((MainActivity) getActivity()).getXTActionBar().setTitleText(R.string.activity_title__message);

        ((MainActivity) getActivity()).getXTActionBar().hideBackButton();

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.ic_message_plus);
        ((MainActivity) getActivity()).getXTActionBar().addRightView(imageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFilterPopup(v);
            }
        });
    }

    private void showFilterPopup(View view) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View filterView = inflater.inflate(R.layout.layout_dialog_filter_friend, null);
        final TextView searchFriend = (TextView) filterView.findViewById(R.id.search_friend);
        TextView focusFriend = (TextView) filterView.findViewById(R.id.fouse_friend);

        searchFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchFriendsActivity.class));
            }
        });

        focusFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AttentionActivity.class));
            }
        });

        filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setTouchable(true);
        setWindowAlpha(4.5f);

        filterPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        filterPopup.setOnDismissListener(new DismissResetListener());
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.showAsDropDown(view, filterPopup.getWidth(), 10);
    }

    public void setWindowAlpha(float f) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = f;
        getActivity().getWindow().setAttributes(params);
    }

    class DismissResetListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    private void initView() {
        systemMessageBtn = (RelativeLayout) rootView.findViewById(R.id.system_message_btn);
        buildMessageBtn = (RelativeLayout) rootView.findViewById(R.id.build_message_btn);
        circlesMessageBtn = (RelativeLayout) rootView.findViewById(R.id.circles_message_btn);

        systemMessageBadge = (TextView) rootView.findViewById(R.id.system_message_badge_tv);
        repairMessageBadge = (TextView) rootView.findViewById(R.id.repair_message_badge_tv);
        circlesMessageBadge = (TextView) rootView.findViewById(R.id.circles_message_badge_tv);

        systemMessageBtn.setOnClickListener(this);
        buildMessageBtn.setOnClickListener(this);
        circlesMessageBtn.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.recentMsg_listView);

        recentUsers = loadConversations();

        if (recentUsers != null && recentUsers.size() > 0) {
            adapter = new ConversationAdapter(getContext(), 1, recentUsers);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EaseMobUser item = adapter.getItem(position);
                Intent intent = ChatActivity.createIntent(getContext(), item.getUsername(), item.getNick(),
                        item.getAvatar());
                startActivityForResult(intent, REQUEST_CHAT);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final EaseMobUser user = adapter.getItem(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("确认删除？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //清除某个会话
                                EMChatManager.getInstance().deleteConversation(user.getUsername());
                                recentUsers.remove(user);
                                adapter.notifyDataSetChanged();
                            }
                        }).show();
                return true;
            }
        });

        registerForContextMenu(listView);
    }

    private List<EaseMobUser> loadConversations() {
        List<EaseMobUser> users = new ArrayList<EaseMobUser>();
        conversations = EMChatManager.getInstance().getAllConversations();
        if (conversations != null && conversations.size() > 0) {
            //把最近联系人按照时间排序
            for (Iterator<String> it = conversations.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                EMConversation conversation = conversations.get(key);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_message_btn:
                startActivity(MessageListActivity.createIntent(getActivity(), "1013",
                        getString(R.string.activity_title_system_message)));
                systemUnreadCount = 0;
                systemMessageBadge.setVisibility(View.GONE);
                systemMessageBadge.setText("");
                UnreadCountStore.getInstance().setCount("1013", 0);
                break;
            case R.id.build_message_btn:
                startActivity(MessageListActivity.createIntent(getActivity(), "1003",
                        getString(R.string.activity_title_repair_message)));
                repairUnreadCount = 0;
                repairMessageBadge.setVisibility(View.GONE);
                repairMessageBadge.setText("");
                UnreadCountStore.getInstance().setCount("1003", 0);
                break;
            case R.id.circles_message_btn:
                startActivity(MessageListActivity.createIntent(getActivity(), "1010",
                        getString(R.string.activity_title_adjacent_message)));
                circlesUnreadCount = 0;
                circlesMessageBadge.setVisibility(View.GONE);
                circlesMessageBadge.setText("");
                UnreadCountStore.getInstance().setCount("1010", 0);
                break;
        }
    }

    public void onEventMainThread(MessageRefreshEvent event) {
        initView();
        refreshBadges();
    }
}
