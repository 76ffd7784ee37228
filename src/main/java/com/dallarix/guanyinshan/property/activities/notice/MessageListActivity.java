/*
 * Lists the messages of one category, named by the type extra, a page at a time, and marks that
 * category as read when opened. onCreate fills a single request entity with the first-page values
 * and starts two independent calls: loadMessages for the list and clearUnread for the unread
 * count. Later pages reuse and change the same entity, moving the cursor to the rid of the last
 * item held by the adapter. A tap on a message marked as drillable hands its module fields to
 * DrillNavigator.
 */
package com.dallarix.guanyinshan.property.activities.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.DrillNavigator;
import com.dallarix.guanyinshan.property.common.UnreadCountStore;
import com.dallarix.guanyinshan.property.entities.MessageDetailsEntity;
import com.dallarix.guanyinshan.property.entities.request.ClearUnreadMessageRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.MessageListRequestEntity;
import com.dallarix.guanyinshan.property.message.MessageRequestFactory;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import java.util.List;

/**
 * 分类消息列表: 系统消息(1013)、报修消息(1003)、邻里消息(1010)。打开即清除该分类的未读数，点击可导流的消息跳到对应页面。
 */
public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = MessageListActivity.class.getSimpleName();

    /**
     * Both extras are read in onCreate; createIntent is the one place in this class that sets
     * them.
     */
    public static final String EXTRA_TYPE = "extra.type";
    public static final String EXTRA_TITLE = "extra.title";
    private static final int PAGE_SIZE = 15;

    /**
     * The category type is used both as a list filter and as the key when the unread count is
     * cleared.
     */
    private String type;
    private MessageRequestFactory messageApi = new MessageRequestFactory();
    /**
     * Kept for the life of the screen and changed in place before each page request, so every
     * request after the first is sent in "load" mode.
     */
    private MessageListRequestEntity listRequest = new MessageListRequestEntity();
    private MessageAdapter adapter;
    private LoadMoreListViewContainer loadMoreContainer;

    public static Intent createIntent(Context context, String type, String title) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_message_list);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_TITLE));

        ListView listView = (ListView) findViewById(R.id.message_list_view);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                listRequest.setPtarget("load");
                // The cursor is the rid of the last item in the adapter, so each page continues
                // after the one already shown.
                listRequest.setPidt(adapter.getItem(adapter.getCount() - 1).getRid());
                loadMessages();
            }
        });

        listRequest.setType(type);
        listRequest.setPidt("-1");
        listRequest.setPtarget("first");
        listRequest.setPnum(String.valueOf(PAGE_SIZE));
        onShowLoadingView();
        loadMessages();
        // Runs alongside the first page load without waiting for it, so the count is cleared even
        // if the list fails to load.
        clearUnread();
    }

    private void loadMessages() {
        performRequest(messageApi.getMessageDetails(this, listRequest, new Response.Listener<MessageDetailsEntity>() {
            @Override
            public void onResponse(MessageDetailsEntity response) {
                onLoadingComplete();
                // A null response is treated like an empty page.
                List<MessageDetailsEntity.MessagesEntity> messages = response == null ? null : response.getMessages();
                boolean empty = messages == null || messages.isEmpty();
                if (!empty) {
                    adapter.addAllItems(messages);
                }
                // More pages are expected only after a full page: 15 messages keep the footer
                // active, while 9 messages or none stop it.
                loadMoreContainer.loadMoreFinish(adapter.getCount() == 0, !empty && messages.size() >= PAGE_SIZE);
                if (adapter.getCount() == 0) {
                    // Shown only when nothing has loaded at all; an empty later page leaves the
                    // current list in place.
                    setEmptyText(getString(R.string.prompt_no_message), null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                showErrorMsg(error);
                // After a failure the footer still offers more only when some items are already
                // shown, so a failed later page can be retried.
                loadMoreContainer.loadMoreFinish(adapter.getCount() == 0, adapter.getCount() != 0);
            }
        }));
    }

    /** 该分类的消息已读 */
    private void clearUnread() {
        // The local count is set to zero before the server call and is not restored if that call
        // fails; a failure is only logged.
        UnreadCountStore.getInstance().setCount(type, 0);
        ClearUnreadMessageRequestEntity clearRequest = new ClearUnreadMessageRequestEntity();
        clearRequest.setType(type);
        performRequest(messageApi.clearUnreadMessages(this, clearRequest, new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.valueOf(error));
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageDetailsEntity.MessagesEntity message = (MessageDetailsEntity.MessagesEntity) parent.getItemAtPosition(position);
        // Only messages whose isdrill is "Y" navigate; any exception from the dispatch is logged
        // so that a bad message cannot crash the list.
        if ("Y".equals(message.getIsdrill())) {
            try {
                DrillNavigator.dispatch(this, message.getModuletype(), message.getModulekind(), message.getModuleid());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Rows come from the typed list adapter that loadMessages appends to, and onLoadMore reads the
     * last item back from it.
     */
    private static class MessageAdapter extends TypedListAdapter<MessageDetailsEntity.MessagesEntity> {

        MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup parent) {
            return inflater.inflate(R.layout.row_message_item, parent, false);
        }

        /**
         * Fills the title, content and publish time of a row; no other fields are shown.
         */
        @Override
        public void bindView(MessageDetailsEntity.MessagesEntity item, int position, View view) {
            ((TextView) view.findViewById(R.id.message_title_tv)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.message_content_tv)).setText(item.getContent());
            ((TextView) view.findViewById(R.id.message_time_tv)).setText(item.getPublishtime());
        }
    }
}
