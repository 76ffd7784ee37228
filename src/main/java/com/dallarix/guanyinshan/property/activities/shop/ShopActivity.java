/*
 * Shows a paged product list with pull-to-refresh at the top and load-more at the bottom, and
 * opens a product's detail page on tap. Every path shares a single request object: each gesture
 * sets its pidt anchor and its ptarget mode ("first", "refresh" or "load"), then calls obtainData.
 * obtainData records the mode at send time, and its callback uses that mode to choose whether to
 * replace, prepend or append the items and how to update the loading, empty, error and load-more
 * views. A matching result from another screen resets everything to a first load.
 */
package com.dallarix.guanyinshan.property.activities.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.ShopListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.entities.IntegralShopTypeEntity;
import com.dallarix.guanyinshan.property.entities.ShopListEntity;
import com.dallarix.guanyinshan.property.entities.request.RefreshRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.shop.ShopRequests;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class ShopActivity extends BaseActivity
        implements View.OnClickListener, Drillable {
    public static final String TAG = "IntegralShopActivity";

    private ShopRequests requestHelper = new ShopRequests();

    private ShopListAdapter adapter;

    /**
     * Mutable request state shared by initialize, both gesture handlers, onActivityResult and
     * obtainData. Set pidt and ptarget before each obtainData call, since obtainData reads them as
     * they are at that moment.
     */
    private RefreshRequestEntity refreshRequest = new RefreshRequestEntity();

    private IntegralShopTypeEntity shopType = null;

    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_group_shop_list);
        initialize();
    }

    private void initialize() {
        // Starting state: pidt "-1" with "first" asks for the first page, and pnum "15" is the
        // page size that the has-more check in onListLoaded compares against.
        refreshRequest.setPidt("-1");
        refreshRequest.setPtarget("first");
        refreshRequest.setPnum("15");
        getXTActionBar().setTitleText("团购商城");
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_sift);
        // The right-hand action bar icon opens the history list with a plain start, so no result
        // returns here from it.
        getXTActionBar().setRightView(imageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShopActivity.this,ShopHistoryListActivity.class));
            }
        });

        findViewById(R.id.see_history_text).setOnClickListener(this);

        adapter = new ShopListAdapter(this);
        final ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position from the ListView indexes the adapter directly, and only the
                // product's name and rid are passed on to the detail screen.
                ShopListEntity.ListEntity product =
                        adapter.getItem(position);
                startActivity(ShopDetailActivity.createIntent(ShopActivity.this,
                            product.getName(),product.getRid(),"",false));
            }
        });

        this.mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        this.mLoadMoreListViewContainer = (LoadMoreListViewContainer)
                findViewById(R.id.load_more_list_view_container);

        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // The refresh header stays visible for at least 1000 ms, even when the handler below
        // finishes sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // After 100 ms, a refresh anchors on the rid of the first shown item, or falls
                // back to a first load when there are no items. refreshComplete runs right after
                // the request is sent, so the header closes without waiting for the response.
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(adapter.getCount()!=0){
                            refreshRequest.setPidt(((ShopListEntity.ListEntity) adapter.getItem(0)).getRid());
                            refreshRequest.setPtarget("refresh");
                        }else {
                            refreshRequest.setPidt("-1");
                            refreshRequest.setPtarget("first");
                        }
                        obtainData();
                        mPtrFrameLayout.refreshComplete();
                    }
                }, 100);
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // After 500 ms, load-more anchors on the rid of the last item. With an empty
                // adapter nothing is sent, and loadMoreFinish is not called here.
                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(adapter.getCount()!=0){
                            refreshRequest.setPidt(((ShopListEntity.ListEntity) adapter.getItem(adapter.getCount()-1)).getRid());
                            refreshRequest.setPtarget("load");
                            obtainData();
                        }
                    }
                }, 500);
            }
        });
        // The first request runs as soon as the views are set up, using the "first" state set
        // above.
        obtainData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see_history_text:
                break;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void obtainData() {
        // only the "first" load uses the full-screen loading, error and empty views
        if ("first".equals(refreshRequest.getPtarget())) {
            onShowLoadingView();
        }
        // The mode is kept as it was when the request was sent, so each response is handled by
        // its own request's ptarget.
        final String ptarget = refreshRequest.getPtarget();
        performRequest(requestHelper.getShopList(this, refreshRequest, new GSonRequest.Callback<ShopListEntity>() {
            @Override
            public void onResponse(ShopListEntity response) {
                onListLoaded(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure shows a message. Only a first load swaps in the error view with a
                // retry. A failed load-more reports hasMore true so paging can be tried again, and
                // a failed refresh leaves the list as it is.
                ShopActivity.this.showErrorMsg(error);
                if("first".equals(ptarget)) {
                    onShowErrorView(error, new Reloadable() {
                        @Override
                        public void onReload() {
                          // A retry sends the request with whatever pidt and ptarget hold when the
                          // button is pressed.
                          obtainData();
                        }
                    });
                } else if ("load".equals(ptarget)) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }

            public void onListLoaded(ShopListEntity shopListEntity) {
                if("first".equals(ptarget)) {
                    // Ends the full-screen loading view that obtainData showed for this mode.
                    onLoadingComplete();
                }
                List<ShopListEntity.ListEntity> products = shopListEntity.getList();
                // "first" replaces the shown items with this page, and "load" appends it. For
                // example, 15 items means more may follow, and 9 means this was the last page.
                // "refresh" brings only the items newer than the first one, newest first: they go
                // in front, and load-more stays as it was.
                if (null != products && 0 != products.size()) {
                    if ("refresh".equals(ptarget)) {
                        adapter.addFirstItems(products);
                        return;
                    }
                    if ("first".equals(ptarget)) {
                        // Clearing first makes a retried or repeated first load replace the list
                        // rather than add a second copy.
                        adapter.clear();
                    }
                    // loadMoreFinish gets empty false, and gets hasMore true for a page of at
                    // least 15 items. The literal must follow pnum if the page size changes.
                    mLoadMoreListViewContainer.loadMoreFinish(false, products.size() >= Integer.parseInt("15"));
                    adapter.addAllItems(products);
                } else {
                    // Only "first" shows the empty view. For "refresh" and "load", the current
                    // items stay, and "load" marks paging finished.
                    if("first".equals(ptarget)) {
                        onShowEmptyView(new Reloadable() {
                            @Override
                            public void onReload() {
                                obtainData();
                            }
                        });
                    }else if ("load".equals(ptarget)) {
                        mLoadMoreListViewContainer.loadMoreFinish(false,false);
                    }

                }
            }
        }));
    }

    @Override
    public Intent makeDrillIntent(String key) {
        // Returns an Intent with no target and no extras.
        return new Intent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result for request code 123, the list is rebuilt from scratch: the state goes
        // back to a first load, the adapter is emptied, and obtainData brings back the full-screen
        // loading view.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            refreshRequest.setPidt("-1");
            refreshRequest.setPtarget("first");
            adapter.clear();
            obtainData();
        }
    }
}
