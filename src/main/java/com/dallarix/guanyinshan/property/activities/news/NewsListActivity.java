/*
 * Shows a pull-to-refresh, load-more list of news entries, fetched from the community notice API a
 * page at a time. onCreate wires the list, footer and refresh header, then calls loadNews once in
 * "first" mode behind the loading view. A refresh or reload repeats that call; reaching the footer
 * calls it in "load" mode with the last item's rid as the cursor. Every path ends in the shared
 * loadNews callback, which updates newsList, the adapter, the footer state and the empty or error
 * views.
 */
package com.dallarix.guanyinshan.property.activities.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.CommunityNoticeAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.community2.CommunityNoticeRequestFactory;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeEntity;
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
 * 新闻列表（newslistapi），由首页新闻栏的标题进入；点一条打开 NewsDetailActivity。
 */
public class NewsListActivity extends BaseActivity implements Reloadable {
    private static final String TAG = NewsListActivity.class.getSimpleName();
    /**
     * Sent as a string because the request entity takes every paging field as a string.
     */
    private static final String PAGE_SIZE = "15";

    /**
     * The adapter is built on this same list, so changes here show up only after
     * notifyDataSetChanged.
     */
    private List<CommunityNoticeEntity> newsList = new ArrayList<>();
    private CommunityNoticeAdapter newsAdapter;
    private ListView newsListView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private CommunityNoticeRequestFactory newsApi = new CommunityNoticeRequestFactory();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_community_notice);
        getXTActionBar().setTitleText("新闻");
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.community_notice_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.community_notice_load_more_list_view_container);
        newsListView = (ListView) findViewById(R.id.community_notice_list);
        newsAdapter = new CommunityNoticeAdapter(this, newsList);
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommunityNoticeEntity news = (CommunityNoticeEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
                // The detail screen is opened by rid alone; the entry itself is not passed on.
                intent.putExtra("rid", news.getRid());
                startActivity(intent);
            }
        });
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The cursor is the rid of the last loaded item; with an empty list there is no
                // cursor, so no request is made.
                if (newsList.size() > 0) {
                    loadNews(newsList.get(newsList.size() - 1).getRid(), "load");
                }
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a refresh start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, newsListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts paging from "-1" in "first" mode, the same call as the
                // initial load.
                loadNews("-1", "first");
            }
        });
        onShowLoadingView();
        loadNews("-1", "first");
    }

    /**
     * pidt is the paging cursor ("-1" for the start) and ptarget picks the mode; only "first"
     * clears the list and ends the refresh.
     */
    private void loadNews(String pidt, final String ptarget) {
        CommunityNoticeListRequestEntity entity = new CommunityNoticeListRequestEntity(pidt, ptarget, PAGE_SIZE);
        performRequest(newsApi.getCommunityNoticeList(this, entity, new GSonRequest.Callback<CommunityNoticeEntity.CommunityNoticeListEntity>() {
            @Override
            public void onResponse(CommunityNoticeEntity.CommunityNoticeListEntity response) {
                List<CommunityNoticeEntity> page = response.getList();
                // Any non-empty page counts as having more, so paging stops only when a page comes
                // back empty, not when it is short.
                boolean hasMore = page != null && page.size() > 0;
                if ("first".equals(ptarget)) {
                    onLoadingComplete();
                    mPtrFrameLayout.refreshComplete();
                    // The old items are cleared only once the new first page arrives, so they stay
                    // visible during a refresh.
                    newsList.clear();
                }
                if (hasMore) {
                    newsList.addAll(page);
                }
                newsAdapter.notifyDataSetChanged();
                // Passes whether the list is empty and whether more may follow, so the footer can
                // hide itself or stop asking for pages.
                mLoadMoreListViewContainer.loadMoreFinish(newsList.isEmpty(), hasMore);
                if (newsList.isEmpty()) {
                    onShowEmptyView(NewsListActivity.this);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if ("first".equals(ptarget)) {
                    mPtrFrameLayout.refreshComplete();
                    onShowErrorView(error, NewsListActivity.this);
                } else {
                    // A failed page load reports more data as still available, so the footer can
                    // ask for the same page again.
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    showErrorMsg(error);
                }
            }
        }));
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        loadNews("-1", "first");
    }
}
