/*
 * Shows one community notice, identified by the "rid" extra, with its HTML body in a WebView
 * inside the header of a comment list, and lets the user page through comments and post new ones.
 * onCreate reads the extras, builds the views, then sends the detail request and the first comment
 * page back to back; they may finish in either order, and each fills only its own part of the
 * screen. Pull-to-refresh asks for the first page again, while load-more passes the last comment's
 * rid as a cursor. The activity's comments list is shared by reference with CommentAdapter, so it
 * is changed in place and the adapter is rebuilt whenever the field is replaced.
 */
package com.dallarix.guanyinshan.property.activities.community;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyView;
import com.dallarix.guanyinshan.property.community.CommunityNoticeApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.CommentResponseEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeDetailEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeCommentListRequestEnity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeDetailRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeSendCommentRequestEnity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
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
 * 社区公告详情页
 */
public class CommunityNoticeDetailActivity extends BaseActivity implements WriteReplyView.ReplySubmitListener, Drillable {

    private static final String TAG = CommunityNoticeDetailActivity.class.getSimpleName();
    private String rid;
    private TextView titleView;
    private TextView timeView;
    private TextView commentCountView;
    private ListView commentListView;
    private WriteReplyView replyView;
    private CommentAdapter commentAdapter;
    private UserInfoEntity userInfo;
    private InputMethodManager inputMethodManager;
    private WebView mWebView;
    private CommunityNoticeDetailEntity noticeDetail;
    private List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> comments = new ArrayList<>();
    /**
     * Cursor sent with the first-page request, from onCreate and from pull refresh alike;
     * load-more passes the last loaded comment's rid instead.
     */
    private String pidt = "-1";
    /**
     * Mode strings sent with the comment list request and checked in its callback;
     * handleCommentList also compares against the literals "first" and "load", which must stay
     * equal to these values.
     */
    private String firstPageMode = "first";
    private String refreshMode = "refresh";
    private String loadMoreMode = "load";
    /**
     * Comment count kept as the server's text so onSubmit can parse it, add one and redisplay it;
     * it stays null until the notice detail arrives.
     */
    private String commentCountText;
    private ImageView shareImageView;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private CommunityNoticeCommentListRequestEnity commentListRequest;


    /**
     * Replaced, possibly by null, with the "isdrill" and "drill_type" extras whenever an Intent is
     * present; onStart sends rid and drillType only when the flag is exactly "Y".
     */
    private String drillFlag = "";
    private String drillType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_community_notice_detail);
        userInfo = MyApplication.getInstance().getUserInfo();
        readIntentExtras();
        initActionBar();
        initView();
        loadNoticeDetail();
        // First page starts from the "-1" cursor with page size 15, the same arguments that pull
        // refresh uses.
        loadComments(pidt, firstPageMode, "15");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so a module click is
        // reported each time the page becomes visible again.
        if ("Y".equals(this.drillFlag)) {
            ClickStatistics.sendModuleClick(this, "noticedetailapi", this.rid, this.drillType);
        } else {
            ClickStatistics.sendModuleClick(this, "noticedetailapi", null, null);
        }
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            rid = data.getStringExtra("rid");
            this.drillFlag = data.getStringExtra("isdrill");
            this.drillType = data.getStringExtra("drill_type");

        }
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_community);
    }

    private void initView() {
        if (TextUtils.isEmpty(rid)) {
            finish();
        }
        replyView = (WriteReplyView) findViewById(R.id.write_community_reply);
        commentListView = (ListView) findViewById(R.id.community_notice_detail_comment_list);
        replyView.setListener(this);
        // Inflated against the list so its layout params apply, but not attached; addHeaderView
        // below makes it row 0, so comment rows begin at list position 1.
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.view_community_detail_header, commentListView, false);
        titleView = (TextView) headerView.findViewById(R.id.community_notice_detail_title);
        titleView.setVisibility(View.GONE);

        timeView = (TextView) headerView.findViewById(R.id.community_notice_detail_time);
        commentCountView = (TextView) headerView.findViewById(R.id.community_notice_detail_comment_count);
        mWebView = (WebView) headerView.findViewById(R.id.community_notice_web);
        mWebView.clearCache(true);
        // JavaScript is allowed to run inside the notice HTML that loadNoticeDetail injects.
        mWebView.getSettings().setJavaScriptEnabled(true);
        //为了在应用内打开页面
        mWebView.setWebViewClient(new NoticeWebViewClient());
        //分享图标
        shareImageView = (ImageView) headerView.findViewById(R.id.notice_share_img);
        commentListView.addHeaderView(headerView, null, true);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        // The adapter wraps the comments field itself, so later in-place additions show after
        // notifyDataSetChanged without building a new adapter.
        commentAdapter = new CommentAdapter(this, comments);
        commentListView.setAdapter(commentAdapter);
        initRefreshView();
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_list_view_container);
        // 加载更多
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // The refresh header stays visible for at least 1000 ms even when the request returns
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when commentListView is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadComments(pidt, firstPageMode, "15");
            }
        });
        // 加载更多
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // With no comments loaded there is no cursor, so no request is sent.
                if (comments.size() != 0) {
                    // The last comment's rid is the cursor; onSubmit prepends new comments, which
                    // leaves this cursor unchanged unless the list was empty.
                    String pidt = comments.get(comments.size() - 1).getRid();
                    Log.d("pidtmmm", pidt);
                    loadComments(pidt, loadMoreMode, "15");
                }
            }
        });
    }


    /**
     * Binds comment rows from the list it was given, which is the activity's comments list, using
     * a view holder stored in each row's tag to avoid repeated findViewById calls.
     */
    public class CommentAdapter extends BaseAdapter {

        private List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> list = new ArrayList<>();
        Context mContext;
        private LayoutInflater mInflater;

        public CommentAdapter(Context context, List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> list) {
            mContext = context;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
        }


        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ConvenienceDetailResponseEntity.ConvenienceDetailResponse item = list.get(position);
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                // The floor number and photo grid are hidden once, when a row is first inflated;
                // recycled rows keep that state.
                convertView = mInflater.inflate(R.layout.view_circle_detail_list_item, null);
                holder.headPhotoView = (ImageView) convertView.findViewById(R.id.head_photo_img);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.nickname_text);
                holder.titleTimeView = (TextView) convertView.findViewById(R.id.title_time);
                holder.contentView = (TextView) convertView.findViewById(R.id.title_text);
                holder.photoGridView = (NoScrollGridView) convertView.findViewById(R.id.photo_gridview);
                holder.floorView = (TextView) convertView.findViewById(R.id.floor_num);
                holder.floorView.setVisibility(View.GONE);
                holder.photoGridView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.floorView.setText((position + 1) + "楼");
            ImageView headerView = holder.headPhotoView;
            ImageDisplayHelper.displayAvatar(headerView, item.getSheadphoto().trim(), 40.0F);
            // A fresh listener is set on each bind so it captures this row's item; the current
            // user id is read at click time, and tapping one's own avatar opens nothing.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String suid = MyApplication.getInstance().getUserInfo().getUid();
                    if (!item.getSuserid().equals(suid)) {
                        Intent intent = new Intent(CommunityNoticeDetailActivity.this, CircleUserCenterActivity.class);
                        intent.putExtra("extra.uid", item.getSuserid());
                        intent.putExtra("extra.nickname", item.getSnickname());
                        startActivity(intent);
                    }
                }
            });
            Log.d("getSnickname()", "" + item.getSnickname());
            holder.nicknameView.setText(item.getSnickname());
            holder.titleTimeView.setText(item.getStime());
            // "".equals(null) is false, so the null check after it is still reached before
            // getRnickname() is used.
            if (!"".equals(item.getRnickname()) && (item.getRnickname() != null)) {
                String originText = "回复" + "  " + item.getRnickname() + ":" + "  " + item.getSconent();
                SpannableStringBuilder styledText =
                        new SpannableStringBuilder(originText);
                // The span skips the two-character prefix and one space. For nickname "Ann" the
                // text is "回复  Ann:  hi", start is 2+1 = 3 and end is 3+3+1+1 = 8, so indices 3 to
                // 7, the second space, "Ann" and the colon, turn blue.
                styledText.setSpan(new ForegroundColorSpan(getResources().getColor(
                                R.color.blue)), "回复".length() + 1, "回复".length() + 1 +
                                item.getRnickname().length() + ":".length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(styledText);
            } else {
                holder.contentView.setText(item.getSconent());
            }

            return convertView;
        }


        private class ViewHolder2 {
            private ImageView headPhotoView;
            private TextView nicknameView;
            private TextView contentView;
            private TextView floorView;
            private TextView titleTimeView;
            private NoScrollGridView photoGridView;
        }
    }


    /**
     * 加载社区公告详情
     */
    public void loadNoticeDetail() {
        // The loading view stays up until handleNoticeDetail calls onLoadingComplete or an error
        // view replaces it.
        onShowLoadingView();
        CommunityNoticeDetailRequestEntity requestEntity = new CommunityNoticeDetailRequestEntity(rid);
        performRequest(new CommunityNoticeApi().getCommunityNoticeDetail(this, requestEntity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                CommunityNoticeDetailEntity data = (CommunityNoticeDetailEntity) response;
                handleNoticeDetail(data);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                showErrorMsg(error);
                // Retrying calls loadNoticeDetail again, which shows the loading view anew.
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        loadNoticeDetail();
                    }
                });
            }

            private void handleNoticeDetail(CommunityNoticeDetailEntity data) {
                if (data != null) {
                    onLoadingComplete();
                    noticeDetail = data;
                    // The body arrives as an HTML string and is rendered as text/html in UTF-8
                    // with no base URL.
                    mWebView.loadDataWithBaseURL(null, noticeDetail.getNcontent(), "text/html", "UTF-8", null);
                    timeView.setText(noticeDetail.getNnoticedate());
                    commentCountText = noticeDetail.getNcommentnum();
                    commentCountView.setText(commentCountText);
                    // The share listener is set only here, so tapping share before the detail
                    // arrives does nothing; the title and the content both take getNdetail().
                    shareImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareEntity shareEntity = new ShareEntity();
                            shareEntity.setId(rid);
                            shareEntity.setTitle(noticeDetail.getNdetail());
                            shareEntity.setContent(noticeDetail.getNdetail());
                            shareEntity.setImagePath(noticeDetail.getNoticepic());
                            ShareHelper.share(CommunityNoticeDetailActivity.this, shareEntity, 1);
                        }
                    });

                } else {
                    // The empty view's reload callback does nothing, so no retry is offered here.
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {

                        }
                    });
                }
            }
        }));
    }


    /**
     * 加载公告评论
     */
    public void loadComments(final String pidt, final String mode, String pageSize) {
        // Each call replaces the stored request; pidt and mode are final so the callback below can
        // use them.
        commentListRequest = new CommunityNoticeCommentListRequestEnity(rid, pidt, mode, pageSize);
        performRequest(new CommunityNoticeApi().getCommunityNoticeComments(this, commentListRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                ConvenienceDetailResponseEntity commentsEntity = (ConvenienceDetailResponseEntity) response;
                handleCommentList(commentsEntity);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                // Only a failed first page outside a pull refresh replaces the screen with the
                // error view. Its reload asks for the first page again with the same cursor and
                // size 15.
                if (mode.equals(firstPageMode)) {
                    onLoadingComplete();
                    showErrorMsg(error);
                    if (mPtrFrameLayout.isRefreshing()) {
                        mPtrFrameLayout.refreshComplete();
                        return;
                    }
                    onShowErrorView(error, new Reloadable() {
                        @Override
                        public void onReload() {
                            loadComments(pidt, "first", "15");
                        }
                    });
                }
                // A failed load-more only closes the footer, with false as its second argument,
                // and keeps the comments already shown.
                if (mode.equals(loadMoreMode)) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                    showErrorMsg(error);
                }
            }

            private void handleCommentList(ConvenienceDetailResponseEntity commentsEntity) {
                if (commentsEntity.getList().size() > 0) {
                    // A first page replaces the field with the response list, so the old adapter
                    // would still point at the previous list; a new adapter is set, and the
                    // refresh and footer are closed.
                    if (mode.equals("first")) {
                        comments = commentsEntity.getList();
                        commentAdapter = new CommentAdapter(CommunityNoticeDetailActivity.this, comments);
                        commentListView.setAdapter(commentAdapter);
                        mPtrFrameLayout.refreshComplete();
                        // The second argument is true after any non-empty page and false after an
                        // empty page or a failure.
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    } else if (mode.equals("load")) {
                        comments.addAll(commentsEntity.getList());
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    }
                    // After "first" a fresh adapter already exists, so this notify mainly covers
                    // the "load" append.
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        commentAdapter = new CommentAdapter(CommunityNoticeDetailActivity.this, comments);
                        commentListView.setAdapter(commentAdapter);
                    }
                } else {
                    // An empty page leaves the comments already shown in place; a first page also
                    // clears the loading view and the refresh header, and both modes close the
                    // footer with false.
                    if (mode.equals(firstPageMode)) {
                        onLoadingComplete();
                        mPtrFrameLayout.refreshComplete();
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                    if (mode.equals(loadMoreMode)) {
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    }

                }

            }
        }));
    }

    @Override
    public void onSubmit(String content) {
        // The dialog is removed on both the success path and the error path.
        showProgressDialog("请稍等");
        String userID = userInfo.getUid();
        CommunityNoticeSendCommentRequestEnity requestEnity = new CommunityNoticeSendCommentRequestEnity(rid, userID, content);
        performRequest(new CommunityNoticeApi().sendCommunityNoticeComment(this, requestEnity,
                new GSonRequest.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        CommentResponseEntity data = (CommentResponseEntity) response;
                        handleCommentSent(data);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                        removeProgressDialog();

                    }

                    private void handleCommentSent(CommentResponseEntity data) {
                        removeProgressDialog();
                        // A null response only closes the dialog; the list and count stay
                        // unchanged.
                        if (data != null) {
                            // The new comment is built on the device from the returned rid and the
                            // signed-in user's profile, stamped with the device clock as
                            // yyyy-MM-dd HH:mm:ss, instead of reloading the list.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date = formatter.format(new Date(System.currentTimeMillis()));//模拟刚才发送的评论
                            ConvenienceDetailResponseEntity.ConvenienceDetailResponse enity = new ConvenienceDetailResponseEntity.ConvenienceDetailResponse();
                            enity.setRid(data.getRid());
                            enity.setSuserid(userInfo.getUid());
                            enity.setSnickname(userInfo.getNickname());
                            enity.setSheadphoto(userInfo.getHeadphoto());
                            enity.setSconent(content);
                            enity.setStime(date);
                            // Inserted at the top of the shared list; setSelection(1) then scrolls
                            // to it, since position 0 is the header.
                            comments.add(0, enity);
                            commentAdapter.notifyDataSetChanged();
                            commentListView.setSelection(1);
                            // Counts from commentCountText, which the notice detail sets and each
                            // sent comment raises. The value must be a decimal integer string, or
                            // parseInt throws NumberFormatException.
                            if (commentCountText != null) {
                                int commentCount = Integer.parseInt(commentCountText);
                                commentCountText = String.valueOf(commentCount + 1);
                                commentCountView.setText(commentCountText);
                            }
                        }
                    }
                }));

    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击空白区域时隐藏软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // hideSoftInputFromWindow needs the focused view's window token; HIDE_NOT_ALWAYS
            // leaves a keyboard that was shown with SHOW_FORCED.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow
                        (getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Routes link taps in the notice HTML: tel: links go to the dialer, and every other URL loads
     * in the same WebView.
     */
    private class NoticeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                // ACTION_DIAL only fills the number into a dialer and needs no call permission; if
                // no app handles it, the tap does nothing.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this link, so it is ignored.
                }
            } else {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
            }
            // Returning true for every URL stops the WebView from handling the load itself;
            // non-tel links load through the explicit loadUrl above.
            return true;
        }
    }


    @Override
    public Intent makeDrillIntent(String dataId) {
        Intent drillIntent = new Intent();
        drillIntent.putExtra("rid", dataId);
        return drillIntent;
    }
}
