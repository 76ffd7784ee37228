/*
 * Lists the user's repair and complaint records with pull-to-refresh and load-more paging. One
 * shared request entity describes each page: pidt holds the anchor record id, ptarget the mode
 * ("first", "refresh" or "load"), and pnum the page size of 15. A first load replaces the rows, a
 * refresh puts newer rows at the top, and a load-more appends rows after the last one. Tapping a
 * row opens RepairDetailActivity for a result, and a RESULT_OK return reloads from the first page.
 */
package com.dallarix.guanyinshan.property.activities.repair;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.RepairView;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.RepairEntity;
import com.dallarix.guanyinshan.property.entities.RepairListEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.repair2.RepairRequests;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * <p>描述：报修投诉记录页面</p>
 */
public class RepairHistoryActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "RepairHistoryActivity";

    private ListView listView;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private RepairRequests repairService = new RepairRequests();
    private RepairListAdapter listAdapter;
    /**
     * Changed before each obtainData call. obtainData copies ptarget into target when it sends, so
     * each callback works in the mode of its own request even if the field changes later.
     */
    private BaseListRequestEntity listRequest = new BaseListRequestEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_repair_history);
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ClickStatistics.sendModuleClick(this, "repairlistapi", null, null);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initialize() {

        // "-1" with "first" means there is no anchor record.
        listRequest.setPidt("-1");
        listRequest.setPtarget("first");
        // The page size must match the "15" that onListLoaded uses to decide whether more pages
        // may exist.
        listRequest.setPnum("15");

        getXTActionBar().setTitleText("报修投诉记录");

        listAdapter = new RepairListAdapter(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(listAdapter);

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // Keeps the pull-to-refresh header shown for at least 1000 ms.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 100 ms the top row's id becomes the anchor for newer rows; an empty list
                // falls back to a first load. refreshComplete is called right after the request is
                // sent, not when the response arrives.
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter.getCount() != 0) {
                            listRequest.setPidt(listAdapter.getItem(0).getRid());
                            listRequest.setPtarget("refresh");
                        } else {
                            listRequest.setPidt("-1");
                            listRequest.setPtarget("first");
                        }
                        obtainData();
                        mPtrFrameLayout.refreshComplete();
                    }
                }, 100);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
                // After 500 ms the last row's id becomes the anchor. An empty list sends no
                // request. loadMoreFinish(false, true) runs at once and keeps load-more on;
                // onListLoaded may switch it off later.
                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter.getCount() != 0) {
                            listRequest.setPidt(listAdapter.getItem(listAdapter.getCount() - 1).getRid());
                            listRequest.setPtarget("load");
                            obtainData();
                        }
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    }
                }, 500);
            }
        });

        obtainData();
    }

    /**
     * 加载数据
     */
    private void obtainData() {
        // Only a first load covers the screen with the loading view; refresh and load-more use
        // their own indicators.
        if ("first".equals(listRequest.getPtarget())) {
            onShowLoadingView();
        }
        final String target = listRequest.getPtarget();
        performRequest(repairService.getRepairList(this, listRequest,
                new GSonRequest.Callback<RepairListEntity>() {
                    @Override
                    public void onResponse(RepairListEntity entity) {
                        onListLoaded(entity);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The message is always shown, but the full error view with retry appears
                        // only for a first load, so failed refresh or load-more leaves the rows in
                        // place.
                        showErrorMsg(error);
                        if ("first".equals(target)) {
                            onShowErrorView(error, new Reloadable() {
                                @Override
                                public void onReload() {
                                    obtainData();
                                }
                            });
                        }
                    }

                    private void onListLoaded(RepairListEntity entity) {
                        if ("first".equals(target)) {
                            onLoadingComplete();
                        }

                        List<RepairEntity> list = entity.getList();
                        // An empty first page shows the empty view. For refresh or load-more, an
                        // empty page leaves the rows as they are, and load-more turns load-more off.
                        if (list == null || list.size() == 0) {
                            if ("first".equals(target)) {
                                onShowEmptyView(new Reloadable() {
                                    @Override
                                    public void onReload() {
                                        obtainData();
                                    }
                                });
                            } else if ("load".equals(target)) {
                                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                            }
                            return;
                        }

                        // A refresh brings only the rows newer than the top one, newest first:
                        // they go in front, and load-more stays as it was. First load replaces
                        // the list, and load-more appends to it.
                        if ("refresh".equals(target)) {
                            listAdapter.addFirstItems(list);
                            return;
                        }
                        if ("first".equals(target)) {
                            listAdapter.clear();
                        }

                        // Load-more stays on only when the page is full: 15 rows gives true, 9
                        // gives false.
                        mLoadMoreListViewContainer.loadMoreFinish(false, list.size() >= Integer.parseInt("15"));
                        listAdapter.addAllItems(list);
                    }
                }
        ));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 must match the request code used in RepairListAdapter. The detail screen returns
        // RESULT_OK after a rating attempt. The reload starts again from the newest page.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            listRequest.setPidt("-1");
            listRequest.setPtarget("first");
            obtainData();
        }
    }

    /**
     * Static, so it keeps an explicit activity reference and calls startActivityForResult through
     * it.
     */
    private static class RepairListAdapter extends TypedListAdapter<RepairEntity> {
        private RepairHistoryActivity activity;

        public RepairListAdapter(RepairHistoryActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            // The row layout's root must be a RepairView, because bindView casts the row to that
            // type.
            return inflater.inflate(R.layout.row_repair_item, container, false);
        }

        @Override
        public void bindView(final RepairEntity entity, int position, View rowView) {
            ((RepairView) rowView).bindEntity(entity, true, false);
            // The listener is replaced on every bind, so a recycled row opens the record it
            // currently shows.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivityForResult(
                            RepairDetailActivity.createIntent(getContext(), entity.getRid()), 1001);
                }
            });
        }
    }
}
