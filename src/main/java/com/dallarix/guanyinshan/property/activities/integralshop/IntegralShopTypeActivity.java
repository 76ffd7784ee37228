/*
 * Shows a paged list of points-shop products of a single type, whose id arrives as the "rid"
 * intent extra, and opens the detail screen when an item is tapped. One shared request entity
 * carries the paging cursor. initialize puts it in first-page mode, while pull-to-refresh and
 * load-more rewrite its pidt and ptarget from the adapter's first or last item. Each of these then
 * calls obtainData, whose callback merges the response into the adapter according to the mode
 * captured when the request was sent. initView must run before initialize, because obtainData uses
 * the adapter and the load-more container.
 */
package com.dallarix.guanyinshan.property.activities.integralshop;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.IntegralShopListAdapter;
import com.dallarix.guanyinshan.property.url.integralshop.IntegralShopApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopListEntity;
import com.dallarix.guanyinshan.property.entities.request.IntegralShopListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class IntegralShopTypeActivity extends BaseActivity {
    public static final String TAG = IntegralShopTypeActivity.class.getSimpleName();

    protected PtrClassicFrameLayout refreshLayout;
    protected ListView mList;
    protected LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * Type id from the launching intent; it becomes the only entry in the request's type list, and
     * if the extra is missing that entry is null.
     */
    private String rid;

    private IntegralShopApi requestFactory = new IntegralShopApi();
    private IntegralShopListAdapter shopAdapter;

    /**
     * Reused for every request. Its pidt (the anchor item's rid) and ptarget (first, refresh or
     * load) are rewritten before each send, so a request in flight and a later one share this
     * object.
     */
    private IntegralShopListRequestEntity listRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_integraltype);
        rid = getIntent().getStringExtra("rid");
        initView();
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including on return from the detail screen,
        // so every visit sends one module-click statistic.
        ClickStatistics.sendModuleClick(this, "integralshoplistapi", null, null);
    }

    public void initialize() {
        listRequest = new IntegralShopListRequestEntity();
        // A pidt of -1 with target first asks for the opening page with no anchor item. The page
        // size of 15 matches the number handleList compares against to decide whether more pages
        // may follow.
        listRequest.setPidt("-1");
        listRequest.setPtarget("first");
        listRequest.setPnum("15");
        List<String> list = new ArrayList<>();
        list.add(rid);
        listRequest.setType(list);

        obtainData();
    }

    private void initView() {

        getXTActionBar().setTitleText("积分商城");
        mList = (ListView) findViewById(R.id.list);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);

        shopAdapter = new IntegralShopListAdapter(this);
        mList.setAdapter(shopAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntegralShopEntity product = shopAdapter.getItem(position);
                startActivity(IntegralShopDetailActivity.newIntent(IntegralShopTypeActivity.this, product.getTitle(),product.getRid(), "", false, 2));
            }
        });

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list is scrolled to its top; pulling down
                // anywhere else scrolls the list instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With items present, the first item's rid anchors a refresh for newer
                        // items. With an empty list it falls back to a first-page request, which
                        // also shows the loading view. The header is closed right after the
                        // request is queued, and the 1000 ms minimum keeps it visible at least
                        // that long.
                        if (shopAdapter.getCount() != 0) {
                            listRequest.setPidt(shopAdapter.getItem(0).getRid());
                            listRequest.setPtarget("refresh");
                        } else {
                            listRequest.setPidt("-1");
                            listRequest.setPtarget("first");
                        }
                        obtainData();
                        refreshLayout.refreshComplete();
                    }
                }, 100);
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more anchors on the last item's rid. With an empty list no request
                        // is sent.
                        if (shopAdapter.getCount() != 0) {
                            listRequest.setPidt(shopAdapter.getItem(shopAdapter.getCount() - 1).getRid());
                            listRequest.setPtarget("load");
                            obtainData();
                        }
                    }
                }, 500);
            }
        });
    };
    @Override
    public String setTag() {
        return TAG;
    }

    private void obtainData() {

        // Only a first-page request covers the screen with the loading view; refresh and load rely
        // on the pull header and list footer instead.
        if ("first".equals(listRequest.getPtarget())) {
            onShowLoadingView();
        }

        // The mode is copied here because the shared listRequest may be rewritten by a later
        // refresh or load before this response returns.
        final String ptarget = listRequest.getPtarget();
        this.performRequest(requestFactory.getIntegralShops(this, listRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleList((IntegralShopListEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showErrorMsg(volleyError);
                // A failed first-page request shows the error view, whose reload resends using the
                // request as it is at that moment. A failed load ends the footer's loading state,
                // and a failed refresh only shows the message.
                if( "first".equals(ptarget)){
                    onShowErrorView(volleyError, new Reloadable() {
                        @Override
                        public void onReload() {
                            obtainData();
                        }
                    });
                } else if ("load".equals(ptarget)) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }

            public void handleList(IntegralShopListEntity entity) {

                // ptarget is the mode this request was sent with, so these branches follow this
                // request even if a newer one has been started.
                if ("first".equals(ptarget)) {
                    onLoadingComplete();
                }

                List<IntegralShopEntity> shopEntityList = entity.getList();
                if (shopEntityList != null && shopEntityList.size() != 0) {
                    // A refresh brings only the items newer than the first one, newest first: they
                    // go in front, and load-more stays as it was. First replaces the list; load
                    // appends to it.
                    if ("refresh".equals(ptarget)) {
                        shopAdapter.addFirstItems(shopEntityList);
                        return;
                    }
                    if ("first".equals(ptarget)) {
                        shopAdapter.clear();
                    }

                    // A page of 15 or more items passes true, so more may follow. A shorter page,
                    // for example 9 items, passes false, the same as the empty load result below.
                    // First pages set the footer state this way too.
                    mLoadMoreListViewContainer.loadMoreFinish(false, shopEntityList.size() >= Integer.parseInt("15"));
                    shopAdapter.addAllItems(shopEntityList);


                } else {

                    // An empty first page swaps the loading view for the empty view, whose reload
                    // resends the request. An empty refresh changes nothing.
                    if ("first".equals(ptarget)) {
                        onShowEmptyView(new Reloadable() {
                            @Override
                            public void onReload() {
                                obtainData();
                            }
                        });
                    } else if ("load".equals(ptarget)) {
                        // An empty load-more result marks the end of the data and
                        // leaves the current items unchanged.
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                }
            }
        }));
    }
}
