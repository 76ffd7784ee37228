/*
 * Shows the user's lottery records as a paged list with pull-to-refresh at the top and load-more
 * at the bottom. Every request goes through requestLotterys, which sends an anchor record id, a
 * page size of 15 and a target of "first", "refresh" or "load". The response and error callbacks
 * switch on that target: they either replace the shared items list, add records to its front or
 * add them to its end, and they finish the matching loading widget. The adapter is built on the
 * first non-empty response and is only notified after that.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.helper.base.BaseListAdapter;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.entities.MyLuckyDrawEntity;
import com.dallarix.guanyinshan.property.entities.request.RefreshRequestEntity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的营销活动活动
 */
public class LotteryListActivity extends BaseActivity implements Reloadable, Drillable {

    /**
     * Intent key written by makeDrillIntent; onCreate reads the same "rid" literal.
     */
    public static final String EXTRA_RID = "rid";
    private static final String TAG = LotteryListActivity.class.getSimpleName();
    private ListView mListView;
    private LotteryAdapter adapter;
    /**
     * Shared by all callbacks: the first element's rid anchors a refresh and the last element's
     * rid anchors a load-more, so the list must stay in display order.
     */
    private List<MyLuckyDrawEntity.LotterysEntity> items = new ArrayList<>();
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private String id;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String drillType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so id and drillType are already set when the base
        // class runs.
        id = getIntent().getStringExtra("rid");
        drillType = getIntent().getStringExtra("drill_type");
        Log.i(TAG, "onCreate: id==" + id + "\n" + "drillType==" + drillType);
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_lottery_list);
        initActionBar();
        initView();
        // "-1" is the anchor used whenever no record is held yet; it is also used by onReload and
        // by an empty pull-to-refresh.
        requestLotterys("-1", "15", "first");
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initRefreshView() {

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.integral_ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.integral_load);
        loadMoreListViewContainer.initFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // Keeps the refresh header visible for at least 1000 ms even if the response arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Tests mListView rather than the passed content view, so a pull starts a refresh
                // only when the list itself can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {


                // With records present, the request is anchored on the top record and the
                // "refresh" branch puts the results in front of it.
                if (items != null && items.size() > 0) {


                    requestLotterys(items.get(0).getRid(), "15", "refresh");

                } else {

                    // The header is closed at once, and the list is reloaded as a first page,
                    // which shows the full loading view instead.
                    mPtrFrameLayout.refreshComplete();
                    requestLotterys("-1", "15", "first");
                }

            }
        });
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // With no records there is no anchor, so no request is made.
                if (items != null && items.size() > 0) {

                    requestLotterys(items.get(items.size() - 1).getRid(), "15", "load");

                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a module click each time the activity becomes visible, not only on creation.
        ClickStatistics.sendModuleClick(this, "lottery", id, drillType);
    }

    @Override
    protected void onResume() {
        com.umeng.analytics.MobclickAgent.onEvent(this, "mylottery");
        super.onResume();
    }

    /**
     * The target must be "first", "refresh" or "load"; any other value matches no switch case, so
     * no view state is updated. The callbacks capture target to decide how to merge the results.
     */
    private void requestLotterys(String pageId, String pageNum, final String target) {

        AccountApi api = new AccountApi();
        RefreshRequestEntity refreshRequestEntity = new RefreshRequestEntity();
        refreshRequestEntity.setPidt(pageId);
        refreshRequestEntity.setPnum(pageNum);
        refreshRequestEntity.setPtarget(target);

        // Only the first load covers the screen with the loading view; refresh and load-more use
        // their own header or footer indicators.
        if (target.equals("first")) {

            onShowLoadingView();

        }

        performRequest(api.getMyLuckyDraw(new RequestParamsWrapper<>(this, refreshRequestEntity), new Response.Listener<MyLuckyDrawEntity>() {
            @Override
            public void onResponse(MyLuckyDrawEntity response) {

                handleResponse(response);
            }

            public void handleResponse(MyLuckyDrawEntity result) {
                // A null result, a null list or an empty list all take the no-data branch below.
                if (result != null && result.getLotterys() != null && result.getLotterys().size() > 0) {

                    switch (target) {
                        case "first":

                            // Replaces the list reference with the response's own list rather than
                            // copying its records.
                            items = result.getLotterys();

                            onLoadingComplete();
                            break;

                        case "refresh":

                            // Inserting at index 0 keeps newer records above the current first
                            // record, so the next refresh anchors on the newest one.
                            items.addAll(0, result.getLotterys());

                            mPtrFrameLayout.refreshComplete();

                            break;
                        case "load":
                            items.addAll(result.getLotterys());

                            // Same call as the no-data case except for the second flag, which is
                            // true here and false there.
                            loadMoreListViewContainer.loadMoreFinish(false, true);
                            break;
                    }

                    // mListView has no adapter until the first response with records, so the
                    // adapter is created here lazily.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new LotteryAdapter(items, LotteryListActivity.this);
                        mListView.setAdapter(adapter);
                    }
                } else {

                    switch (target) {

                        case "first":

                            // An empty first page shows the empty view instead of a list.
                            onShowEmptyView(LotteryListActivity.this);

                            break;
                        case "refresh":
                            mPtrFrameLayout.refreshComplete();
                            break;
                        case "load":
                            loadMoreListViewContainer.loadMoreFinish(false, false);
                            break;
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Only a failed first load replaces the screen with the error view; a failed
                // refresh just closes the header, and a failed load is reported to the footer.
                switch (target) {
                    case "first":
                        onShowErrorView(volleyError, LotteryListActivity.this);
                        break;
                    case "refresh":
                        mPtrFrameLayout.refreshComplete();
                        break;
                    case "load":
                        loadMoreListViewContainer.loadMoreError(0, "");
                        break;
                }

            }
        }));

    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_lottery_list);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.Lucky_list);
        initRefreshView();

    }


    @Override
    public void onReload() {

        // Called to retry after the error or empty view; it restarts from the first page.
        requestLotterys("-1", "15", "first");
    }


    @Override
    public Intent makeDrillIntent(String rid) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RID, rid);
        return intent;
    }

    private class LotteryAdapter extends BaseListAdapter<MyLuckyDrawEntity.LotterysEntity> {

        public LotteryAdapter(List<MyLuckyDrawEntity.LotterysEntity> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A new row is inflated only when the list offers no recycled view.
                view = getLayoutInflater().inflate(R.layout.view_lottery_list, viewGroup, false);
            }

            TextView titleTextView = (TextView) findView(view, R.id.title_txt);
            TextView dataTextView = (TextView) findView(view, R.id.data_txt);
            TextView descTextView = (TextView) findView(view, R.id.desc_txt);

            MyLuckyDrawEntity.LotterysEntity item = null;

            // If getItem returns null, a recycled row keeps the texts of the record it last
            // showed.
            if (getItem(position) != null) {

                item = (MyLuckyDrawEntity.LotterysEntity) getItem(position);

            }

            if (item != null) {
                titleTextView.setText(item.getLotteryname());
                dataTextView.setText(item.getLotterydate());
                descTextView.setText(item.getLotterymsg());
            }

            return view;
        }


    }

}
