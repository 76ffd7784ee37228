/*
 * Shows the tour's sign-up list: the joiners passed in the intent under "joiners" are handed to a
 * JoinerListAdapter on a ListView, with the header view made visible.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.JoinerListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.TravelDetailJoinResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名人员列表页面
 * TravelJoinerListActivity
 */
public class TravelJoinerListActivity extends BaseActivity {
    private static final String TAG = TravelJoinerListActivity.class.getSimpleName();

    private LinearLayout headView;
    private ListView mListView;

    private List<TravelDetailJoinResponse.JoinerList> list = new ArrayList<>();
    private JoinerListAdapter joinerAdapter;

    /**
     * 返回当前类名
     *
     * @return 当前类名
     */
    @Override
    public String setTag() {
        return TAG;
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("报名人员");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private void initView() {
        headView = (LinearLayout) findViewById(R.id.head_view);
        // The header row is hidden by default in this layout and is shown here for the joiner
        // list.
        headView.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.list_view);
        // The adapter gets whatever list onCreate has already put in the field, along with the
        // "no" argument as it stands.
        joinerAdapter = new JoinerListAdapter(TravelJoinerListActivity.this, list,"no");
        mListView.setAdapter(joinerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_live);
        // This replaces the empty list the field started with, and must happen before initView so
        // the adapter is built on the passed joiners; if the extra is absent the field becomes
        // null.
        list = getIntent().getParcelableArrayListExtra("joiners");
        initActionBar();
        initView();
    }
}
