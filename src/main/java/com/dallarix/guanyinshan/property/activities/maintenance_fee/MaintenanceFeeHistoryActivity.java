/*
 * Shows a paged list of payment history records fetched from one of two APIs, chosen by whether
 * the launching intent carries a non-empty title extra. onCreate reads that title, sets up the
 * action bar, the list and the pull and load-more views, then sends a "first" request.
 * Pull-to-refresh sends a "refresh" request anchored at the head item, and load-more sends a
 * "load" request anchored at the tail item. Both request methods share historyLists and the lazily
 * created adapter. Refresh results are prepended to the list and load results are appended to it.
 */
package com.dallarix.guanyinshan.property.activities.maintenance_fee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.MaintenanceFeeHistoryAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeeHistoryResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.MaintenanceFeeHistoryRequestEntity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.fee.MaintenanceFeeHistoryApi;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MaintenanceFeeHistoryActivity extends BaseActivity implements Reloadable {
    private static final String TAG =  MaintenanceFeeHistoryActivity.class.getSimpleName();

    /**
     * Intent extra key. A non-empty value selects the AccountApi source with ordertime anchors; an
     * empty or absent value selects MaintenanceFeeHistoryApi with rid anchors.
     */
    private static final String EXTRA_TITLE = "extra.title";
    private String title;

    /**
     * Shared by both request paths. The adapter is built on this exact list reference, so in-place
     * edits made by "load" and "refresh" reach the screen through notifyDataSetChanged.
     */
    private ArrayList<MaintenanceFeeHistoryResponseEntity.MaintenanceFeeHistoryResponse> historyLists = new ArrayList<MaintenanceFeeHistoryResponseEntity.MaintenanceFeeHistoryResponse>();

    private ListView mHistoryList;
    private MaintenanceFeeHistoryAdapter mHistoryAdapter;


    /**
     * Source used when no title extra was given.
     */
    private MaintenanceFeeHistoryApi mDataModel = new MaintenanceFeeHistoryApi();

    /**
     * Source used when a title extra was given.
     */
    private AccountApi mBillModel = new AccountApi();


    private UserInfoEntity userInfoEntity;
    private String uid; //用户id


    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getIntent().getStringExtra(EXTRA_TITLE);

        setXTContentView(R.layout.activity_maintenance_fee_history);

        userInfoEntity = MyApplication.getInstance().getUserInfo();
        uid = userInfoEntity.getUid();

        initActionBar();
        initView();

        // The first page is requested with anchor "-1" and a page size of "15", from the source
        // that matches the title.
        if (TextUtils.isEmpty(title)) {
            requestRefreshData("-1", "first", "15");
        } else {
            myBillRefreshData("-1", "first", "15");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a module click statistic on every start, so returning to the screen counts again.
        ClickStatistics.sendModuleClick(this, "propertypayhistoryapi",null,null);
    }

    /**
     * pidt is the anchor value, mPtarget is the mode ("first", "load" or "refresh") and pnum is
     * the page size as a string. Only "first" shows the full-screen loading view. The other modes
     * rely on the pull header or the load-more footer for feedback.
     */
    private void myBillRefreshData(String pidt, final String mPtarget, String pnum) {

        if (mPtarget.equals("first"))
        onShowLoadingView();
        MaintenanceFeeHistoryRequestEntity requestEntity = new MaintenanceFeeHistoryRequestEntity();
        requestEntity.setPidt(pidt);
        requestEntity.setPtarget(mPtarget);
        requestEntity.setPnum(pnum);

        performRequest(mBillModel.getMaintenanceFeeHistory(this, requestEntity, new GSonRequest.Callback<MaintenanceFeeHistoryResponseEntity>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed "first" request shows the error view, and its reload action repeats the
                // same first request. Other modes only show the error message.
                if (mPtarget.equals("first")) {
                    onShowErrorView(error, new Reloadable() {
                        @Override
                        public void onReload() {
                            myBillRefreshData("-1", "first", "15");
                        }
                    });
                } else {
                    showErrorMsg(error);
                    // Ends the footer's loading state after a failed page. The call passes true as
                    // its second argument, the same as after a successful page.
                    if (mPtarget.equals("load")) {
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    }
                }
            }

            @Override
            public void onResponse(MaintenanceFeeHistoryResponseEntity response) {
                // The loading view is only dismissed for "first", because no other mode showed
                // one.
                if (mPtarget.equals("first")) {
                    onLoadingComplete();
                }
                // An empty response leaves the list untouched. "first" then shows the empty view,
                // "load" ends the footer with false as its second argument, and "refresh" does
                // nothing visible.
                if (response.getList().size() != 0) {
                    if (mPtarget.equals("first")) {
                        historyLists = response.getList();
                    } else if (mPtarget.equals("load")) {
                        historyLists.addAll(response.getList());
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    } else if (mPtarget.equals("refresh")) {
                        // New items go in front of the old ones. For example, a list [C, B, A]
                        // plus a response [E, D] becomes [E, D, C, B, A]. The old items are copied
                        // before clear() so they survive it. The list is changed in place so the
                        // adapter keeps seeing the same object.
                        ArrayList<MaintenanceFeeHistoryResponseEntity.MaintenanceFeeHistoryResponse> beforeLists = new ArrayList<MaintenanceFeeHistoryResponseEntity.MaintenanceFeeHistoryResponse>();
                        beforeLists.addAll(historyLists);
                        historyLists.clear();
                        historyLists.addAll(response.getList());
                        historyLists.addAll(beforeLists);
                    }

                    // The adapter is created on the first non-empty response. Later responses only
                    // notify it of the change.
                    if (mHistoryAdapter != null) {
                        mHistoryAdapter.notifyDataSetChanged();
                    } else {
                        mHistoryAdapter = new MaintenanceFeeHistoryAdapter(MaintenanceFeeHistoryActivity.this, historyLists);
                        mHistoryList.setAdapter(mHistoryAdapter);
                    }
                    // Row dividers are hidden after each non-empty response.
                    mHistoryList.setDividerHeight(0);

                } else {
                    if (mPtarget.equals("first")) {
                        onShowEmptyView(MaintenanceFeeHistoryActivity.this);
                    } else if (mPtarget.equals("load")) {
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                }
            }
        }));
    }


    /**
     * 获取维修历史记录
     */
    private void requestRefreshData(String pidt, final String mPtarget, String pnum) {

        if (mPtarget.equals("first"))
        onShowLoadingView();
        MaintenanceFeeHistoryRequestEntity requestEntity = new MaintenanceFeeHistoryRequestEntity();
        requestEntity.setPidt(pidt);
        requestEntity.setPtarget(mPtarget);
        requestEntity.setPnum(pnum);

        // Callback logic matches myBillRefreshData step for step. Only the request builder
        // differs, and the callers anchor this path with rid values instead of order times.
        performRequest(mDataModel.createRequest(this, requestEntity, new GSonRequest.Callback<MaintenanceFeeHistoryResponseEntity>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mPtarget.equals("first")) {
                    onShowErrorView(error, new Reloadable() {
                        @Override
                        public void onReload() {
                            requestRefreshData("-1", "first", "15");
                        }
                    });
                } else {
                    showErrorMsg(error);
                    if (mPtarget.equals("load")) {
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    }
                }
            }

            @Override
            public void onResponse(MaintenanceFeeHistoryResponseEntity response) {
                if (mPtarget.equals("first")) {
                    onLoadingComplete();
                }
                if (response.getList().size() != 0) {
                    if (mPtarget.equals("first")) {
                        historyLists = response.getList();
                    } else if (mPtarget.equals("load")) {
                        historyLists.addAll(response.getList());
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    } else if (mPtarget.equals("refresh")) {
                        ArrayList<MaintenanceFeeHistoryResponseEntity.MaintenanceFeeHistoryResponse> beforeLists = new ArrayList<MaintenanceFeeHistoryResponseEntity.MaintenanceFeeHistoryResponse>();
                        beforeLists.addAll(historyLists);
                        historyLists.clear();
                        historyLists.addAll(response.getList());
                        historyLists.addAll(beforeLists);
                    }

                    if (mHistoryAdapter != null) {
                        mHistoryAdapter.notifyDataSetChanged();
                    } else {
                        mHistoryAdapter = new MaintenanceFeeHistoryAdapter(MaintenanceFeeHistoryActivity.this, historyLists);
                        mHistoryList.setAdapter(mHistoryAdapter);
                    }
                    mHistoryList.setDividerHeight(0);

                } else {
                    if (mPtarget.equals("first")) {
                        onShowEmptyView(MaintenanceFeeHistoryActivity.this);
                    } else if (mPtarget.equals("load")) {
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        // Logs an analytics event each time the screen resumes, before the superclass handles the
        // resume.
        MobclickAgent.onEvent(MaintenanceFeeHistoryActivity.this, "mybill");
        super.onResume();
    }

    private void initView() {
        mHistoryList =  findViewById(R.id.history_listView);
        // Item clicks are received but trigger nothing.
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        initRefreshView();
    }

    /**
     * 初始化刷新和加载的view
     */
    private void initRefreshView() {
        mPtrFrameLayout = findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = findViewById(R.id.load_more_list_view_container);
        // The load-more container uses its default footer and shows loading for the first page as
        // well.
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // The pull header stays visible for at least 1000 ms per refresh.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down is only allowed when the history list itself cannot scroll further
                // up. The check uses mHistoryList rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mHistoryList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 100 ms, the header is retracted before the request is sent. The refresh
                // result therefore arrives after the pull animation has already ended.
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrameLayout.refreshComplete();
                        if (TextUtils.isEmpty(title)) {
                            // The newest known record's rid anchors the refresh. An empty list
                            // falls back to "-1", the same anchor the first page uses.
                            if (historyLists.size() != 0) {
                                requestRefreshData(historyLists.get(0).getRid(), "refresh", "15");
                            } else {
                                requestRefreshData("-1", "refresh", "15");
                            }
                        } else {
                            if (historyLists.size() != 0) {
                                // On the bill path, the head item's order time is the anchor
                                // instead of its rid.
                                myBillRefreshData(historyLists.get(0).getOrdertime(), "refresh", "15");
                            } else {
                                myBillRefreshData("-1", "refresh", "15");
                            }
                        }
                    }
                }, 100);
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // After 500 ms, the next page is requested, anchored at the last item in the list.
                // With an empty list, no request is sent on either path.
                loadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(title)) {
                            if (historyLists.size() != 0) {
                                // Tail rid anchors the next page on the maintenance path. For
                                // example, with 15 items loaded, item 14's rid is sent.
                                requestRefreshData(historyLists.get(historyLists.size() - 1).getRid(), "load", "15");
                            }
                        } else {
                            if (historyLists.size() != 0) {
                                // Tail order time anchors the next page on the bill path.
                                myBillRefreshData(historyLists.get(historyLists.size() - 1).getOrdertime(), "load", "15");
                            }
                        }
                    }
                }, 500);
            }
        });
    }

    private void initActionBar() {
        // Falls back to the string resource title when no title extra was passed. Otherwise the
        // caller's title is shown.
        if (TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(R.string.activity_title_maintenance_fee_history);
        } else {
            getXTActionBar().setTitleText(title);
        }


    }

    @Override
    public void onReload() {
        // Repeats the initial "first" request with anchor "-1" against whichever source the title
        // selects. This is the same choice onCreate makes.
        if (TextUtils.isEmpty(title)) {
            requestRefreshData("-1", "first", "15");

        } else {
            myBillRefreshData("-1", "first", "15");
        }
    }
}
