/*
 * Shows a paged feed of circle posts for the user's community. Above the posts it shows a
 * horizontal strip of activities, and type and sort filter bars. On first setup, initialize sends
 * three requests: the post tags, the first page of posts and the activities. Meanwhile a
 * background task polls volatile flags that each callback sets. When all three are done, or any
 * one fails, onPostExecute either shows an error view or attaches the headers and the adapter to
 * the list. One shared requestEntity carries the paging state (pidt, ptarget, carryoverdata), and
 * refresh, load-more, filter clicks and a local broadcast each rewrite it before requesting. A
 * community change event clears the flags so that the next onViewCreated rebuilds everything.
 */
package com.dallarix.guanyinshan.property.activities.circle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.common.CircleView;
import com.dallarix.guanyinshan.property.activities.common.FixRequestDisallowTouchEventPtrFrameLayout;
import com.dallarix.guanyinshan.property.activities.justice.MovieRecorderActivity;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.base.BaseActivity2;
import com.dallarix.guanyinshan.property.base.BaseFragment;
import com.dallarix.guanyinshan.property.events.CommunityChangedEvent;
import com.dallarix.guanyinshan.property.entities.ActivityEntity;
import com.dallarix.guanyinshan.property.entities.ActivityResponse;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.CircleListEntity;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;
import com.dallarix.guanyinshan.property.entities.request.ActivitiesRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleTypeRequestEntity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.easemob.utils.async.AsyncLoadTask;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.request.community.CircleApi;
import com.dallarix.guanyinshan.property.url.activity.ActivityApi;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发现页面
 *
 */
public class CircleListFragment extends BaseFragment {

    private static final String TAG = "CircleFragmentV2";
    /**
     * Request code that onActivityResult matches to pick up the video recorder's result.
     */
    private static final int REQUEST_RECORD_VIDEO = 10;
    /**
     * One mutable request object shared by every post-list request. Its ptarget value ("first",
     * "refresh" or "load") decides whether a response replaces the list or is appended to it.
     */
    private CircleRequestEntity requestEntity = new CircleRequestEntity();
    /**
     * Tags from the server, refilled in place by loadCircleTypes. The same instance is passed as
     * the "types" extra to the post screen.
     */
    private ArrayList<CircleTagResponseEntity.CircleTagEntity> circleTypes = new ArrayList<CircleTagResponseEntity.CircleTagEntity>();
    /**
     * The three fixed sort options built in onCreate. Each rid is written to the request's sort
     * field, and isSelect "Y"/"N" marks the current one.
     */
    private ArrayList<CircleTagResponseEntity.CircleTagEntity> sortList = new ArrayList<CircleTagResponseEntity.CircleTagEntity>();
    private FixRequestDisallowTouchEventPtrFrameLayout refreshLayout;
    private CircleApi circleRepository = new CircleApi();
    private ActivityApi activityRepository = new ActivityApi();
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private DialogPlus postDialog;
    /**
     * Read in initialize and used both as the post list's community filter and as the activities
     * request's community id.
     */
    private String communityId = "";
    private View rootView;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mProgressContainer;
    private ImageView mProgress;
    private TextView emptyView;
    private CircleListAdapter circleAdapter;
    private ListView listView;
    /**
     * Rebuilt on every initialize. The previous instance is first removed from the list so headers
     * do not stack up.
     */
    private View activityHeaderView;
    /**
     * headerFilterView scrolls with the list as its second header. filterView comes from the
     * layout, stays pinned, and is shown only once the first list row has scrolled away. Both
     * share the same click listeners, so either one changes the same selection.
     */
    private FilterView headerFilterView;
    private FilterView filterView;
    /**
     * False until initialize has run. onEventMainThread and the error-view retry clear it so that
     * onViewCreated initializes again.
     */
    private boolean isInitialized = false;
    private CircleBroadcastReceiver receiver;
    /**
     * These four flags are set by network callbacks and read by the polling loop in loadTask on a
     * background thread. volatile makes those writes visible to that thread.
     */
    private volatile boolean listLoaded = false;
    private volatile boolean activityLoaded = false;
    private volatile boolean typeLoaded = false;
    private volatile boolean loadFailed = false;
    private CircleTagResponseEntity.CircleTagEntity selectedType;
    private CircleTagResponseEntity.CircleTagEntity selectedSort;
    /**
     * Copy of circleTypes with an extra leading entry. Both filter views show it, and
     * typeClickListener resets the selection flags on it.
     */
    private ArrayList<CircleTagResponseEntity.CircleTagEntity> typeList;
    private AsyncLoadTask<Void, Void, Void> loadTask;
    private Context mContext;

    /**
     * EventBus delivers this on the main thread. It only resets the flags and does not reload by
     * itself; the reload happens on the next onViewCreated, because isInitialized is now false.
     */
    public void onEventMainThread(CommunityChangedEvent event) {
        isInitialized = false;
        listLoaded = false;
        activityLoaded = false;
        typeLoaded = false;
        loadFailed = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building intents inside callbacks.
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment receives community
        // changes for its whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
        mLayoutInflater = LayoutInflater.from(getContext());
        // "default" starts selected, matching the sort that initialize writes to the request.
        sortList.add(new CircleTagResponseEntity.CircleTagEntity("default", "默认", "Y"));
        sortList.add(new CircleTagResponseEntity.CircleTagEntity("publishtime", "按发布时间", "N"));
        sortList.add(new CircleTagResponseEntity.CircleTagEntity("commenttime", "按回复时间", "N"));
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across view recreations. It must be detached from its old
        // parent before being returned, because a view that already has a parent cannot be added
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_circle, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Keeps the field pointing at the view actually created, which the retry click later
        // passes back in.
        this.rootView = rootView;

        initActionBar();
        // A new task is built on each call, but it only runs when initialization is pending.
        loadTask = new AsyncLoadTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Exits as soon as any request has failed, or once all three have succeeded. There
                // is no sleep, so the loop keeps rereading the flags until then.
                while (!loadFailed && !(listLoaded && activityLoaded && typeLoaded)) {
                    //自旋等待
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The error view appears only if ptarget is still "first". If a refresh or
                // load-more changed it meanwhile, a failure leaves the current view as it is.
                if (loadFailed) {
                    if ("first".equals(requestEntity.getPtarget())) {
                        showErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry clears every flag and runs onViewCreated again, which
                                // builds a new task and calls initialize.
                                isInitialized = false;
                                listLoaded = false;
                                activityLoaded = false;
                                typeLoaded = false;
                                loadFailed = false;
                                onViewCreated(CircleListFragment.this.rootView, null);
                            }
                        });
                    }
                } else {
                    onLoadingComplete();
                    // Copying first keeps the leading entry out of circleTypes, which is what the
                    // post screens receive.
                    typeList = new ArrayList<CircleTagResponseEntity.CircleTagEntity>(circleTypes);
                    typeList.add(0, new CircleTagResponseEntity.CircleTagEntity("", "全部", "Y"));
                    headerFilterView.setTypeList(typeList);
                    headerFilterView.setSortList(sortList);

                    filterView.setTypeList(typeList);
                    filterView.setSortList(sortList);
                    // Headers are added before setAdapter. The activity strip becomes list
                    // position 0, the filter bar position 1, and the first post position 2. The
                    // scroll listener's firstVisibleItem >= 1 test depends on this order.
                    listView.addHeaderView(activityHeaderView, null, false);
                    listView.addHeaderView(headerFilterView, null, false);
                    listView.setAdapter(circleAdapter);
                }

            }
        };
        if (!isInitialized) {
            // The task starts before the requests it waits on are sent, so it is already polling
            // when their callbacks set the flags.
            loadTask.execute();
            initialize();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RECORD_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    // The recorder returns the file path under "path". It is forwarded as "video",
                    // together with the tag list, to the post screen.
                    String path = data.getStringExtra("path");
                    Intent intent = new Intent(mContext, PostMessageActivityV2.class);
                    intent.putParcelableArrayListExtra("types", circleTypes);
                    intent.putExtra("video", path);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }

    private void initialize() {

        // init data;
        communityId = MyApplication.getInstance().getCommunityToken().getCommunityId();
        // pidt "-1" with empty carryoverdata means "start from the top". The page size "15" is the
        // same number handleCircles compares against to decide whether more pages may exist.
        requestEntity.setCommunitytype(Arrays.asList(communityId));
        requestEntity.setPidt("-1");
        requestEntity.setPtarget("first"); //本次请求的目标是刷新、加载、初始化数据
        requestEntity.setPnum("15");
        requestEntity.setSort("default");
        requestEntity.setCarryoverdata("");


        mProgressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
        mProgress = (ImageView) rootView.findViewById(R.id.progress);
        emptyView = (TextView) rootView.findViewById(R.id.type_text);

        //筛选栏
        filterView = (FilterView) rootView.findViewById(R.id.filter_view);
        // The pinned bar starts hidden while the in-list filter header is visible.
        filterView.setVisibility(View.GONE);
        filterView.setOnTypeItemClickListener(typeClickListener);
        filterView.setOnSortItemClickListener(sortClickListener);

        listView = (ListView) rootView.findViewById(R.id.listView);

        //设置轮播图
        if (activityHeaderView != null) {
            // Removes the old strip so a re-initialization does not add a second one. The new
            // headers are attached in onPostExecute.
            listView.removeHeaderView(activityHeaderView);
        }
        activityHeaderView = mLayoutInflater.inflate(R.layout.view_circle_header_activities, null);

        //添加headerView
        if (headerFilterView != null) {
            listView.removeHeaderView(headerFilterView);
        }
        headerFilterView = new FilterView(getContext());
        headerFilterView.setOnTypeItemClickListener(typeClickListener);
        headerFilterView.setOnSortItemClickListener(sortClickListener);

        //设置数据适配器
        if (circleAdapter == null) {
            // The adapter survives re-initialization but is emptied, so stale posts from another
            // community never show.
            circleAdapter = new CircleListAdapter(getActivity());
        }
        circleAdapter.clear();

        refreshLayout = (FixRequestDisallowTouchEventPtrFrameLayout) rootView.findViewById(R.id.ptr_frame);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load_more_list_view_container);

        mLoadMoreListViewContainer.reset();
        // Lets the load-more container show its loading state for the first page as well.
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        mLoadMoreListViewContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // firstVisibleItem counts the headers. For example, once the activity strip (index
                // 0) scrolls off and index 1 reaches the top, the pinned bar appears; scrolling
                // back to index 0 hides it again.
                if (firstVisibleItem >= 1 && filterView.getVisibility() == View.GONE) {
                    filterView.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem < 1 && filterView.getVisibility() == View.VISIBLE) {
                    filterView.setVisibility(View.GONE);
                }

                // Each scroll event lets the refresh layout intercept touches again.
                refreshLayout.requestDisallowInterceptTouchEvent(false);
            }
        });

        // The refresh indicator stays up at least 1000 ms.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when listView itself can't scroll further up.
                // The check uses the field, not the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                // After 100 ms the request is reset to the top and sent. refreshComplete runs
                // right after the request is queued, not when its response arrives.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestEntity.setPidt("-1");
                        requestEntity.setPtarget("refresh"); //本次请求的目标是刷新、加载、初始化数据
                        requestEntity.setCarryoverdata("");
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
                        // Nothing loads while the list is empty. Otherwise the cursor is taken
                        // from the last item: with 15 items loaded, pidt and carryoverdata come
                        // from item 14.
                        if (circleAdapter.getCount() != 0) {
                            requestEntity.setPidt(circleAdapter.getItem(circleAdapter.getCount() - 1).getUpdatetime());
                            requestEntity.setPtarget("load");//本次请求的目标是刷新、加载、初始化数据
                            requestEntity.setCarryoverdata(circleAdapter.getItem(circleAdapter.getCount() - 1).getCarryoverdata());
                            obtainData();
                        }
                    }
                }, 500);
            }
        });

        // Each of these three requests sets one of the flags that loadTask waits on.
        loadCircleTypes();
        obtainData();
        loadActivities();

        isInitialized = true;
    }


    /**
     * 加载圈子数据
     */
    private void obtainData() {
        // The full-screen loading view is used only for the first load; refresh and load-more have
        // their own indicators.
        if ("first".equals(requestEntity.getPtarget())) {
            onShowLoadingView();
        }

        // The target is captured when the request is sent, because a later action can rewrite
        // requestEntity before this response comes back.
        final String target = requestEntity.getPtarget();
        Request request = circleRepository.getCircleList(getActivity(), requestEntity, new GSonRequest.Callback<CircleListEntity>() {
            @Override
            public void onResponse(CircleListEntity result) {
                handleCircles(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any error here stops loadTask's wait. For a load-more it also reports the
                // load-more state, with the same true second argument a full page gives.
                loadFailed = true;
                if ("load".equals(target)) {
                    mLoadMoreListViewContainer.setLoadMoreState(false, true);
                }
            }

            public void handleCircles(CircleListEntity result) {


                List<CircleInfoEntity> list = result.getList();

                if (list != null && !list.isEmpty()) {
                    // "first" and "refresh" replace the current items; "load" appends to them.
                    if ("refresh".equals(target) || "first".equals(target)) {
                        circleAdapter.clear();
                    }

                    circleAdapter.addAllItems(list);
                    // A full page means more may follow: 15 items gives true, 9 gives false.
                    mLoadMoreListViewContainer.setLoadMoreState(false, list.size() >= Integer.parseInt("15") ? true : false);
                    if ("refresh".equals(target) || "first".equals(target)) {
                        listView.setSelection(0);
                    }
                } else {
                    // An empty first page shows the empty view, and tapping it resends with the
                    // current requestEntity. An empty refresh or load keeps the existing items and
                    // reports the load-more state with false.
                    if ("first".equals(target)) {
                        showEmptyView(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                obtainData();
                            }
                        });
                    } else {
                        mLoadMoreListViewContainer.setLoadMoreState(false, false);
                    }
                }
                // Set after every successful response, empty or not, but never on error.
                listLoaded = true;
            }
        });
        ((BaseActivity2) getActivity()).performRequest(request);

    }

    /**
     * 根据筛选条件加载圈子数据
     */
    private void reloadByFilter() {

        // Unlike obtainData, this never touches the loading flags. It hides the loading view on
        // both success and error, and always empties the list when nothing comes back.
        onShowLoadingView();
        Request request = circleRepository.getCircleList(getActivity(), requestEntity, new GSonRequest.Callback<CircleListEntity>() {
            @Override
            public void onResponse(CircleListEntity result) {
                handleCircles(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
            }

            public void handleCircles(CircleListEntity result) {
                onLoadingComplete();
                List<CircleInfoEntity> list = result.getList();

                if (list != null && !list.isEmpty()) {
                    // A filter change always replaces the items and jumps back to the first row.
                    circleAdapter.clear();
                    circleAdapter.addAllItems(list);
                    listView.setSelection(0);
                    mLoadMoreListViewContainer.setLoadMoreState(false, list.size() >= Integer.parseInt("15") ? true : false);
                } else {
                    // An empty result clears the list and shows a toast; the load-more state isn't
                    // updated in this branch.
                    circleAdapter.clear();
                    Toast.makeText(getActivity(), "该分类下无数据", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ((BaseActivity2) getActivity()).performRequest(request);
    }

    /**
     * 加载轮播数据
     */

    private void loadActivities() {
        // A local request object, separate from the post-list requestEntity field it shadows.
        ActivitiesRequestEntity requestEntity = new ActivitiesRequestEntity();
        requestEntity.setCommunityid(communityId);
        requestEntity.setIspost("0");
        Request request = activityRepository.requestActivities(getActivity(), requestEntity, new GSonRequest.Callback<ActivityResponse>() {
            @Override
            public void onResponse(ActivityResponse result) {
                handleActivities(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadFailed = true;
            }

            public void handleActivities(ActivityResponse result) {
                // A null response still counts as loaded, so loadTask is not left waiting.
                if (result == null) {
                    activityLoaded = true;
                    return;
                }
                ImageView allActivityIv = (ImageView) activityHeaderView.findViewById(R.id.all_activity_iv);
                LinearLayout linearLayout = (LinearLayout) activityHeaderView.findViewById(R.id.activity_container);
                // Clears earlier cards so a repeated response does not duplicate them.
                linearLayout.removeAllViews();
                allActivityIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ActivitiesListActivity.class);
                        startActivity(intent);
                    }
                });
                List<ActivityEntity> list = result.getList();

                // Counts the cards so that a divider goes between each pair but not after the last
                // one: 3 activities give 2 dividers.
                int i = 0;
                if (list != null && list.size() > 0) {
                    for (final ActivityEntity entity : list) {
                        i++;

                        View view = mLayoutInflater.inflate(R.layout.view_circle_activities_item, null);

                        ImageView ivCover = (ImageView) view.findViewById(R.id.activities_cover_iv);
                        TextView tvTitle = (TextView) view.findViewById(R.id.activities_title_text);
                        TextView tvPublishTime = (TextView) view.findViewById(R.id.activities_date_text);

                        // The thumbnail path is joined to the CDN base URL and loaded with a
                        // placeholder image.
                        String url = ApiUrls.cdnBaseUrl + "/" + entity.getThumbnail();
                        com.bumptech.glide.Glide.with(getContext()).load(url).placeholder(R.drawable.default_convenience_image).into(ivCover);

                        tvTitle.setText(entity.getActivitytitle());
                        tvPublishTime.setText(entity.getPublishtime());

                        // Each card is 324 dp wide, converted to pixels for the current screen.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(com.helper.base.util.ScreenUtils.dip2px(getContext(), 324), ViewGroup.LayoutParams.WRAP_CONTENT);

                        linearLayout.addView(view, layoutParams);

                        if (i != list.size()) {
                            View v = new View(getActivity());
                            v.setBackgroundColor(getResources().getColor(R.color.gl_listview_divider_color));

                            linearLayout.addView(v, new LinearLayout.LayoutParams(com.helper.base.util.ScreenUtils.dip2px(getContext(), 1), ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // The tapped activity's rid is passed as "extra.rid" to the detail
                                // screen.
                                intent.putExtra("extra.rid", entity.getRid());
                                intent.setClass(getActivity(), ActivitiesDetailActivity.class);
                                startActivity(intent);

                            }
                        });
                    }

                }
                // Set even when the list was null or empty, after the "all activities" button has
                // been wired.
                activityLoaded = true;
            }
        });
        ((BaseActivity2) getActivity()).performRequest(request);
    }

    /**
     * 加载圈子类型
     */

    private void loadCircleTypes() {
        CircleTypeRequestEntity requestEntity = new CircleTypeRequestEntity();
        Request request = circleRepository.getCircleTags(getActivity(), requestEntity, new GSonRequest.Callback<CircleTagResponseEntity>() {
            @Override
            public void onResponse(CircleTagResponseEntity result) {
                handleCircleTags(result);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadFailed = true;
            }

            public void handleCircleTags(CircleTagResponseEntity result) {
                // A null result or empty list leaves circleTypes unchanged; the empty case shows a
                // toast. The flag is set either way.
                if (result != null) {
                    List<CircleTagResponseEntity.CircleTagEntity> list = result.getList();
                    if (list != null && !list.isEmpty()) {

                        circleTypes.clear();
                        circleTypes.addAll(list);

                    } else {
                        Toast.makeText(getActivity(), "无标签", Toast.LENGTH_LONG).show();
                    }
                }
                typeLoaded = true;
            }
        });
        ((BaseActivity2) getActivity()).performRequest(request);
    }

    /**
     * Shared by both filter views, so a pick in either updates the same request and the same
     * selection flags.
     */
    private AdapterView.OnItemClickListener typeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The picked entry comes from the clicked adapter. Every entry in typeList is first
            // marked "N", then the picked one "Y".
            selectedType = (CircleTagResponseEntity.CircleTagEntity) parent.getItemAtPosition(position);
            for (int i = 0; i < typeList.size(); i++) {
                typeList.get(i).setIsSelect("N");
            }
            selectedType.setIsSelect("Y");
            // Sends the picked entry's rid as a single-element array.
            requestEntity.setTypeid(new String[]{selectedType.getRid()});
            // Resets pidt, ptarget and carryoverdata before reloading with the new type.
            requestEntity.setPidt("-1");
            requestEntity.setPtarget("first");
            requestEntity.setCarryoverdata("");

            // Both views are dismissed because either may have been the one open.
            headerFilterView.dismiss();
            filterView.dismiss();

            // 重新请求圈子列表
            reloadByFilter();
        }
    };
    private AdapterView.OnItemClickListener sortClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Same flow as typeClickListener, applied to sortList and the request's sort field.
            selectedSort = (CircleTagResponseEntity.CircleTagEntity) parent.getItemAtPosition(position);
            for (int i = 0; i < sortList.size(); i++) {
                sortList.get(i).setIsSelect("N");
            }
            selectedSort.setIsSelect("Y");
            // The rid of the option becomes the sort value, e.g. "publishtime".
            requestEntity.setSort(selectedSort.getRid());
            // Resets pidt, ptarget and carryoverdata before reloading with the new sort.
            requestEntity.setPidt("-1");
            requestEntity.setPtarget("first");
            requestEntity.setCarryoverdata("");

            headerFilterView.dismiss();
            filterView.dismiss();
            // 重新请求圈子列表
            reloadByFilter();
        }
    };

    //region ActionBar

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initActionBar() {
        // Tapping the title or the bar scrolls the post list back to the top. The null check
        // covers taps before initialize has found the list.
        final View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    listView.smoothScrollToPosition(0);
                }
            }
        };

        ((MainActivity) getActivity()).showXTActionBar();
        ((MainActivity) getActivity()).setStatusBarResource(R.color.status_bar_color);
        ((MainActivity) getActivity()).getXTActionBar().resetLeftView();
        ((MainActivity) getActivity()).getXTActionBar().setContentPadding(0, 0, 0, 0);
        ((MainActivity) getActivity()).getXTActionBar().setTitleTextOnClickListener(onClick);
        ((MainActivity) getActivity()).getXTActionBar().setTitleText(getResources().getText(R.string.activity_title_circle).toString());
        ((MainActivity) getActivity()).getXTActionBar().resetRightView();
        ((MainActivity) getActivity()).getXTActionBar().resetCustomView();
        ((MainActivity) getActivity()).getXTActionBar().setOnClickListener(onClick);

        // The send icon on the right of the bar opens the post-type dialog.
        ImageView iconView = new ImageView(getActivity());
        iconView.setImageResource(R.drawable.ic_sender);
        ((MainActivity) getActivity()).getXTActionBar().addRightView(iconView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostDialog();
            }
        });
    }

    private void showPostDialog() {
        // The dialog is built on first use and reused afterwards.
        if (postDialog == null) {
            String[] group = new String[]{"照片", "小视频"};
            postDialog = DialogPlus.newDialog(getActivity())
                    .setContentHolder(new ListHolder())
                    .setMargin(100, 0, 100, 0)
                    .setAdapter(new TypeFilterAdapter(Arrays.asList(group), getActivity()))
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            dialog.dismiss();
                            // Position 0 opens the post screen directly with the tag list.
                            // Position 1 first opens the video recorder, and its result is handled
                            // in onActivityResult.
                            switch (position) {
                                case 0:
                                    Intent intent = new Intent(mContext, PostMessageActivityV2.class);
                                    intent.putParcelableArrayListExtra("types", circleTypes);
                                    getActivity().startActivity(intent);
                                    break;

                                case 1:
                                    startActivityForResult(new Intent(getActivity(), MovieRecorderActivity.class), REQUEST_RECORD_VIDEO);
                                    break;
                            }
                        }
                    })
                    .setGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .create();
            // ListHolder is set as the content holder above, so the holder view is cast to a
            // ListView to style its dividers.
            ListView lvContent = (ListView) postDialog.getHolderView();
            lvContent.setDivider(new ColorDrawable(getResources().getColor(R.color.gl_listview_divider_color)));
            lvContent.setDividerHeight(1);
        }
        postDialog.show();
    }

    private boolean isPostEnabled() {
        return true;
    }

    //endregion

    //region loading view

    private void onLoadingComplete() {
        // This and the three methods below switch between three states: progress, empty/error, and
        // the refreshable list. Each shows exactly one of them.
        mProgressContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        // The spinner is an AnimationDrawable background. It is stopped when hidden and started
        // only if not already running.
        AnimationDrawable progress = (AnimationDrawable) mProgress.getBackground();
        if (progress.isRunning()) {
            progress.stop();
        }
    }

    private void onShowLoadingView() {
        mProgressContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        AnimationDrawable progress = (AnimationDrawable) mProgress.getBackground();
        if (!progress.isRunning()) {
            progress.start();
        }
    }

    /**
     * The empty and error views are the same TextView with different backgrounds. Each call
     * replaces its click listener with the given retry action.
     */
    private void showEmptyView(View.OnClickListener refreshClickListener) {
        mProgressContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

        emptyView.setBackgroundResource(R.drawable.empty_img);
        emptyView.setOnClickListener(refreshClickListener);
    }

    private void showErrorView(View.OnClickListener refreshClickListener) {

        mProgressContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);

        emptyView.setBackgroundResource(R.drawable.error_img);
        emptyView.setOnClickListener(refreshClickListener);

    }

    //endregion

    private String[] toStringArray(final long[] tags) {
        // Returns null for a null or empty array; otherwise each value becomes its decimal string,
        // e.g. {3, 12} gives {"3", "12"}.
        if (tags == null || tags.length < 1) {
            return null;
        }
        String[] array = new String[tags.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = String.valueOf(tags[i]);
        }
        return array;
    }

    static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; returns 0 if the lookup finds no
        // resource.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records an analytics event on every resume.
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "circle");

        // The receiver is created and registered once, on the first resume, for all three actions,
        // and stays registered until onDestroy.
        if (receiver == null) {
            receiver = new CircleBroadcastReceiver(this);
            Log.d("BroadcastReceiver", "register Receiver");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("update_praise_num_for_home"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("update_comment_num_for_list"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("send_home_page_upload_data"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a module click statistic each time the fragment starts.
        ClickStatistics.sendModuleClick(getActivity(), "circlelistapi", null, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if a receiver was ever registered, i.e. if onResume ran.
        if (receiver != null) {
            Log.d("BroadcastReceiver", "unregister mReceiver");
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so it holds no reference to the fragment. Rows are CircleView instances bound to
     * CircleInfoEntity items.
     */
    private static class CircleListAdapter extends TypedListAdapter<CircleInfoEntity> {

        public CircleListAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(LayoutInflater inflater, final int position, ViewGroup container) {
            return inflater.inflate(R.layout.row_circle_item, container, false);
        }

        @Override
        public void bindView(final CircleInfoEntity info, final int position, View newView) {
            ((CircleView) newView).bind(getItem(position), false, CircleView.ShareSource.NONE, position);
            // A row tap opens the detail screen with the post's rid, its carryoverdata, source
            // HOME and the adapter position. The receiver below treats its ARGS_POSITION extra as
            // an adapter index.
            final View.OnClickListener rowClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(CircleDetailActivityV2.newIntent(getContext(), info.getRid(), info.getCarryoverdata(), CircleView.ShareSource.HOME, position));
                }
            };
            ((CircleView) newView).setContentClickListener(rowClickListener);
        }
    }

    /**
     * Supplies the rows of the post-type dialog, one text label per entry.
     */
    private class TypeFilterAdapter extends com.helper.base.BaseListAdapter<String> {

        public TypeFilterAdapter(List<String> objects, Context context) {
            super(objects, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.circle_group_item, parent, false);
            }

            TextView typeTextView = (TextView) findView(convertView, R.id.tv_group_item);
            typeTextView.setText(getItem(position));
            return convertView;
        }
    }

    private static class CircleBroadcastReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registration does not keep the fragment alive by itself.
         */
        private WeakReference<CircleListFragment> fragmentRef;

        public CircleBroadcastReceiver(CircleListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BroadcastReceiver", action);
            if ("update_praise_num_for_home".equals(action)) {
                String isPraise = intent.getStringExtra("ARGS_STATUS");
                String praiseNum = intent.getStringExtra("ARGS_NUM");
                // -1 is the default when the extra is missing, and such intents are ignored.
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if (position >= 0) {
                    CircleListFragment fragment = fragmentRef.get();
                    // The position indexes adapter items, which exclude the list headers, so item
                    // 0 is the first post.
                    CircleInfoEntity info = fragment.circleAdapter.getItem(position);
                    info.setIspraise(isPraise);
                    info.setPraisenum(praiseNum);
                    fragment.circleAdapter.notifyDataSetChanged();
                }

            } else if ("update_comment_num_for_list".equals(action)) {
                // Updates only the comment count of the post at that position, then refreshes the
                // rows.
                String commentNum = intent.getStringExtra("ARGS_NUM");
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if (position >= 0) {
                    CircleListFragment fragment = fragmentRef.get();
                    fragment.circleAdapter.getItem(position).setCmmtnum(commentNum);
                    fragment.circleAdapter.notifyDataSetChanged();
                }

            } else if ("send_home_page_upload_data".equals(action)) {
                // After an upload, the list is cleared and reloaded from the top, keeping the
                // current type and sort.
                CircleListFragment fragment = fragmentRef.get();
                fragment.circleAdapter.clear();
                fragment.requestEntity.setPidt("-1");
                fragment.requestEntity.setPtarget("first");
                fragment.requestEntity.setCarryoverdata("");
                fragment.reloadByFilter();
            }
        }
    }
}
