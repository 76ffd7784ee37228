/*
 * Shows the points-shop goods in a grid with pull-to-refresh and load-more paging, plus a
 * horizontal category row, the user's points and a link to the exchange history. One shared
 * listRequest is the paging cursor: pidt holds "-1" or the rid of the last loaded item, ptarget
 * marks the first page or a further load, and pnum asks for 15. Refresh and load-more rewrite that
 * cursor and call obtainData, whose callback replaces or appends goods and tells the load-more
 * footer whether more may follow. Categories are fetched once by loadTypes into a separate
 * adapter.
 */
package com.dallarix.guanyinshan.property.activities.integralshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.activities.mine.ScoreWebViewActivity;
import com.dallarix.guanyinshan.property.adapters.IntegralShopGridAdapter;
import com.dallarix.guanyinshan.property.adapters.IntegralTypeAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopListEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopTypeEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.IntegralShopListRequestEntity;
import com.dallarix.guanyinshan.property.url.integralshop.IntegralShopApi;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.GridViewWithHeaderAndFooter;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreGridViewContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class IntegralShopActivity extends BaseActivity implements View.OnClickListener, Drillable {
    public static final String TAG = IntegralShopActivity.class.getSimpleName();
    /**
     * Extra key for the id read in onCreate; makeDrillIntent writes it and onStart reports it to
     * ClickStatistics.
     */
    public static final String EXTRA_RID = "rid";

    private String id;
    /**
     * Becomes null when the starting intent has no "drill_type" extra, because onCreate overwrites
     * this default with getStringExtra.
     */
    private String drillType = "";

    private IntegralShopApi requestFactory = new IntegralShopApi();
    /**
     * Shared paging cursor, changed by initialize, load-more and refresh; each obtainData call
     * sends whatever it holds at that moment.
     */
    private IntegralShopListRequestEntity listRequest = new IntegralShopListRequestEntity();
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreGridViewContainer loadMoreContainer;

    //商品数据
    private IntegralShopGridAdapter goodsAdapter;
    //分类数据
    private IntegralTypeAdapter typeAdapter;
    private TextView pointsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read first so onStart, which runs after onCreate, can pass them to
        // ClickStatistics.
        id = getIntent().getStringExtra(EXTRA_RID);
        drillType = getIntent().getStringExtra("drill_type");
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_integral_shop_list);
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ClickStatistics.sendModuleClick(this, "integralshoplistapi", id, drillType);
    }

    private void initialize() {
        // First-page cursor: "-1" with target "first" and 15 items per page; the refresh handler
        // restores the same pidt and target.
        listRequest.setPidt("-1");
        listRequest.setPtarget("first");
        listRequest.setPnum("15");
        getXTActionBar().setTitleText("积分商城");

        //显示当前积分
        UserInfoEntity user = MyApplication.getInstance().getUserInfo();
        // Without a logged-in user the points line is neither filled nor clickable, so the
        // points_text branch of onClick cannot be reached through it.
        if (user != null) {
            this.pointsText = (TextView) findViewById(R.id.points_text);
            this.pointsText.setText(String.format("当前积分：%s", user.getIntegralnum()));
            this.pointsText.setOnClickListener(IntegralShopActivity.this);
        }

        findViewById(R.id.see_history_text).setOnClickListener(this);
        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.goods_grid_view);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.load_more_list_view_container);
        // init
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loadMoreContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The guard is needed because getItem(count - 1) has no item on an empty
                        // grid. The last item's rid becomes the cursor, so the server continues
                        // after it. Example: with 15 goods loaded, pidt becomes item 14's rid and
                        // ptarget becomes "load".
                        if (goodsAdapter.getCount() != 0) {
                            listRequest.setPidt(goodsAdapter.getItem(goodsAdapter.getCount() - 1).getRid());
                            listRequest.setPtarget("load");
                            obtainData();
                        }
                    }
                }, 500);
            }
        });
        //刷新控制器
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        // Keeps the refresh header shown for at least 1000 ms even when the work finishes sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        //set last updated time
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the goods grid itself cannot scroll further up, so
                // pulling in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrFrameLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listRequest.setPidt("-1");
                        listRequest.setPtarget("first");
                        obtainData();
                        // refreshComplete closes the header right after the request is queued; the
                        // grid changes later, when the response reaches onListLoaded.
                        mPtrFrameLayout.refreshComplete();
                    }
                }, 100);
            }
        });

        goodsAdapter = new IntegralShopGridAdapter(this);
        gridView.setAdapter(goodsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntegralShopEntity shop = goodsAdapter.getItem((int) position);
                startActivity(IntegralShopDetailActivity.newIntent(IntegralShopActivity.this,
                        shop.getTitle(),
                        shop.getRid(), "",
                        false,2));
            }
        });

        typeRecyclerView = (RecyclerView) findViewById(R.id.type_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRecyclerView.setLayoutManager(manager);

        //设置adapter
        typeAdapter = new IntegralTypeAdapter(new ArrayList<IntegralShopTypeEntity.Type>(), this);
        // Categories start empty and are filled by loadTypes, so the row stays blank until that
        // response arrives, or for good if it fails.
        typeRecyclerView.setAdapter(typeAdapter);
        typeRecyclerView.setHasFixedSize(true);
        //設定分類點擊
        typeAdapter.setOnItemClickListener(new IntegralTypeAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(IntegralShopTypeEntity.Type item, int position) {
                Intent intent = new Intent(IntegralShopActivity.this,IntegralShopTypeActivity.class);
                // Only the category rid is passed, under the key "rid".
                intent.putExtra("rid",item.getRid());

                startActivity(intent);
            }
        });

        // 加载数据
        obtainData();
        loadTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.points_text:
                // The points page URL is pointInfoUrl with the user's uid added as the userid
                // query parameter.
                startActivity(ScoreWebViewActivity.createIntent(this, String.format(ApiUrls.pointInfoUrl + "?userid=%s", MyApplication.getInstance().getUserInfo().getUid())));
                break;

            case R.id.see_history_text:
                startActivity(new Intent(IntegralShopActivity.this, IntegralShopHistoryListActivity.class));
                break;

        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * 获取商品
     */
    private void obtainData() {
        // Only the first page replaces the screen with a loading view; load-more requests leave
        // the grid visible.
        if ("first".equals(listRequest.getPtarget())) {
            onShowLoadingView();
        }

        final String ptarget = listRequest.getPtarget();
        performRequest(requestFactory.getIntegralShops(this, listRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                onListLoaded((IntegralShopListEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                // The branches here and in onListLoaded read the ptarget this request was sent
                // with, so a newer request does not change how this response is handled.
                if ("first".equals(ptarget)) {
                    onShowErrorView(error, new Reloadable() {
                        @Override
                        public void onReload() {
                            // The reload reruns obtainData with whatever listRequest holds at that
                            // time.
                            obtainData();
                        }
                    });
                } else {
                    // A failed further page finishes the footer with true as the second argument,
                    // the same value a full page gives, rather than the false used for an
                    // exhausted list.
                    loadMoreContainer.loadMoreFinish(false, true);
                }
            }

            public void onListLoaded(IntegralShopListEntity entity) {
                List<IntegralShopEntity> list = entity.getList();
                // A null or empty list counts as no data.
                if (list != null && !list.isEmpty()) {
                    onLoadingComplete();
                    if ("refresh".equals(ptarget) || "first".equals(ptarget)) {
                        // First and refresh pages replace the grid contents, while a "load" page
                        // appends.
                        goodsAdapter.clear();
                    }
                    goodsAdapter.addAllItems(list);
                    // More pages are assumed only when a full page came back: 15 items gives true,
                    // 9 gives false. The literal must match the pnum set in initialize.
                    loadMoreContainer.loadMoreFinish(false, list.size() >= Integer.parseInt("15"));
                } else {
                    if ("first".equals(ptarget) || "refresh".equals(ptarget)) {
                        // An empty first page switches to the empty view; an empty further page
                        // only tells the footer that nothing more follows.
                        onShowEmptyView(null);
                    } else {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }

                }
            }
        }));
    }

    @Override
    public Intent makeDrillIntent(String type) {
        // Stores the given type under EXTRA_RID, which onCreate later reads back as id.
        Intent intent = new Intent();
        intent.putExtra(IntegralShopActivity.EXTRA_RID, type);
        return intent;
    }

    // 类别--------------------------------------
    private RecyclerView typeRecyclerView;

    private void loadTypes() {
        performRequest(requestFactory.getIntegralShopTypes(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                onTypesLoaded((IntegralShopTypeEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf keeps a null error message out of Log.e, which rejects a null
                // message.
                Log.e(TAG, String.valueOf(error.getMessage()));
                Toast.makeText(IntegralShopActivity.this, "分类获取失败", Toast.LENGTH_SHORT).show();
            }

            public void onTypesLoaded(IntegralShopTypeEntity entity) {
                // A null or empty type list leaves the current categories in place.
                if (entity.getTypes() != null && entity.getTypes().size() > 0) {
                    typeAdapter.setTypes(entity.getTypes());
                    typeAdapter.notifyDataSetChanged();
                }
            }
        }));
    }
}
