package com.dallarix.guanyinshan.property.activities.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.adapters.FriendSearchAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.entities.FriendSearchResponse;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.SearchUserListEntity;
import com.dallarix.guanyinshan.property.message.MessageRequestFactory;
import com.dallarix.guanyinshan.property.views.ClearEditText;

import java.util.List;

public class SearchFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener, Reloadable {

    private static final String TAG = RecentMessageActivity.class.getSimpleName();

    private ClearEditText searchEditText;
    private TextView searchButton;
    private ListView mListView;

    private FriendSearchAdapter friendsAdapter;
    private MessageRequestFactory friendSearchApi;

    private InputMethodManager inputMethodManager;

    private UserInfoEntity userInfoEntity;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        setXTContentView(R.layout.activity_search_friend);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initActionBar();
        initView();

        userInfoEntity = MyApplication.getInstance().getUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showResults(List<FriendSearchResponse.FriendEntity> list, String receivedInput) {
        friendsAdapter = new FriendSearchAdapter(this, R.layout.search_friend_item, list, receivedInput);
        mListView.setAdapter(friendsAdapter);
    }

    private void initActionBar() {
        hideXTActionBar();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.attention_listView);

        LayoutInflater inflater = LayoutInflater.from(this);

        View emptyView = inflater.inflate(R.layout.empty_view, null);

        RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewLp.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout emptyViewLayout = new RelativeLayout(this);
        emptyViewLayout.setLayoutParams(viewLp);
        emptyViewLayout.addView(emptyView);

        ((ViewGroup) mListView.getParent()).addView(emptyViewLayout);
        mListView.setEmptyView(emptyViewLayout);

        mListView.setOnItemClickListener(this);

        searchEditText = (ClearEditText) findViewById(R.id.attention_search_edit);
        searchButton = (TextView) findViewById(R.id.search_friend_tv);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = searchEditText.getText().toString();
                if (text != null && !TextUtils.isEmpty(text)) {
                    searchFriends(text);
                }
                if (text.length() <= 0) {
                    hideSoftKeyboard();
                    finish();
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() <= 0) {
                    searchButton.setText("取消");
                } else {
                    searchButton.setText("搜索");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void searchFriends(final String keyword) {
        showProgressDialog("查询中...");
        if (friendSearchApi == null) {
            friendSearchApi = new MessageRequestFactory();
        }

        SearchUserListEntity searchUserListEntity = new SearchUserListEntity();
        searchUserListEntity.setNickname(keyword);

        performRequest(friendSearchApi.searchUsers(this, searchUserListEntity, new Response.Listener<FriendSearchResponse>() {
            @Override
            public void onResponse(FriendSearchResponse response) {
                removeProgressDialog();
                if (response != null) {
                    showResults(response.getList(), keyword);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }
        }));
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendSearchResponse.FriendEntity friend = (FriendSearchResponse.FriendEntity) parent.getItemAtPosition(position);
        if (!userInfoEntity.getPhone().equals(friend.getPhone())) {
            Intent intent = new Intent(this, CircleUserCenterActivity.class);
            intent.putExtra("extra.uid", friend.getUserid());
            intent.putExtra("extra.nickname", friend.getNickname());
            startActivity(intent);
        }
    }
}
