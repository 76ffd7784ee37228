/*
 * Shows the user's points history in a list with pull-to-refresh and load-more paging. Every fetch
 * goes through loadIntegrals with a pivot rid, a page size of 15 and a target. "first" with pivot
 * "-1" is the initial fetch and the reload; "refresh" uses the first item's rid and puts results
 * at the top; "load" uses the last item's rid and appends. The response callback merges results
 * into items by target, then notifies the adapter or creates it on first data. Empty or failed
 * responses end the matching loading indicator, and for "first" they show the empty or error view.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.helper.base.BaseListAdapter;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.IntegralDetailsEntity;
import com.dallarix.guanyinshan.property.entities.request.RefreshRequestEntity;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailActivity extends BaseActivity implements Reloadable{
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView mListView;
    /**
     * Backing list for the adapter: "first" replaces the reference, "refresh" inserts at index 0
     * and "load" appends.
     */
    private List<IntegralDetailsEntity.IntegralsEntity> items = new ArrayList<>();
    /**
     * Created on the first non-empty response; later responses only call notifyDataSetChanged.
     */
    private IntegralAdapter adapter;
    private AccountApi integralRequester;
    private static final String TAG = IntegralDetailActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_integral_deatils);
        initView();
        initRefreshView();
        // initView must run first so that mListView exists for the pull check and the adapter.
        loadIntegrals("-1", "15", "first");
    }

    private void initRefreshView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.integral_ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.integral_load);
        loadMoreListViewContainer.initLoadMoreView();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // The refresh header stays visible for at least 1000 ms, even when the response arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Pull-down starts only when mListView cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, mListView, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // With items, refresh pivots on the first item's rid; with none, it repeats the
                // first-page fetch.
                if ((items.size() != 0)){
                    loadIntegrals(items.get(0).getRid(), "15", "refresh");
                } else {
                    loadIntegrals("-1", "15", "first");
                }
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // An empty list has no last rid to pivot on, so load-more sends nothing.
                if(items.size()!=0){
                    loadIntegrals(items.get(items.size() - 1).getRid(), "15", "load");
                }
            }
        });
    }

    /**
     * pivotId and pageSize are sent as strings; target chooses both how results are merged and
     * which indicator is ended.
     */
    private void loadIntegrals(String pivotId, String pageSize, final String target){
        if (integralRequester == null) {
            integralRequester = new AccountApi();
        }
        RefreshRequestEntity refreshRequestEntity = new RefreshRequestEntity();
        refreshRequestEntity.setPidt(pivotId);
        refreshRequestEntity.setPnum(pageSize);
        refreshRequestEntity.setPtarget(target);

        // Only the first-page fetch shows the full-screen loading view.
        if (target.equals("first")) {
            onShowLoadingView();
        }
        RequestParamsWrapper<RefreshRequestEntity> instance = new RequestParamsWrapper<>(this,refreshRequestEntity);
        performRequest(integralRequester.getIntegralDetails(instance, new Response.Listener<IntegralDetailsEntity>() {
            @Override
            public void onResponse(IntegralDetailsEntity response) {

                // A null response, a null list and a zero-length list are all treated as empty.
                if (response != null && response.getIntegrals()!=null && response.getIntegrals().size() > 0) {

                    switch (target){
                        case "first":
                            items = response.getIntegrals();
                            onLoadingComplete();
                            // A pull on an empty list also goes through "first", so the header is
                            // closed here if it is showing.
                            if (mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
                            break;
                        case "refresh":
                            // New records go to the top; for example, 3 new records on 15 give 18,
                            // with the new ones at indexes 0 to 2.
                            items.addAll(0, response.getIntegrals());
                            mPtrFrameLayout.refreshComplete();
                            break;
                        case "load":
                            items.addAll(response.getIntegrals());
                            loadMoreListViewContainer.loadMoreFinish(false, true);
                            break;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new IntegralAdapter(items, IntegralDetailActivity.this);
                        mListView.setAdapter(adapter);
                    }
                } else {
                    switch (target){
                        case "first":
                            // A first page with no records shows the empty view instead of the
                            // list.
                            onShowEmptyView(IntegralDetailActivity.this);
                            if (mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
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
            public void onErrorResponse(VolleyError error) {
                // Every target ends its own indicator, and only "first" replaces the screen with
                // the error view.
                switch (target){
                    case "first":
                        onShowErrorView(error, IntegralDetailActivity.this);
                        if (mPtrFrameLayout.isRefreshing()) mPtrFrameLayout.refreshComplete();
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

    @Override
    protected void onResume() {
        MobclickAgent.onEvent(this, "myintegraldetail");
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a module click each time the screen becomes visible.
        ClickStatistics.sendModuleClick(this, "mineintegrallistapi", null, null);
    }

    private void initView() {
        getXTActionBar().setTitleText(R.string.activity_title_integral_detils);
        mListView = (ListView) findViewById(R.id.integral_list);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onReload() {
        // A reload from the error or empty view starts again from the first page.
        loadIntegrals("-1", "15", "first");
    }

    private class IntegralAdapter extends BaseListAdapter<IntegralDetailsEntity.IntegralsEntity> {

        public IntegralAdapter(List<IntegralDetailsEntity.IntegralsEntity> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_integral_deatils, viewGroup, false);
            }
            TextView titleText = (TextView) findView(convertView, R.id.title_text);
            TextView timeText = (TextView) findView(convertView, R.id.time_text);
            TextView countText = (TextView) findView(convertView, R.id.count_text);
            // Fetches the item for this row, leaving it null when getItem returns null.
            IntegralDetailsEntity.IntegralsEntity item = getItem(position) != null ? (IntegralDetailsEntity.IntegralsEntity) getItem(position) : null;
            if (item != null) {
                // "plus" shows a green "+value" and "minus" an orange "-value"; any other type
                // leaves countText as it was.
                if (item.getType().equals("plus")) {
                    countText.setText("+" + item.getIntegralvalue());
                    countText.setTextColor(IntegralDetailActivity.this.getResources().getColor(R.color.green));
                } else if (item.getType().equals("minus")) {
                    countText.setText("-" + item.getIntegralvalue());
                    countText.setTextColor(IntegralDetailActivity.this.getResources().getColor(R.color.orange));
                }
                titleText.setText(item.getIntegralname());
                timeText.setText(item.getIntegraldate());
            }
            return convertView;
        }
    }
}
