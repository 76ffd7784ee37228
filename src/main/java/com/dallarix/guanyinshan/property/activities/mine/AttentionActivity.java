/*
 * Lists the accounts the user follows, filters them as the user types, and opens a chat with a
 * tapped entry. onCreate builds the list with a centred empty-state view and a search box, then
 * loadAttentionList fetches the list through AccountAttentionApi. A non-empty result goes to
 * replacePersons, which keeps it in persons and refills the adapter. Each change in the search box
 * goes to the adapter's filter, and touching the list hides the keyboard. onReload repeats the
 * fetch; the activity passes itself as the Reloadable to the error and empty views.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.account2.AccountAttentionApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.AttentionFriendEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class AttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener, Reloadable {

    private static final String TAG = AttentionActivity.class.getSimpleName();
    private ListView mListView;
    private AttentionAdapter adapter;
    private  ClearEditText searchEdit;
    private InputMethodManager inputMethodManager;

    /**
     * Holds the loaded people. replacePersons swaps the list as a whole, while prependPersons and
     * appendPersons merge into it; each then rebuilds the adapter from it.
     */
    private List<AttentionFriendEntity.AttentionPerson> persons;
    private static final int PAGE_SIZE = 20;

    /**
     * Created on the first load and reused on every reload.
     */
    private AccountAttentionApi attentionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_attention);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initActionBar();
        initView();

        loadAttentionList();
    }

    @Override
    protected void onResume() {
        // Sends the analytics event before the base onResume, on every return to this screen.
        com.umeng.analytics.MobclickAgent.onEvent(this, "myattention");
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a module click each time the screen starts, including after coming back from a
        // chat.
        ClickStatistics.sendModuleClick(this, "mineattentionlistapi", null, null);
    }

    private void initActionBar() {
        // actionbar
        getXTActionBar().setTitleText(R.string.activity_title_attention);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.attention_listView);
        // The inflated empty layout is wrapped in a centred RelativeLayout and added to the list's
        // parent. setEmptyView only switches visibility, so the empty view has to be in the
        // hierarchy already to show up.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout rv = new RelativeLayout(this);
        rv.setLayoutParams(rp);
        rv.addView(view);
        ((ViewGroup) mListView.getParent()).addView(rv);
        mListView.setEmptyView(rv);

        searchEdit= (ClearEditText) findViewById(R.id.attention_search_edit);

        adapter = new AttentionAdapter(this, R.layout.row_attention_item, new ArrayList<AttentionFriendEntity.AttentionPerson>());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Returning false leaves the touch to the list, so scrolling and item clicks still work
        // while the keyboard closes.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's filter again with the whole current text.
                adapter.getFilter().filter(s);
                // When the text becomes empty, the keyboard is hidden as well.
                if(s.length()<=0){
                    hideSoftKeyboard();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    private void loadAttentionList() {
        // The loading state shown here ends in one of three ways: onLoadingComplete, the empty
        // view or the error view.
        onShowLoadingView();
        if (attentionRequest == null) {
            attentionRequest = new AccountAttentionApi();
        }
        performRequest(attentionRequest.getAttentionFriends(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleFriends((AttentionFriendEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                onShowErrorView(error,AttentionActivity.this);
            }

            public void handleFriends(AttentionFriendEntity entity) {
                // A null entity, a null list and an empty list all lead to the empty view; only a
                // non-empty list replaces the rows.
                if (entity != null && entity.getAttents() != null && entity.getAttents().size() > 0) {
                    onLoadingComplete();
                    // Copies the response list, so later merges into persons do not change the
                    // entity's own list.
                    persons = new ArrayList<AttentionFriendEntity.AttentionPerson>(entity.getAttents());
                    replacePersons(persons);
                } else {
                    onShowEmptyView(AttentionActivity.this);
                }
            }
        }));
    }


    @Override
    public void onReload() {
        loadAttentionList();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttentionFriendEntity.AttentionPerson item = (AttentionFriendEntity.AttentionPerson) parent.getItemAtPosition(position);
        // Passes the tapped person's user id, nickname and photo to ChatActivity to open a chat.
        startActivity(ChatActivity.newIntent(this, item.getUserid(), item.getNickname(), item.getPhoto()));
    }

    /**
     * Keeps the given list itself, not a copy, then clears and refills the adapter. The list must
     * not be null, because it goes straight to addAll.
     */
    public void replacePersons(List<AttentionFriendEntity.AttentionPerson> items) {
        persons = items;
        adapter.clear();
        adapter.addAll(persons);
    }

    /**
     * Puts new people in front of the current ones and skips anyone persons already contains, as
     * judged by equals. For example, current [A, B] with items [B, C] gives [C, A, B]. Duplicates
     * inside items itself are not removed.
     */
    public void prependPersons(List<AttentionFriendEntity.AttentionPerson> items) {
        if (persons == null) {
            persons = new ArrayList<AttentionFriendEntity.AttentionPerson>();
        }
        if (items != null && items.size() > 0) {
            List<AttentionFriendEntity.AttentionPerson> news = new ArrayList<AttentionFriendEntity.AttentionPerson>();
            for (AttentionFriendEntity.AttentionPerson person : items) {
                if (!persons.contains(person)) {
                    news.add(person);
                }
            }
            persons.addAll(0, news);
        }
        // The adapter is rebuilt even when items is null or empty, so it always matches persons.
        adapter.clear();
        adapter.addAll(persons);
    }

    /**
     * Same merge as prependPersons, but the new people go after the current ones: current [A, B]
     * with items [B, C] gives [A, B, C].
     */
    public void appendPersons(List<AttentionFriendEntity.AttentionPerson> items) {
        if (persons == null) {
            persons = new ArrayList<AttentionFriendEntity.AttentionPerson>();
        }
        if (items != null && items.size() > 0) {
            List<AttentionFriendEntity.AttentionPerson> news = new ArrayList<AttentionFriendEntity.AttentionPerson>();
            for (AttentionFriendEntity.AttentionPerson person : items) {
                if (!persons.contains(person)) {
                    news.add(person);
                }
            }
            int pos = persons.size();
            persons.addAll(pos, news);
        }
        adapter.clear();
        adapter.addAll(persons);
    }
    /**
     * Skips the call when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. Otherwise
     * it hides the keyboard through the search box's window token. HIDE_NOT_ALWAYS leaves the
     * keyboard up if the user opened it explicitly.
     */
    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.
                    getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


    }
}
