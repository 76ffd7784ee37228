/*
 * Shows the user's points-exchange history with pull-to-refresh and load-more, and opens a
 * product's detail page on tap. Every load goes through obtainData, which sends listRequest; its
 * pidt and ptarget fields act as a cursor and mode. The first load uses "-1" and "first". A
 * refresh uses the first item's orderid and puts new items in front, and load-more uses the last
 * item's orderid and appends. Returning from a detail page with RESULT_OK resets the cursor and
 * reloads the first page.
 */
package com.dallarix.guanyinshan.property.activities.integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.IntegralShopHistoryAdapter;
import com.dallarix.guanyinshan.property.url.integralshop.IntegralShopApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopListEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Description: 积分兑换历史
 */
public class IntegralShopHistoryListActivity extends BaseActivity {
    /**
     * Returned by setTag.
     */
    public static final String TAG= "IntegralShopHistoryListActivity";
    private IntegralShopHistoryAdapter historyAdapter;
    //region api service
    private IntegralShopApi requestFactory = new IntegralShopApi();
    //endregion
    private BaseListRequestEntity listRequest = new BaseListRequestEntity();

    /**
     * Pull-down header whose handler starts a refresh.
     */
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Load-more footer that obtainData updates after each page.
     */
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_integral_shop_history_list);
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //日志
        ClickStatistics.sendModuleClick(this,"integralshophistorylistapi",null,null);
    }

    private void initialize() {
        // First page: cursor "-1", mode "first", 15 items per page.
        listRequest.setPidt("-1");
        listRequest.setPtarget("first");
        listRequest.setPnum("15");

        getXTActionBar().setTitleText("兑换历史");

        // List
        historyAdapter = new IntegralShopHistoryAdapter(this);
        final ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntegralShopEntity item = historyAdapter.getItem(position);
                // Only an item whose isoff is exactly "N" opens; any other value, null included,
                // shows the off-shelf alert.
                if ("N".equals(item.getIsoff())) {
                    // Comment input shows only when the order has no comment yet and its status is
                    // "02"; type 2 makes the detail page return RESULT_OK, and typeShare 1 hides
                    // its share button.
                    Intent intent = IntegralShopDetailActivity.newIntent(IntegralShopHistoryListActivity.this,
                            item.getTitle(), item.getPid(), item.getOrderid(), !"Y".equals(item.getIscomment()) &&
                                    "02".equals(item.getStatus()), 2, 1);
                    // Request code 1001 is matched in onActivityResult to trigger the reload.
                    startActivityForResult(intent, 1001);
                }else {
                    new SweetAlertDialog(IntegralShopHistoryListActivity.this).setTitleText("商品已下架").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    }).show();

                }
            }
        });

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // Keeps the refresh header showing for at least 1000 ms.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,listView,header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With items shown, the refresh asks for orders newer than the first one;
                        // with none, it falls back to a first load.
                        if (historyAdapter.getCount() != 0) {
                            IntegralShopEntity litem = historyAdapter.getItem(0);
                            listRequest.setPidt(litem.getOrderid());
                            listRequest.setPtarget("refresh");
                        } else {
                            listRequest.setPidt("-1");
                            listRequest.setPtarget("first");
                        }

                        obtainData();
                        // The header is released right after the request is sent, not when the
                        // reply arrives.
                        mPtrFrameLayout.refreshComplete();

                    }
                }, 100);
            }
        });
        //底部刷新
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 检验是否为空
                        if (historyAdapter.getCount() != 0) {
                            // The last item's orderid is the cursor for the next page.
                            IntegralShopEntity litem = historyAdapter.getItem(historyAdapter.getCount() - 1);
                            listRequest.setPidt(litem.getOrderid());
                            listRequest.setPtarget("load");
                            obtainData();
                        }


                    }
                }, 500);
            }
        });

        // Obtain data
        obtainData();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Obtain history list
     */
    private void obtainData() {
        // The full-page loading view appears only for the first load, not for refresh or
        // load-more.
        if ("first".equals(listRequest.getPtarget())) {
            onShowLoadingView();
        }

        // Records the mode at send time, so the callback handles the reply by that mode even if a
        // later refresh or load-more has changed listRequest.
        final String ptarget = listRequest.getPtarget();
        performRequest(requestFactory.getIntegralShopList(this, listRequest, new GSonRequest.Callback<IntegralShopListEntity>() {
            @Override
            public void onResponse(IntegralShopListEntity response) {
                handleList(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);

                // A first load shows the error view with reload, load-more resets the footer, and
                // a failed refresh shows only the message.
                if ("first".equals(ptarget)) {
                    onShowErrorView(error, new Reloadable() {
                        @Override
                        public void onReload() {
                            obtainData();
                        }
                    });
                } else if ("load".equals(ptarget)) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }

            public void handleList(IntegralShopListEntity response) {
                if ("first".equals(ptarget)) {
                    onLoadingComplete();
                }

                List<IntegralShopEntity> history = response.getList();
                // An empty reply shows the empty view for a first load and ends paging for
                // load-more; a refresh changes nothing.
                if (history == null || history.size() == 0) {
                    if ("first".equals(ptarget)) {
                        onShowEmptyView(new Reloadable() {
                            @Override
                            public void onReload() {
                                obtainData();
                            }
                        });
                    } else if ("load".equals(ptarget)) {
                        mLoadMoreListViewContainer.loadMoreFinish(false,false);
                    }
                } else {
                    // A refresh reply holds only the items newer than the first one shown, newest
                    // first: they go in front, and load-more stays as it was.
                    if ("refresh".equals(ptarget)) {
                        historyAdapter.addFirstItems(history);
                        return;
                    }
                    if ("first".equals(ptarget)) {
                        // A first load replaces the whole list, which matters when
                        // onActivityResult reloads over existing items.
                        historyAdapter.clear();
                    }
                    // A full page of 15 keeps load-more on, for example 15 items give true and 7
                    // give false.
                    mLoadMoreListViewContainer.loadMoreFinish(false,history.size()>=Integer.parseInt("15"));
                    historyAdapter.addAllItems(history);
                }
            }
        }));
    }

    /**
     * Reloads the list after returning from the detail page
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page so that changes made on the detail page, such as a new
        // comment, appear in the list.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            listRequest.setPidt("-1");
            listRequest.setPtarget("first");
            obtainData();
        }
    }
}
