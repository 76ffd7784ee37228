/*
 * Shows the current community's notices in a pull-to-refresh list that loads more at its end, and
 * opens a detail screen on tap. onCreate reads the drill extras, and loadNotices fetches the first
 * page. A pull-down sends the first notice's rid with target refresh, and reaching the end sends
 * the last notice's rid with target load. Each response is routed by listRequest's target to
 * replace, prepend or append notices and to stop the matching indicator. After non-empty data it
 * stores the first notice's date for the community in CommunityDao and returns a date as the
 * activity result.
 */
package com.dallarix.guanyinshan.property.activities.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.CommunityNoticeAdapter;
import com.dallarix.guanyinshan.property.community.CommunityNoticeApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.database.CommunityDao;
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
 * 社区公告列表
 */
public class CommunityNoticeActivity extends BaseActivity implements Reloadable, Drillable, GSonRequest.Callback {

    private static final String TAG = CommunityNoticeActivity.class.getSimpleName();
    /**
     * Extra keys read by the detail screen; EXTRA_CONTENT carries the notice title, not its body.
     */
    public static final String EXTRA_RID = "rid";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_IMAGE = "image";
    /**
     * Read from the intent in onCreate and sent with id to the click statistics in onStart.
     */
    private String drillType = "";

    public static final String EXTRA_TITLE = "title";
    private Context context = this;
    private List<CommunityNoticeEntity> notices = new ArrayList<>();
    private CommunityNoticeAdapter noticeAdapter;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView noticeListView;
    /**
     * Cursor sent for the first page, its retries and onReload; later pages use rids taken from
     * notices.
     */
    private String startRid = "-1";
    /**
     * These values must equal the literals "first", "refresh" and "load" used in the switch
     * statements, which match on the strings and not on these fields.
     */
    private String firstTarget = "first";
    private String refreshTarget = "refresh";
    private String loadTarget = "load";
    private static final int PAGE_SIZE = 20;
    private CommunityNoticeEntity currentNotice = new CommunityNoticeEntity();
    private String id;
    /**
     * Set to each request as it is sent and again as its response arrives; both callbacks read its
     * target, so a response is handled according to the request it answers.
     */
    private CommunityNoticeListRequestEntity listRequest;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter through the parent, and its rid, list position,
            // title and photo are passed on to the detail screen.
            CommunityNoticeEntity notice = (CommunityNoticeEntity) parent.getItemAtPosition(position);
            Intent intent = new Intent(context, CommunityNoticeDetailActivity.class);
            intent.putExtra(EXTRA_RID, notice.getRid());
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_CONTENT, notice.getNtitle());
            intent.putExtra(EXTRA_IMAGE, notice.getNphoto());
            startActivity(intent);
        }
    };

    /**
     * Reached through the wrapper callback made in loadNotices, which sets listRequest first; the
     * cast assumes the list API returns a CommunityNoticeListEntity.
     */
    @Override
    public void onResponse(Object response) {
        onNoticeListLoaded((CommunityNoticeEntity.CommunityNoticeListEntity) response);
    }

    /**
     * Carries only the rid under "rid", the same key onCreate reads; no target class is set here.
     */
    @Override
    public Intent makeDrillIntent(String moduleId) {
        Intent intent = new Intent();
        intent.putExtra("rid", moduleId);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The rid and drill type are read before super.onCreate, so both are ready for the
        // statistics call in onStart.
        id = getIntent().getStringExtra("rid");
        drillType = getIntent().getStringExtra("drill_type");
        Log.i(TAG,"onCreate: id=="+id+"\ndrillType=="+drillType);
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_community_notice);
        initActionBar();
        initView();
        loadNotices(startRid, firstTarget, String.valueOf(PAGE_SIZE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        String statisType = "noticelistapi";
        // Sent in onStart, so a click is recorded each time the screen becomes visible again, not
        // only when it is created.
        ClickStatistics.sendModuleClick(this, statisType, id, drillType);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_community);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById((R.id.community_notice_ptr_frame));
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.community_notice_load_more_list_view_container);

        noticeListView = (ListView) findViewById(R.id.community_notice_list);
        initRefreshView();
        initListener();
    }

    private void initRefreshView() {
        mLoadMoreListViewContainer.useDefaultFooter();

        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // 更新时间可以关联一个特定对象，比如一个ListView，这样不同的页面就会有不同的刷新时间，而不是公用一个
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, noticeListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // With no notices there is no rid to key a refresh on, so the header is closed at
                // once instead of sending a request.
                if (notices.size() != 0) {
                    String rid = notices.get(0).getRid();
                    loadNotices(rid, refreshTarget, String.valueOf(PAGE_SIZE));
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
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Paging keys on the last notice's rid; with an empty list no request is sent and
                // the footer is finished directly.
                if (notices.size() != 0) {
                    String rid = notices.get(notices.size() - 1).getRid();
                    loadNotices(rid, loadTarget, String.valueOf(PAGE_SIZE));
                } else {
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
        noticeListView.setOnItemClickListener(itemClickListener);
    }

    private void loadNotices(String rid, String ptarget, String psize) {
        if (ptarget.equals(firstTarget)) {
            onShowLoadingView();
        }
        CommunityNoticeApi api = new CommunityNoticeApi();
        // Each call captures its own request, and both callbacks restore it to listRequest before
        // handling. Example: if a load is sent while a refresh is in flight, listRequest holds
        // load, and the refresh reply then resets it to refresh.
        final CommunityNoticeListRequestEntity sentRequest = new CommunityNoticeListRequestEntity(rid, ptarget, psize);
        listRequest = sentRequest;
        Request request = api.getCommunityNoticeList(this, listRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                listRequest = sentRequest;
                CommunityNoticeActivity.this.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listRequest = sentRequest;
                CommunityNoticeActivity.this.onErrorResponse(error);
            }
        });
        performRequest(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A target outside the three cases is ignored, so no indicator would be stopped.
        switch (listRequest.getPtarget()) {
            case "first":
                onLoadingComplete();
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        // Retry repeats the first-page load from startRid and asks for 15 items.
                        loadNotices(startRid, firstTarget, String.valueOf(15));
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

    public void onNoticeListLoaded(CommunityNoticeEntity.CommunityNoticeListEntity list) {
        String ptarget = listRequest.getPtarget();
        if (list.getList().size() > 0) {
            switch (ptarget) {
                case "first":
                    // On the first page the response's list becomes notices. The adapter is built
                    // once around that list, and refresh and load change the same list in place,
                    // so notifyDataSetChanged shows them.
                    notices = list.getList();
                    onLoadingComplete();
                    break;
                case "refresh":
                    //下拉刷新，把新的数据加在前面
                    notices.addAll(0, list.getList());
                    mPtrFrameLayout.refreshComplete();
                    break;
                case "load":
                    notices.addAll(list.getList());
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    break;
            }

            if (noticeAdapter == null) {
                noticeAdapter = new CommunityNoticeAdapter(this, notices);
                noticeListView.setAdapter(noticeAdapter);
            } else {
                noticeAdapter.notifyDataSetChanged();
            }
            CommunityDao dao = new CommunityDao(this);
            // The DAO gets the date of the first notice in the whole list, while the result intent
            // gets the first date of this response. After a load these differ: the appended page's
            // first date is returned, not the list's top one.
            dao.updateCommunityTime(MyApplication.getInstance().getCommunityToken().getCommunityId(), notices.get(0).getNdate());
            Intent intent = new Intent();
            intent.putExtra("time", list.getList().get(0).getNdate());
            setResult(RESULT_OK, intent);
        } else {
            switch (ptarget) {
                // Only the first page shows the empty view with a retry; an empty refresh or load
                // just closes its indicator.
                case "first":
                    onLoadingComplete();
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {
                            loadNotices(startRid, firstTarget, String.valueOf(15));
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

    @Override
    public void onReload() {
        // A reload after a successful start uses the refresh target with the first-page cursor, so
        // its response is put in front of the current list.
        loadNotices(startRid, refreshTarget, String.valueOf(PAGE_SIZE));
    }
}
