/*
 * Shows a tour's live feed: a header with an image slider, title, description and totals, over a
 * paged list of live posts. loadTravelDetail fills the header, and loadCommentList fills the list.
 * loadCommentList takes a load type, "first", "refresh" or "load", which decides whether existing
 * rows are replaced and which loading indicator is closed. The action bar lets the user post a
 * photo or a video, and both routes end in PostCommentActivity with request code 1000, whose
 * success reloads the header and refreshes the list. A local broadcast receiver registered in
 * onResume updates a row's praise or comment count by adapter position.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.TravelView;
import com.dallarix.guanyinshan.property.activities.justice.MovieRecorderActivity;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.TravelDetailLiveResponse;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.TravelListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 旅游直播详情页面
 */
public class TravelDetailLiveActivity extends BaseActivity implements Reloadable {

    private static final String TAG = TravelDetailLiveActivity.class.getSimpleName();

    /**
     * Request code for MovieRecorderActivity; it differs from 1000, the PostCommentActivity code,
     * so onActivityResult can tell the two results apart.
     */
    private static final int REQUEST_RECORD_VIDEO = 10;

    @Override
    public String setTag() {
        return TAG;
    }

    private ListView mListView;
    private RelativeLayout mErrorLayout;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private LayoutInflater mLayoutInflater;

    private SliderLayout sliderLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView readCountView;
    private TextView commentCountView;
    private TextView photoCountView;

    private TravelListAdapter travelAdapter;

    /**
     * Used only for the header request; loadCommentList creates its own TravelApi on every call.
     */
    private TravelApi travelService = new TravelApi();
    /**
     * Holds the most recent list request; loadCommentList replaces it on each call.
     */
    private CommunityNoticeListRequestEntity listRequest = new CommunityNoticeListRequestEntity();
    /**
     * Tour id from the "rid" extra: sent as tourid for the header, as the first field of each list
     * request, and forwarded to PostCommentActivity.
     */
    private String rid;
    /**
     * Created lazily in onResume and kept for the activity's lifetime, so the same instance is
     * registered and later unregistered.
     */
    private UpdateReceiver updateReceiver;
    /**
     * Built on first use and reused afterwards, so its adapter, listener and divider styling are
     * set up once.
     */
    private DialogPlus mediaChooserDialog;

    /**
     * ActionBar
     */
    private void initActionBar() {
        getXTActionBar().setTitleText("旅游直播");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        getXTActionBar().setDefaultLeftClick();
        ImageView rightImageView = new ImageView(this);
        rightImageView.setImageResource(R.drawable.travel_post_live);
        getXTActionBar().setRightView(rightImageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaChooser();
            }
        });
    }

    private void showMediaChooser() {
        if(mediaChooserDialog == null) {
            final String[] items = {"照片", "小视频"};
            mediaChooserDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ListHolder())
                    .setMargin(100, 0, 100, 0)
                    .setAdapter(new GroupItemAdapter(Arrays.asList(items), this))
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            dialog.dismiss();
                            // Position 0 opens PostCommentActivity directly for a photo post;
                            // position 1 records a video first, and onActivityResult forwards the
                            // recorded path to PostCommentActivity.
                            switch (position) {
                                case 0:
                                    Intent sIntent = new Intent(TravelDetailLiveActivity.this, PostCommentActivity.class);
                                    sIntent.putExtra("rid", rid);
                                    sIntent.putExtra("activity", "live");
                                    startActivityForResult(sIntent, 1000);
                                    break;
                                case 1:
                                    startActivityForResult(new Intent(TravelDetailLiveActivity.this, MovieRecorderActivity.class), REQUEST_RECORD_VIDEO);
                                    break;
                            }
                        }
                    })
                    .setGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .create();
            // The ListHolder content is a ListView, so the divider colour and 1-pixel height are
            // applied to it once, after creation.
            final ListView holderView = (ListView) mediaChooserDialog.getHolderView();
            holderView.setDivider(new ColorDrawable(getResources().getColor(R.color.gl_listview_divider_color)));
            holderView.setDividerHeight(1);
        }
        mediaChooserDialog.show();
    }

    private void initView() {
        mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.community_notice_ptr_frame);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.community_notice_load_more_list_view_container);

        mListView = (ListView) findViewById(R.id.community_notice_list);
        // The adapter starts empty; rows arrive through loadCommentList.
        travelAdapter = new TravelListAdapter(this);
        mListView.setAdapter(travelAdapter);

        // mLayoutInflater must already be set, which onCreate does before calling initView.
        View headerView = mLayoutInflater.inflate(R.layout.view_travel_live_header, null);

        sliderLayout = (SliderLayout) headerView.findViewById(R.id.slider);
        titleView = (TextView) headerView.findViewById(R.id.travel_title);
        contentView = (TextView) headerView.findViewById(R.id.travel_content);
        readCountView = (TextView) headerView.findViewById(R.id.all_read);
        commentCountView = (TextView) headerView.findViewById(R.id.all_comm);
        photoCountView = (TextView) headerView.findViewById(R.id.all_photo);

        // Added as non-selectable, so taps on the header are not treated as list item clicks.
        mListView.addHeaderView(headerView, null, false);

        // initIndicator works on sliderLayout and initRefreshView on mListView, so both must run
        // after the lookups above.
        initIndicator();
        initRefreshView();
    }

    /**
     * 设置轮播图指示器
     */
    private void initIndicator() {
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        PagerIndicator indicator = sliderLayout.getPagerIndicator();
        if (indicator != null) {
            indicator.setDefaultIndicatorColor(
                    getResources().getColor(R.color.theme_color),
                    getResources().getColor(R.color.indicator_unselected));
        }
    }

    private void initRefreshView() {
        // load more container
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // ptr /pulltorefresh
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down is allowed only when mListView itself is scrolled to its top,
                // checked against the list rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // "-1" as the last id restarts paging from the beginning; on success the "refresh"
                // type clears the existing rows first.
                loadCommentList("-1", "refresh", "15");
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next page is keyed by the rid of the last row: with 30 rows loaded, the 30th
                // row's rid becomes lastId. With no rows, no request is sent.
                if(travelAdapter.getCount() != 0)
                    loadCommentList(travelAdapter.getItem(travelAdapter.getCount() - 1).getRid(), "load", "15");
            }
        });
    }

    /**
     * loadType is one of "first", "refresh" or "load", and every callback below branches on it;
     * size is the page size as a string, "15" at every call site.
     */
    private void loadCommentList(String lastId, final String loadType, String size) {
        // Only the first load shows the full loading view; refresh and load rely on the pull
        // header and the footer instead.
        if(loadType.equals("first")) {
            onShowLoadingView();
        }

        TravelApi listApi = new TravelApi();
        listRequest = new CommunityNoticeListRequestEntity(rid, lastId, loadType, size, "");
        performRequest(listApi.getCommunityNoticeList(this, listRequest, new GSonRequest.Callback() {

            @Override
            public void onResponse(Object response) {
                handleCommentList((TravelDetailLiveResponse) response);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Each type closes the indicator it opened: "first" closes the loading view,
                // "refresh" also closes the pull header, and "load" finishes the footer with no
                // further pages.
                switch (loadType) {
                    case "first": //滚动到顶或者是第一次进入时
                        onLoadingComplete();
                        showErrorMsg(error);
                        break;
                    case "refresh": //下拉刷新
                        onLoadingComplete();
                        mPtrFrameLayout.refreshComplete();
                        showErrorMsg(error);
                        break;
                    case "load": //加载更多
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                        showErrorMsg(error);
                        break;
                }
            }

            public void handleCommentList(TravelDetailLiveResponse response) {
                if(loadType.equals("first")){
                    onLoadingComplete();
                }

                // Each live item is copied into a CircleInfoEntity for TravelListAdapter. liveid
                // becomes rid, which load-more later uses as the paging key. Views, comments and
                // praises become the read, comment and praise counts, and userlevel becomes
                // pointlevel.
                List<CircleInfoEntity> lists = new ArrayList<>();


                if (response.getList() != null && response.getList().size() > 0) {
                    for (int i = 0; i < response.getList().size(); i++) {
                        CircleInfoEntity livePost = new CircleInfoEntity();
                        livePost.setRid(response.getList().get(i).getLiveid());
                        livePost.setUserid(response.getList().get(i).getUserid());
                        livePost.setNickname(response.getList().get(i).getPublisher());
                        livePost.setHeadphoto(response.getList().get(i).getHeadpic());
                        livePost.setCommunityname(response.getList().get(i).getCommunityname());
                        livePost.setPublishdate(response.getList().get(i).getPubtime());
                        livePost.setContent(response.getList().get(i).getContent());
                        livePost.setReadnum(response.getList().get(i).getViews());
                        livePost.setCmmtnum(response.getList().get(i).getComments());
                        livePost.setPraisenum(response.getList().get(i).getPraises());
                        livePost.setIspraise(response.getList().get(i).getIspraise());
                        livePost.setPhotos(response.getList().get(i).getLiveattachs());
                        livePost.setVideo(response.getList().get(i).getVideo());
                        livePost.setVideoframe(response.getList().get(i).getVideoframe());
                        livePost.setPointlevel(response.getList().get(i).getUserlevel());
                        lists.add(livePost);
                    }

                    if (!lists.isEmpty()) {
                        // "first" and "refresh" drop the old rows before appending, so a reload
                        // replaces the list instead of duplicating it; "load" appends after the
                        // existing rows.
                        if("refresh".equals(loadType)||"first".equals(loadType)) {
                            travelAdapter.clear();
                            mPtrFrameLayout.refreshComplete();
                        }
                        // Reports that more pages may follow whatever the page size: a page of
                        // only 3 posts still enables load-more, and the next request then comes
                        // back empty and reaches the else branch below.
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                        travelAdapter.addAllItems(lists);
                    }

                } else {
                    // An empty result ends paging for "first" and "load"; "refresh" only closes
                    // the pull header and keeps the rows already shown.
                    if ("first".equals(loadType)) {
                        mPtrFrameLayout.refreshComplete();
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    }else if(loadType.equals("load")){
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    }else if(loadType.equals("refresh")){
                        mPtrFrameLayout.refreshComplete();
                    }
                }

            }
        }));
    }

    private void loadTravelDetail() {
        // Hidden before each attempt; a failure shows it again, and tapping it calls this method
        // once more.
        mErrorLayout.setVisibility(View.GONE);
        TravelListRequestEntity requestEntity = new TravelListRequestEntity();
        requestEntity.setTourid(rid);
        performRequest(travelService.getTravelDetailLive(this, requestEntity, new GSonRequest.Callback() {

            @Override
            public void onResponse(Object response) {
                handleTravelDetail((TravelDetailLiveResponse) response);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Also closes the loading view that the concurrent "first" list load opened in
                // onCreate.
                onLoadingComplete();
                mErrorLayout.setVisibility(View.VISIBLE);
                // A new retry listener is set on each failure, replacing the previous one.
                mErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTravelDetail();
                    }
                });
                showErrorMsg(error);
            }

            public void handleTravelDetail(TravelDetailLiveResponse response) {
                mErrorLayout.setVisibility(View.GONE);
                // Attachment paths are relative and prefixed with ApiUrls.ossBucketUrl.
                // removeAllSliders runs first, so a reload after posting does not duplicate the
                // slides.
                if (response.getLineattaches() != null && response.getLineattaches().size() > 0)
                {
                    List<String> listImgUrl = new ArrayList<>();
                    listImgUrl.addAll(response.getLineattaches());
                    sliderLayout.removeAllSliders();
                    for (String url : listImgUrl) {
                        DefaultSliderView textSliderView = new DefaultSliderView(TravelDetailLiveActivity.this);
                        // initialize a slider
                        textSliderView
                                .image(ApiUrls.ossBucketUrl+url)
                                .empty(R.drawable.default_convenience_detail_image)
                                .error(R.drawable.default_convenience_detail_image)
                                .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);

                        sliderLayout.addSlider(textSliderView);
                    }
                }else{
                    // With no attachments, a single placeholder slide is shown, the indicator is
                    // hidden and auto-cycling is stopped, since there is nothing to cycle through.
                    DefaultSliderView textSliderView = new DefaultSliderView(TravelDetailLiveActivity.this);
                    // initialize a slider
                    textSliderView
                            .image(R.drawable.default_convenience_detail_image)
                            .empty(R.drawable.default_convenience_detail_image)
                            .error(R.drawable.default_convenience_detail_image)
                            .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);

                    sliderLayout.addSlider(textSliderView);

                    sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    sliderLayout.stopAutoCycle();
                }

                // The tour title goes in the title view, and the tour name in the view beneath it.
                titleView.setText(response.getTourtitle());
                contentView.setText(response.getTourname());

                // The three totals are refreshed from the same response; onActivityResult triggers
                // this again after each successful post.
                readCountView.setText(response.getSumview());

                commentCountView.setText(response.getSumcomment());

                photoCountView.setText(response.getSumliveattach());

            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_live_detail);
        // rid must be read before either request is built, and the inflater must be set before
        // initView inflates the header.
        rid = getIntent().getStringExtra("rid");
        mLayoutInflater = LayoutInflater.from(this);
        initActionBar();
        initView();
        // The header and the first page are requested back to back, without waiting for each
        // other.
        loadTravelDetail();
        loadCommentList("-1", "first", "15");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is returned by both posting routes, so any successful post reloads the header
        // totals and refreshes the list from its first page.
        if (requestCode == 1000 && resultCode == RESULT_OK)
        {
            loadTravelDetail();
            loadCommentList("-1", "refresh", "15");
        }

        // The recorder returns its file under "path", which is passed to PostCommentActivity as
        // "video"; that screen's result then comes back under 1000 above.
        if (requestCode == REQUEST_RECORD_VIDEO && resultCode == RESULT_OK) {

            String url = data.getStringExtra("path");
            Intent sIntent = new Intent(TravelDetailLiveActivity.this, PostCommentActivity.class);
            sIntent.putExtra("rid", rid);
            sIntent.putExtra("video", url);
            sIntent.putExtra("activity", "live");
            startActivityForResult(sIntent, 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
       // Reports a module click under the key "tourlivepostlistapi" each time the screen becomes
       // visible.
       ClickStatistics.sendModuleClick(this, "tourlivepostlistapi", null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the receiver created on the first resume and registers it for both update actions
        // on every resume.
        if(updateReceiver == null) {
            updateReceiver = new UpdateReceiver(this);
        }
        Log.d("BroadcastReceiver", "register Receiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update_praise_num_for_home"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update_comment_num_for_list"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(updateReceiver != null) {
            Log.d("BroadcastReceiver", "unregister mReceiver");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static and holding only a weak reference, so the receiver does not keep the activity
     * reachable by itself.
     */
    private static class UpdateReceiver extends BroadcastReceiver {
        private WeakReference<TravelDetailLiveActivity> activityRef;

        public UpdateReceiver(TravelDetailLiveActivity activity) {
            activityRef = new WeakReference<TravelDetailLiveActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BroadcastReceiver", action);
            if("update_praise_num_for_home".equals(action)) {
                String status = intent.getStringExtra("ARGS_STATUS");
                String num = intent.getStringExtra("ARGS_NUM");
                // ARGS_POSITION is an index into TravelListAdapter, the same position that
                // bindView passes to TravelCommDetailActivity; -1 means no position was given, and
                // the broadcast is ignored.
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if(position >= 0) {
                    TravelDetailLiveActivity activity = activityRef.get();
                    CircleInfoEntity comment = activity.travelAdapter.getItem(position);
                    comment.setIspraise(status);
                    comment.setPraisenum(num);
                    // Re-renders the list so the changed praise status and count appear without a
                    // reload.
                    activity.travelAdapter.notifyDataSetChanged();
                }
            } else if("update_comment_num_for_list".equals(action)) {
                String num = intent.getStringExtra("ARGS_NUM");
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if(position >= 0) {
                    TravelDetailLiveActivity activity = activityRef.get();
                    CircleInfoEntity comment = activity.travelAdapter.getItem(position);
                    comment.setCmmtnum(num);
                    activity.travelAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Renders each CircleInfoEntity through a TravelView row inflated from row_travle_item.
     */
    private class TravelListAdapter extends TypedListAdapter<CircleInfoEntity> {
        public TravelListAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            return inflater.inflate(R.layout.row_travle_item, container, false);
        }

        @Override
        public void bindView(final CircleInfoEntity circleInfo, final int position, View view) {
            TravelView contentView = (TravelView) view;
            contentView.bindWithFlag(getItem(position), false, TravelView.PostSource.NONE, position, true);

            // Tapping a row's content opens TravelCommDetailActivity with the post's rid, source
            // HOME and this row's adapter position, which later update broadcasts use to find the
            // row again.
            View.OnClickListener contentClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getContext().startActivity(TravelCommDetailActivity.createIntent(getContext(), circleInfo.getRid(), TravelView.PostSource.HOME, position));
                }
            };
            contentView.setContentClickListener(contentClickListener);

        }
    }

    /**
     * Renders the chooser's text labels, one per row of circle_group_item, reusing convertView
     * when the ListView supplies one.
     */
    private class GroupItemAdapter extends com.helper.base.BaseListAdapter<String> {

        public GroupItemAdapter(List<String> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.circle_group_item, parent, false);
            }

            ((TextView) findView(convertView, R.id.tv_group_item)).setText(getItem(position));
            return convertView;
        }
    }

    @Override
    public void onReload() {
        loadCommentList("-1", "first", "15");
    }
}
