/*
 * Shows the user's group-buy history in a list with pull-to-refresh and load-more paging. Every
 * request goes through requestRefreshData, which takes a rid cursor, a target mode and a page
 * size. The mode decides both the loading and error views and how the page is merged into
 * historyLists, the list the adapter displays. "first" replaces the list, "load" appends older
 * items after the last rid, and "refresh" puts newer items before the first rid. The pull and load
 * handlers take their cursors from the ends of historyLists.
 */
package com.dallarix.guanyinshan.property.activities.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.ShopHistoryAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.entities.ShopHistoryEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.shop.ShopRequests;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class ShopHistoryListActivity extends BaseActivity implements Reloadable {

    private final static String TAG = ShopHistoryListActivity.class.getSimpleName();
    private ListView mHistoryList;
    private ArrayList<ShopHistoryEntity.ListEntity> historyLists = new ArrayList<>();
    private String uid;
    private String title;
    private ShopHistoryAdapter historyAdapter;
    private ShopRequests shopApi = new ShopRequests();
    private UserInfoEntity userInfoEntity;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    @Override
    public String setTag() {
        return TAG;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_maintenance_fee_history);
        userInfoEntity = MyApplication.getInstance().getUserInfo();
        uid = userInfoEntity.getUid();
        initActionBar();
        initView();
        // The first page starts from cursor "-1" with 15 items.
        requestRefreshData("-1", "first", "15");
    }

    /**
     * Only "first" shows the full-screen loading view, because pull-to-refresh and load-more show
     * their own indicators.
     */
    private void requestRefreshData(final String pidt, final String mPtarget, String pnum) {

        if (mPtarget.equals("first")) {
            onShowLoadingView();
        }

        BaseListRequestEntity entity = new BaseListRequestEntity();
        entity.setPidt(pidt);
        entity.setPtarget(mPtarget);
        entity.setPnum(pnum);
        performRequest(shopApi.getShopHistory(this, entity, new GSonRequest.Callback<ShopHistoryEntity>() {
            @Override
            public void onResponse(ShopHistoryEntity response) {
                bindHistory(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A first-page failure shows an error view that retries from scratch. Other modes
                // only show a message, and a failed "load" reopens load-more so the user can
                // scroll again.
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

            // Uses history.getList() without a null check, so the response must always contain a
            // list, even an empty one.
            public void bindHistory(ShopHistoryEntity history) {
                if (mPtarget.equals("first")) {
                    onLoadingComplete();
                }
                if (history.getList().size() != 0) {
                    if (mPtarget.equals("first")) {
                        // The response list becomes the backing list; the cast requires it to be
                        // an ArrayList at runtime.
                        historyLists = (ArrayList<ShopHistoryEntity.ListEntity>) history.getList();
                    } else if (mPtarget.equals("load")) {
                        historyLists.addAll(history.getList());
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    } else if (mPtarget.equals("refresh")) {
                        // Newer items are placed in front of the existing ones: old [C, B] and new
                        // [E, D] give [E, D, C, B].
                        ArrayList<ShopHistoryEntity.ListEntity> historyEntities = new ArrayList<>();
                        historyEntities.addAll(historyLists);
                        historyLists.clear();
                        historyLists.addAll(history.getList());
                        historyLists.addAll(historyEntities);
                    }

                    // The adapter is created on the first non-empty page with this list; "load"
                    // and "refresh" change that same list in place, so notifying is enough after
                    // that.
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        historyAdapter = new ShopHistoryAdapter(ShopHistoryListActivity.this, historyLists);
                        mHistoryList.setAdapter(historyAdapter);
                    }
                    mHistoryList.setDividerHeight(0);
                } else {
                    // An empty first page shows the empty view, with this activity as its reload;
                    // an empty load-more page reports that no more pages remain; an empty refresh
                    // changes nothing.
                    if (mPtarget.equals("first")) {
                        onShowEmptyView(ShopHistoryListActivity.this);
                    } else if (mPtarget.equals("load")) {
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        // Sends the "mybill" analytics event on every resume.
        MobclickAgent.onEvent(this, "mybill");
        super.onResume();
    }

    private void initView() {
        mHistoryList = (ListView) findViewById(R.id.history_listView);
        mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        initRefreshView();
    }

    private void initRefreshView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // Keeps the refresh header up for at least 1000 ms and ties its last-update time to this
        // activity.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

        // ptr: pull to refresh;
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            // A pull starts only when the history list is scrolled to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mHistoryList, header);
            }

            // After 100 ms the header is closed first and then the request is sent, using the
            // newest rid as cursor, or "-1" when the list is empty.
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrameLayout.refreshComplete();
                        if (historyLists.size() != 0) {
                            requestRefreshData(historyLists.get(0).getRid(), "refresh", "15");
                        } else {
                            requestRefreshData("-1", "refresh", "15");
                        }
                    }
                }, 100);
            }
        });

        // 上拉加载更多
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            // After 500 ms, older items are requested after the last rid; an empty list sends no
            // request.
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (historyLists.size() != 0) {
                            requestRefreshData(historyLists.get(historyLists.size() - 1).getRid(), "load", "15");
                        }
                    }
                }, 500);
            }
        });
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("团购历史");
    }

    /**
     * Used by the empty view; restarts from the first page exactly as onCreate does.
     */
    @Override
    public void onReload() {
        requestRefreshData("-1", "first", "15");
    }
}
