/*
 * Lists service-guide entries grouped by category tabs, with pull-to-refresh and paged load-more.
 * loadTypes fetches the categories first, fills the TabLayout and requests entries for the first
 * one; choosing a tab clears the list and requests that category. Every list request goes through
 * requestNotices, which stores its request entity in listRequestEntity. Responses for any other
 * entity are dropped as stale, and the current entity's ptarget ("first", "refresh" or "load")
 * decides whether handleNoticeList replaces, clears and refills, or appends to guideList, which
 * the adapter displays.
 */
package com.dallarix.guanyinshan.property.activities.guidetel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.GuideAdapter;
import com.dallarix.guanyinshan.property.url.guide.GuideApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.entities.ButlerTypeListEntity;
import com.dallarix.guanyinshan.property.entities.GuideNoticeEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeListRequestEntity;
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

/**
 * 办事指南列表
 */
public class GuideListActivity extends BaseActivity implements Reloadable, GSonRequest.Callback {

    private static final String TAG = GuideListActivity.class.getSimpleName();

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Page size for tab, refresh and load-more requests; the reloads from the empty, error and
     * Reloadable paths ask for "15" instead.
     */
    private static final int PAGE_SIZE = 20;

    private ListView mList;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private GuideAdapter guideAdapter;
    


    private TabLayout tabLayout;
    private FrameLayout headLayout;
    
    /**
     * The latest request made. isStale compares against it by identity, and handleNoticeList and
     * onErrorResponse read its ptarget, so it is set before the request is performed.
     */
    private CommunityNoticeListRequestEntity listRequestEntity;
    private Context context = this;     // 此页面的Context
    private List<com.dallarix.guanyinshan.property.entities.GuideNoticeEntity> guideList = new ArrayList<GuideNoticeEntity>();
    /**
     * Sent as pid for first-page and refresh requests; load-more sends the last shown entry's rid
     * instead.
     */
    private String pidt = "-1";                     // rid

    /**
     * These three values are also matched as string literals in the switch statements below, so
     * they must stay the same.
     */
    private String firstTarget = "first";           // 首次加载
    private String refreshTarget = "refresh";       // 刷新请求
    private String loadTarget = "load";             // 加载更多请求

    private String typeCode;

    private List<ButlerTypeListEntity.TypeList>  typeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_community_notice);

        initActionBar();
        initView();


        // Runs after initView, because its callback adds tabs to tabLayout and requests entries
        // into the adapter.
        loadTypes();
    }

    private void loadTypes() {

        onShowLoadingView();
        GuideApi api = new GuideApi();

        performRequest(api.getButlerTypes(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                ButlerTypeListEntity typeListEntity = (ButlerTypeListEntity) response;
                handleTypes(typeListEntity);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                showErrorMsg(error);
            }

            public void handleTypes(ButlerTypeListEntity typeListEntity) {
                onLoadingComplete();

                // A null or empty category list shows the empty view, and its reload calls
                // loadTypes again.
                if (typeListEntity != null && typeListEntity.getList() != null && typeListEntity.getList().size() > 0) {

                    typeList.addAll(typeListEntity.getList());

                    for (int i = 0; i < typeList.size(); i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(typeList.get(i).getTypevalue()));
                    }
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                    // The first category is the starting one; typeCode keeps it for later refresh
                    // and load-more requests.
                    typeCode = typeList.get(0).getTypecode();

                    // The first load uses the refresh target: on success it clears and fills the
                    // list, and on failure it shows a message instead of the error view.
                    requestNotices(pidt, refreshTarget, String.valueOf(PAGE_SIZE), typeCode);

                } else {
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {
                            loadTypes();
                        }
                    });
                }


            }

        }));


    }

    private void initActionBar() {
        getXTActionBar().setTitleText("办事指南");     // 办事指南
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private void initView() {


        headLayout = (FrameLayout) findViewById(R.id.head_layout);

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.community_notice_ptr_frame);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.community_notice_load_more_list_view_container);

        mList = (ListView) findViewById(R.id.community_notice_list);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        headLayout.setVisibility(View.VISIBLE);

        guideAdapter = new GuideAdapter(this, guideList);

        mList.setAdapter(guideAdapter);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onShowLoadingView();
                // Tab positions index typeList, because the tabs were added in list order.
                typeCode = typeList.get(tab.getPosition()).getTypecode();
                // The old category's entries vanish at once; a request still in flight becomes
                // stale when requestNotices replaces listRequestEntity.
                guideAdapter.clear();
                requestNotices(pidt, refreshTarget, String.valueOf(PAGE_SIZE), typeCode);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        initRefreshView();

        initListener();


    }

    private void initRefreshView() {

        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // The refresh header stays visible for at least 1000 ms, even when the response is faster.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // With no entries shown, the refresh animation is ended without asking the server.
                if (guideList.size() != 0) {
                    requestNotices(pidt, refreshTarget, String.valueOf(PAGE_SIZE), typeCode);
                } else {
                    mPtrFrameLayout.refreshComplete();
                }

                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });

        // load more container
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                if (guideList.size() != 0) {
                    // Load-more pages from the last shown entry: for a list ending with rid "57"
                    // it sends pid "57", target "load" and psize "20".
                    String lastRid = guideList.get(guideList.size() - 1).getRid();
                    requestNotices(lastRid, loadTarget, String.valueOf(PAGE_SIZE), typeCode);
                } else {
                    // With nothing shown there is no rid to page from, so load-more ends without a
                    // request.
                    mLoadMoreListViewContainer.loadMoreFinish(true, false);
                }

                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
            }
        });

    }

    private void initListener() {
        mList.setOnItemClickListener(itemClickListener);
    }


    /**
     * 请求公告列表
     *
     * @param target  加载目标，参考外层定义的请求target
     * @param psize   每页大小
     */
    private void requestNotices(String pid, String target, String psize, String rnotype) {

        // Only the "first" target brings up the full loading view; refresh and load-more rely on
        // their own indicators.
        if (target.equals(firstTarget)) {
            onShowLoadingView();
        }

        GuideApi guideApi = new GuideApi();

        // A new entity is made per call and captured final, so its callbacks can check by identity
        // whether they are still current.
        final CommunityNoticeListRequestEntity requestEntity = new CommunityNoticeListRequestEntity(pid, target, psize, rnotype);
        listRequestEntity = requestEntity;

        performRequest(guideApi.getGuideNoticeList(this, listRequestEntity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                // Results reach the activity's own onResponse only while this request is still the
                // latest.
                if (!isStale(requestEntity)) {
                    GuideListActivity.this.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isStale(requestEntity)) {
                    GuideListActivity.this.onErrorResponse(error);
                }
            }
        }));

    }

    /**
     * For a stale request, the indicator matching its own target is still ended, so its spinner
     * isn't left running. Example: a pull-refresh is sent, then a tab is chosen; when the refresh
     * answer arrives its entity is no longer current, so refreshComplete is called and the answer
     * is dropped.
     */
    private boolean isStale(CommunityNoticeListRequestEntity requestEntity) {
        if (requestEntity == listRequestEntity) {
            return false;
        }
        if (loadTarget.equals(requestEntity.getPtarget())) {
            mLoadMoreListViewContainer.loadMoreFinish(false, true);
        } else if (refreshTarget.equals(requestEntity.getPtarget())) {
            mPtrFrameLayout.refreshComplete();
        }
        return true;
    }


    @Override
    public void onResponse(Object response) {
        GuideNoticeEntity.GuideNoticeListEntity guideResponse = (GuideNoticeEntity.GuideNoticeListEntity) response;
        handleNoticeList(guideResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onLoadingComplete();

        // Reads the latest request's target, which is the failing one, since errors from stale
        // requests never get here.
        switch (listRequestEntity.getPtarget()) {
            case "first":
                // A first-page failure replaces the content with the error view, and its reload
                // asks for the first page again.
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        requestNotices(pidt, "first", "15", typeCode);
                    }
                });
                break;

            case "refresh":
                mPtrFrameLayout.refreshComplete();
                showErrorMsg(error);
                break;

            case "load":
                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                showErrorMsg(error);
                break;
        }

    }

    public void handleNoticeList(GuideNoticeEntity.GuideNoticeListEntity guideResponse) {

        // The target comes from the latest request; only its response gets this far, so it matches
        // this data.
        String requestTag = listRequestEntity.getPtarget();

         onLoadingComplete();


        if ( guideResponse.getGuidelist() != null && guideResponse.getGuidelist().size() > 0) {

            switch (requestTag) {
                case "first":
                    // The field now points at the returned list instead of being filled in place.
                    guideList =  guideResponse.getGuidelist();
                    break;

                case "refresh":

                    // A refresh empties the list in place and refills it with the new page.
                    if (guideList != null && guideList.size() > 0) {
                        guideList.clear();
                    }

                    if (guideAdapter != null) {
                        guideAdapter.clear();
                    }

                    guideList.addAll(guideResponse.getGuidelist());
                    mPtrFrameLayout.refreshComplete();
                    break;

                case "load":
                    // Load-more appends the new page after the entries already shown.
                    guideList.addAll(guideResponse.getGuidelist());
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;
            }

            guideAdapter.notifyDataSetChanged();


        } else {
            // An empty result shows the empty view only for a first-page load; refresh and
            // load-more just stop their indicators.
            switch (requestTag) {
                case "first":
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {
                            requestNotices(pidt, "first", "15", typeCode);
                        }
                    });
                    break;

                case "refresh":
                    mPtrFrameLayout.refreshComplete();
                    break;

                case "load":
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    break;
            }

        }

    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked entry's rid is sent as the "rid" extra, which GuideDetailActivity reads
            // in readIntentRid.
            GuideNoticeEntity notice = (GuideNoticeEntity) parent.getItemAtPosition(position);

            Intent detail = new Intent(context, GuideDetailActivity.class);
            detail.putExtra("rid", notice.getRid());

            startActivity(detail);
        }
    };

    /**
     * Reload from the base error or empty views asks for the first page of the current category,
     * 15 entries.
     */
    @Override
    public void onReload() {
        requestNotices(pidt, "first", "15", typeCode);
    }
}
