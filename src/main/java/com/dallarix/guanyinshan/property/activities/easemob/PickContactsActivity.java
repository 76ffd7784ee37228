/*
 * Lets the user tick people they follow and returns those ticked. The comma-separated names passed
 * in become atNames. After loadContacts turns the followed-people response into EaseMobUser
 * entries, every row whose username is in atNames is ticked. The selection is held only by the
 * ListView's multiple-choice state: the adapter and the click handler copy it into each row's
 * CheckBox, and save reads the checked positions to build the result.
 */
package com.dallarix.guanyinshan.property.activities.easemob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.account2.AccountAttentionApi;
import com.dallarix.guanyinshan.property.adapters.ContactAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.AttentionFriendEntity;
import com.dallarix.guanyinshan.property.entities.EaseMobUser;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择要@的人: 列出我关注的人，可多选；返回 result_pick_contacts (EaseMobUser[])。
 */
public class PickContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = PickContactsActivity.class.getSimpleName();

    public static final String EXTRA_AT_NAMES = "at_names";
    public static final String RESULT_PICK_CONTACTS = "result_pick_contacts";
    /** 一个都没选 */
    public static final int RESULT_NONE = 17;

    private ListView listView;
    /**
     * Shared with the adapter and refilled in place on each response, so the adapter always sees
     * the same list object.
     */
    private final List<EaseMobUser> contacts = new ArrayList<EaseMobUser>();
    private ContactAdapter adapter;
    /**
     * Compared with EaseMobUser.getUsername, which is built from each followed person's userid.
     */
    private List<String> atNames;

    /**
     * @param atNames 已选的用户(逗号分隔)
     */
    public static Intent createIntent(Context context, String atNames) {
        Intent intent = new Intent(context, PickContactsActivity.class);
        intent.putExtra(EXTRA_AT_NAMES, atNames);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_pick_contacts);
        getXTActionBar().setTitleText(R.string.activity_title_pick_contacts);
        TextView action = new TextView(this);
        action.setText(R.string.action_confirm);
        action.setId(R.id.action_request);
        getXTActionBar().addRightView(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        String names = getIntent().getStringExtra(EXTRA_AT_NAMES);
        // A missing or empty extra gives an empty list; otherwise the string is split on commas,
        // for example "a,b" gives [a, b]. Parts are not trimmed, so "a, b" would not match user
        // "b".
        atNames = TextUtils.isEmpty(names) ? new ArrayList<String>() : Arrays.asList(names.split(","));

        listView = (ListView) findViewById(R.id.list);
        // In multiple-choice mode the ListView toggles a position's checked state by itself on
        // each item click.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ContactAdapter(this, R.layout.row_contact_with_checkbox, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row's CheckBox is set from the list's checked state, so a recycled row
                // never shows the box of another position.
                View view = super.getView(position, convertView, parent);
                ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(listView.isItemChecked(position));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadContacts();
    }

    private void loadContacts() {
        onShowLoadingView();
        performRequest(new AccountAttentionApi().getAttentionFriends(this, new GSonRequest.Callback<AttentionFriendEntity>() {
            @Override
            public void onResponse(AttentionFriendEntity response) {
                onLoadingComplete();
                // Cleared before refilling so a reload does not add duplicates; a null response or
                // a null list leaves it empty.
                contacts.clear();
                if (response != null && response.getAttents() != null) {
                    for (AttentionFriendEntity.AttentionPerson person : response.getAttents()) {
                        EaseMobUser user = new EaseMobUser(person.getUserid());
                        user.setNick(person.getNickname());
                        user.setAvatar(person.getPhoto());
                        contacts.add(user);
                    }
                }
                adapter.notifyDataSetChanged();
                // Checks are applied by position after the refill, in the order of contacts, so
                // they must be set again whenever the list changes.
                for (int i = 0; i < contacts.size(); i++) {
                    listView.setItemChecked(i, atNames.contains(contacts.get(i).getUsername()));
                }
                // An empty result shows the empty_pick_contacts text instead of a blank list.
                if (contacts.isEmpty()) {
                    setEmptyText(getString(R.string.empty_pick_contacts), null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                showErrorMsg(error);
            }
        }));
    }

    /**
     * The ListView has already toggled this position's checked state when the listener runs, so
     * the CheckBox only mirrors it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(listView.isItemChecked(position));
    }

    /**
     * Collects the checked positions in list order.
     */
    private void save() {
        List<EaseMobUser> picked = new ArrayList<EaseMobUser>();
        for (int i = 0; i < contacts.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(contacts.get(i));
            }
        }
        // With nothing ticked the result is RESULT_NONE (17) with no data, which differs from
        // RESULT_OK and from the RESULT_CANCELED the back key gives.
        if (picked.isEmpty()) {
            setResult(RESULT_NONE);
        } else {
            // The picked users go back as an EaseMobUser array under result_pick_contacts.
            setResult(RESULT_OK, new Intent().putExtra(RESULT_PICK_CONTACTS, picked.toArray(new EaseMobUser[picked.size()])));
        }
        finish();
    }
}
