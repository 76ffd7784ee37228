/*
 * Lists the activities of the current community, with pull-to-refresh and load-more paging, and
 * opens ActivitiesDetailActivity for a tapped item. All requests go through obtainData, driven by
 * the shared activitiesRequest: initialize sets the first-page query, refresh resets the cursor to
 * "-1", and load-more sets it to the last item's rid. The ptarget value captured when a request is
 * sent decides whether its results replace or extend the adapter, and which empty, error or retry
 * view is shown.
 */
package com.dallarix.guanyinshan.property.activities.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.ActivityEntity;
import com.dallarix.guanyinshan.property.entities.ActivityResponse;
import com.dallarix.guanyinshan.property.entities.request.ActivitiesRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.url.activity.ActivityApi;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class ActivitiesListActivity extends BaseActivity implements Drillable {

    /**
     * Filled from the "rid" intent extra and used only for the click statistic.
     */
    private String id;
    private String drillType = "";

    private static final String TAG = ActivitiesListActivity.class.getSimpleName();
    /**
     * Same key value as ActivitiesDetailActivity.EXTRA_RID, which lets the detail screen read the
     * rid sent on item click.
     */
    private static final String EXTRA_RID = "extra.rid";
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private ActivitiesAdapter activitiesAdapter;
    private ListView activitiesListView;
    private ActivityApi requestFactory;
    private String communityid;
    private ActivitiesRequestEntity activitiesRequest = new ActivitiesRequestEntity();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so id and drillType are set before any
        // base-class work and before onStart sends the statistic.
        id = getIntent().getStringExtra("rid");
        drillType = getIntent().getStringExtra("drill_type");
        Log.i(TAG, "onCreate: id==" + id + "\ndrillType==" + drillType);
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_activities_list);

        initActionBar();
        // initialize must run before obtainData, because the first request depends on the
        // community id and paging fields set there.
        initialize();
        initView();
        requestFactory = new ActivityApi();
        obtainData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //统计点击模块的行为
        ClickStatistics.sendModuleClick(this, "activitylistapi", id, drillType);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("活动");
    }

    private void initialize() {
        // The list is scoped to the community id from the application's stored community token;
        // ispost "1" is sent unchanged with every request.
        communityid = MyApplication.getInstance().getCommunityToken().getCommunityId();
        activitiesRequest.setPtarget("first");
        activitiesRequest.setPidt("-1");
        activitiesRequest.setPnum("15");
        activitiesRequest.setCommunityid(communityid);
        activitiesRequest.setIspost("1");
    }

    private void initView() {
        activitiesListView = (ListView) findViewById(R.id.activities_list_view);
        activitiesAdapter = new ActivitiesAdapter(ActivitiesListActivity.this);
        activitiesListView.setAdapter(activitiesAdapter);
        activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the ListView, so the position matches the adapter
                // item when no header view is present.
                ActivityEntity activityEntity = (ActivityEntity) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RID, activityEntity.getRid());
                intent.setClass(ActivitiesListActivity.this, ActivitiesDetailActivity.class);
                startActivity(intent);
            }
        });

        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, activitiesListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh animation is ended right after the request is sent rather than when
                // its response arrives, so the list can update after the pull header has already
                // closed.
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activitiesRequest.setPidt("-1");
                        // Target "refresh" differs from "first": obtainData then skips the
                        // full-screen loading view, and on error it shows a message rather than
                        // the retry screen.
                        activitiesRequest.setPtarget("refresh"); //下拉刷新
                        obtainData();
                        mPtrFrameLayout.refreshComplete();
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
                        if (activitiesAdapter.getCount() != 0) {
                            // The last item's rid becomes the paging cursor for the next page;
                            // with an empty adapter no request is sent.
                            String rid = ((ActivityEntity) activitiesAdapter.getItem(activitiesAdapter.getCount() - 1)).getRid();
                            activitiesRequest.setPidt(rid);
                            activitiesRequest.setPtarget("load"); //加载更多
                            obtainData();
                        }
                    }
                }, 500);
            }
        });
    }

    private void obtainData() {
        // Only the initial load covers the screen with the loading view; refresh and load-more
        // keep the current list visible.
        if ("first".equals(activitiesRequest.getPtarget())) {
            onShowLoadingView();
        }

        // Captured before the call so the callback acts on the mode this request used, even if
        // activitiesRequest changes while the request is in flight.
        final String target = activitiesRequest.getPtarget();
        performRequest(requestFactory.requestActivities(this, activitiesRequest,
                new GSonRequest.Callback<ActivityResponse>() {
                    @Override
                    public void onResponse(ActivityResponse response) {
                        List<ActivityEntity> activityEntityList = response.getList();
                        if (activityEntityList != null && !activityEntityList.isEmpty()) {

                            onLoadingComplete();
                            if ("refresh".equals(target) || "first".equals(target)) {
                                activitiesAdapter.clear();
                            }
                            activitiesAdapter.addAllItems(activityEntityList);
                            // A full page of 15 items keeps load-more enabled; fewer items, such
                            // as 7, mark the end of the list.
                            mLoadMoreListViewContainer.loadMoreFinish(false, activityEntityList.size() >= Integer.parseInt("15") ? true : false);
                        } else {
                            // An empty first or refreshed page shows the empty view, while an
                            // empty load-more page simply disables further loading.
                            if ("first".equals(target) || "refresh".equals(target)) {
                                onShowEmptyView(null);
                            } else {
                                mLoadMoreListViewContainer.loadMoreFinish(false, false);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if ("first".equals(target)) {
                            // A failed first load shows the error view with a reload action; the
                            // reload calls obtainData with target still "first" unless something
                            // has changed it.
                            onShowErrorView(volleyError, new Reloadable() {
                                @Override
                                public void onReload() {
                                    obtainData();
                                }
                            });
                        } else {
                            showErrorMsg(volleyError);
                            if ("load".equals(target)) {
                                // A failed load-more is re-enabled with hasMore true, so scrolling
                                // to the bottom again retries the same cursor.
                                mLoadMoreListViewContainer.loadMoreFinish(false, true);
                            }
                        }
                    }
                }));
    }

    @Override
    public Intent makeDrillIntent(String id) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RID, id);
        return intent;
    }

    private static class ActivitiesAdapter extends TypedListAdapter<ActivityEntity> {
        public ActivitiesAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            return inflater.inflate(R.layout.view_circle_activities_item, container, false);
        }

        @Override
        public void bindView(ActivityEntity activityEntity, int position, View view) {
            ImageView cover = (ImageView) view.findViewById(R.id.activities_cover_iv);
            TextView title = (TextView) view.findViewById(R.id.activities_title_text);
            TextView date = (TextView) view.findViewById(R.id.activities_date_text);
            TextView tag = (TextView) view.findViewById(R.id.activities_tag_text);
            // The cover URL is the CDN base, a slash, and the entity's thumbnail path; Glide shows
            // the default image as a placeholder while the cover loads.
            String bannerUrl = ApiUrls.cdnBaseUrl + "/" + activityEntity.getThumbnail();
            Glide.with(getContext())
                    .load(bannerUrl)
                    .placeholder(R.drawable.default_convenience_image).into(cover);
            title.setText(activityEntity.getActivitytitle());
            date.setText(activityEntity.getPublishtime());
        }
    }
}
