/*
 * Shows one activity's content together with its paged comment list, and lets the user add a
 * comment. The activity HTML is loaded into a WebView inside a list header, so it scrolls with the
 * comments below it. Every comment page goes through loadComments, driven by the shared
 * commentRequest: onCreate and pull-to-refresh reset its cursor to "-1" with target "first", and
 * load-more points the cursor at the last shown comment's rid with target "load". A submitted
 * comment appears at the top of the list only after the server accepts it, built locally from the
 * stored user info and the current time.
 */
package com.dallarix.guanyinshan.property.activities.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.helper.base.BaseListAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyView;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.BitmapPostProcessor;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.ActivityCommentListResponse;
import com.dallarix.guanyinshan.property.entities.ActivityDetailResponse;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.ActivityCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ActivityCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ActivityDetailRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.url.activity.ActivityApi;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ReplySubmitListener so the WriteReplyView hands typed text to onSubmit, and Drillable
 * so other screens can get an intent that carries an activity rid.
 */
public class ActivitiesDetailActivity extends BaseActivity implements WriteReplyView.ReplySubmitListener, Drillable {

    private static final String TAG = ActivitiesDetailActivity.class.getSimpleName();
    /**
     * Intent extra key for the activity rid; ActivitiesListActivity puts its rid under the same
     * "extra.rid" string when it opens this screen.
     */
    public static final String EXTRA_RID = "extra.rid";

    /**
     * Compared with "Y" in onStart to decide whether the rid and drillType are sent with the click
     * statistic.
     */
    private String isDrill = "";
    private String drillType = "";
    private PtrClassicFrameLayout mPtrFrameLayout;
    private ListView commentList;
    private CommentAdapter commentAdapter;
    private WriteReplyView replyView;
    private ActivityApi requestFactory;
    private InputMethodManager inputMethodManager;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private String rid;
    /**
     * Mutable paging state shared by onCreate, pull-to-refresh, load-more and loadComments; each
     * caller sets pidt and ptarget before calling loadComments.
     */
    private ActivityCommentListRequestEntity commentRequest;
    private WebView mWebView;

    @Override
    public Intent makeDrillIntent(String rid) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RID, rid);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so rid, isDrill and drillType are already set
        // when the base class and the later setup steps run.
        Intent intent = getIntent();
        if (intent != null) {
            rid = intent.getStringExtra(EXTRA_RID);
            isDrill = intent.getStringExtra("isdrill");
            drillType = intent.getStringExtra("drill_type");
        }
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_activities_detail);

        initActionBar();
        initView();

        requestFactory = new ActivityApi();

        // First-page query: pidt "-1" means no cursor, and pnum "15" is the page size that
        // loadComments compares against to decide whether more pages exist.
        commentRequest = new ActivityCommentListRequestEntity();
        commentRequest.setRid(rid);
        commentRequest.setPidt("-1");
        commentRequest.setPtarget("first");
        commentRequest.setPnum("15");

        // Both requests start at the same time and update independent views (the comment adapter
        // and the header WebView), so they may finish in either order.
        loadComments();
        loadActivityDetail();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //统计点击模块的行为
        if ("Y".equals(isDrill)) {
            ClickStatistics.sendModuleClick(this, "activitydetailapi", rid, drillType);
        } else {
            ClickStatistics.sendModuleClick(this, "activitydetailapi", null, null);
        }
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("活动内容");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        replyView = (WriteReplyView) findViewById(R.id.write_community_reply);
        commentList = (ListView) findViewById(R.id.community_notice_detail_comment_list);
        replyView.setListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loadMoreListViewContainer =
                (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        // Inflated with the list as the parent but not attached (false), so it gets list layout
        // params and is then added as a header; the header takes list position 0, ahead of every
        // comment.
        View headerView =
                LayoutInflater.from(this).inflate(R.layout.view_activity_detail_header, commentList, false);

        mWebView = (WebView) headerView.findViewById(R.id.web_view);

        commentAdapter = new CommentAdapter(new ArrayList<ActivityCommentListResponse.Comment>(), this);
        // The cache is cleared and JavaScript is enabled before any content is loaded, because
        // loadActivityDetail later feeds the server HTML straight into this view.
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing URLs
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());

        commentList.addHeaderView(headerView, null, true);
        commentList.setAdapter(commentAdapter);
        initRefreshView();
    }

    private void initRefreshView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_list_view_container);

        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull gesture is allowed only when the comment list is scrolled to its top,
                // so pulling down in the middle of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reuses the "first" target, so loadComments clears the adapter and ends
                // the refresh animation just as on the initial load.
                commentRequest.setPidt("-1");
                commentRequest.setPtarget("first"); //下拉刷新
                loadComments();
            }
        });

        //load more container
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The 500 ms delay runs on the UI thread through the view's handler, so reading
                // the adapter and changing commentRequest do not race with list updates.
                loadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (commentAdapter.getCount() != 0) {
                            // The last comment's rid becomes the cursor; with 15 comments shown,
                            // the 15th comment's rid is sent as pidt so the server returns the
                            // ones after it.
                            String rid = ((ActivityCommentListResponse.Comment) commentAdapter.getItem(commentAdapter.getCount() - 1)).getRid();
                            commentRequest.setPidt(rid);
                            commentRequest.setPtarget("load"); //加载更多
                            loadComments();
                        }
                    }
                }, 500);
            }
        });
    }

    private void loadActivityDetail() {
        ActivityDetailRequestEntity requestEntity = new ActivityDetailRequestEntity();
        requestEntity.setRid(rid);
        // The response is ignored when it is null or its content is empty, and the header WebView
        // then stays blank; a null base URL means relative links in the HTML have no origin to
        // resolve against.
        performRequest(
                requestFactory.requestActivityDetail(this, requestEntity,
                        new GSonRequest.Callback<ActivityDetailResponse>() {
                            @Override
                            public void onResponse(ActivityDetailResponse response) {
                                if (response == null) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(response.getContent())) {
                                    mWebView.loadDataWithBaseURL(null, response.getContent(), "text/html",
                                            "UTF-8", null);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showErrorMsg(error);
                            }
                        }));
    }

    public void loadComments() {
        // The target is captured when the request is sent, so the callback handles the mode that
        // was requested even if commentRequest is changed by another refresh or load-more before
        // the response arrives.
        final String target = commentRequest.getPtarget();
        performRequest(
                requestFactory.requestActivityCommentList(this, commentRequest,
                        new GSonRequest.Callback<ActivityCommentListResponse>() {
                            @Override
                            public void onResponse(ActivityCommentListResponse response) {
                                List<ActivityCommentListResponse.Comment> commentList = response.getList();
                                if (commentList != null && !commentList.isEmpty()) {
                                    // Results replace the list on "first" or "refresh" and are
                                    // appended on "load"; a full page of 15 comments leaves
                                    // load-more enabled, while a shorter page such as 9 disables
                                    // it.
                                    onLoadingComplete();
                                    if ("refresh".equals(target)
                                            || "first".equals(target)) {
                                        commentAdapter.clear();
                                        mPtrFrameLayout.refreshComplete();
                                    }
                                    commentAdapter.addComments(commentList);
                                    loadMoreListViewContainer.loadMoreFinish(false,
                                            commentList.size() >= Integer.parseInt("15") ? true : false);
                                } else if ("first".equals(target)
                                        || "refresh".equals(target)) {
                                    mPtrFrameLayout.refreshComplete();
                                    loadMoreListViewContainer.loadMoreFinish(false, false);
                                } else {
                                    loadMoreListViewContainer.loadMoreFinish(false, false);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showErrorMsg(error);
                                if ("first".equals(target)
                                        || "refresh".equals(target)) {
                                    mPtrFrameLayout.refreshComplete();
                                }
                                // After a failure, load-more stays enabled whenever comments are
                                // already shown, so scrolling to the bottom can retry; with an
                                // empty list it is disabled.
                                loadMoreListViewContainer.loadMoreFinish(false, commentAdapter.getCount() != 0);
                            }
                        }));
    }

    @Override
    public void onSubmit(final String content) {
        showProgressDialog("请稍等");
        // User info is read when the comment is submitted and reused in the callback to build the
        // local copy of the comment.
        final UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
        ActivityCommentRequestEntity entity = new ActivityCommentRequestEntity();
        entity.setRid(rid);
        entity.setContent(content);
        performRequest(
                requestFactory.requestActivityComment(this, entity,
                        new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
                            @Override
                            public void onResponse(BaseResponseWrapper.EmptyEntity entity) {
                                removeProgressDialog();
                                // On success the new comment is made locally with the device clock
                                // formatted as "yyyy-MM-dd HH:mm:ss", not with a server timestamp,
                                // and placed at adapter index 0.
                                if (entity != null) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String curDate = formatter.format(new Date(System.currentTimeMillis()));
                                    ActivityCommentListResponse.Comment comment = new ActivityCommentListResponse.Comment();
                                    comment.setSnickname(userInfo.getNickname());
                                    comment.setSheadphoto(userInfo.getHeadphoto());
                                    comment.setSconent(content);
                                    comment.setStime(curDate);
                                    comment.setSuserid(userInfo.getUid());
                                    commentAdapter.insertComment(0, comment);
                                    commentAdapter.notifyDataSetChanged();
                                    // List position 1 is the first comment, because position 0 is
                                    // the WebView header, so the new comment is scrolled into
                                    // view.
                                    commentList.setSelection(1);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showErrorMsg(error);
                                removeProgressDialog();
                            }
                        }));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Adapter over a mutable list held by BaseListAdapter; each mutator below changes the list and
     * then notifies the ListView, so callers need not call notifyDataSetChanged themselves.
     */
    public class CommentAdapter extends BaseListAdapter<ActivityCommentListResponse.Comment> {

        private LayoutInflater mInflater;
        private DisplayImageOptions options;

        public CommentAdapter(List<ActivityCommentListResponse.Comment> list,
                              Context context) {
            super(list, context);
            mInflater = LayoutInflater.from(context);

            options =
                    new DisplayImageOptions.Builder().postProcessor(new BitmapPostProcessor())
                            .showImageForEmptyUri(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true)
                            .build();
        }

        public void addComments(List<ActivityCommentListResponse.Comment> comments) {
            getList().addAll(comments);
            notifyDataSetChanged();
        }

        public void insertComment(int position, ActivityCommentListResponse.Comment comment) {
            getList().add(position, comment);
            notifyDataSetChanged();
        }

        public void clear() {
            getList().clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_circle_detail_list_item, parent, false);
            }
            // Child views are looked up on every bind through the base class findView, so recycled
            // rows are fully rebound for the new position.
            ImageView headPhotoImg = (ImageView) findView(convertView, R.id.head_photo_img);
            TextView nicknameText = (TextView) findView(convertView, R.id.nickname_text);
            TextView TimeText = (TextView) findView(convertView, R.id.title_time);
            TextView contentText = (TextView) findView(convertView, R.id.title_text);
            NoScrollGridView gridView = (NoScrollGridView) findView(convertView, R.id.photo_gridview);
            TextView floorNum = (TextView) findView(convertView, R.id.floor_num);
            // The floor label is hidden here, yet its text is still set below from the adapter
            // position: position 0 would read as floor 1.
            floorNum.setVisibility(View.GONE);

            ActivityCommentListResponse.Comment comment = (ActivityCommentListResponse.Comment) getItem(position);
            floorNum.setText(String.format("%s楼", String.valueOf(position + 1)));
            ImageDisplayHelper.displayAvatar(headPhotoImg, comment.getSheadphoto().trim(), 40.0F);
            headPhotoImg.setTag(comment);
            // The comment is stored as the view tag so that the listener reads the comment bound
            // to this row at click time, even after the row has been recycled.
            headPhotoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCommentListResponse.Comment comment = (ActivityCommentListResponse.Comment) v.getTag();
                    // Tapping your own avatar does nothing; any other author's avatar opens
                    // CircleUserCenterActivity with that author's uid and nickname.
                    if (!MyApplication.getInstance().getUserInfo().getUid().equals(comment.getSuserid())) {
                        Intent intent = new Intent(ActivitiesDetailActivity.this, CircleUserCenterActivity.class);
                        intent.putExtra("extra.uid", comment.getSuserid());
                        intent.putExtra("extra.nickname", comment.getSnickname());
                        startActivity(intent);
                    }
                }
            });
            nicknameText.setText(comment.getSnickname());
            TimeText.setText(comment.getStime());

            // A comment that has a reply-target nickname is shown as a prefix, then the nickname,
            // then ":  ", then the text, with part of it colored blue; without one, only the text
            // is shown.
            if (!"".equals(comment.getRnickname()) && comment.getRnickname() != null) {
                final String contentTextStr = "回复  " + comment.getRnickname() + ":  " + comment.getSconent();
                SpannableStringBuilder sb = new SpannableStringBuilder(contentTextStr);
                ForegroundColorSpan foreColor = new ForegroundColorSpan(getResources().getColor(R.color.blue));
                final int replayUserNameLength = comment.getRnickname().length();
                // For the two-letter nickname "Li", the end index is 3 + 2 + 1 = 6, and setSpan
                // uses 7 as the exclusive end, so the blue span covers indices 3 through 6: the
                // space before the name, the name, and the colon.
                int replayUserStartIndex = 3;
                int replayUserEndIndex = replayUserStartIndex + replayUserNameLength;
                replayUserEndIndex += ":".length();
                //为被回复人的昵称着色
                sb.setSpan(foreColor, replayUserStartIndex, replayUserEndIndex + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setText(sb);
            } else {
                contentText.setText(comment.getSconent());
            }
            return convertView;
        }
    }

}
