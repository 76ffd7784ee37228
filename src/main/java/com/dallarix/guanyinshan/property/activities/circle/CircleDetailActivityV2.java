/*
 * Shows one circle post, found by its rid, as a list header above a paged list of its comments,
 * and lets the user reply either to a chosen comment as text or to the post itself with text and
 * photos. initialize reads the intent extras, wires the reply bars, the pull-to-refresh and
 * load-more handlers, and then fires the detail request and the first comment-page request.
 * commentListRequest is shared state: its pidt and ptarget fields are rewritten before each
 * loadComments call, and the ptarget captured at that moment decides whether the adapter is
 * cleared or appended to. After a successful post the new comment is prepended locally, the header
 * count goes up, and a local broadcast chosen by the source screen carries the new count back. A
 * global layout listener infers whether the soft keyboard is shown and swaps the reply bars back
 * when it closes.
 */
package com.dallarix.guanyinshan.property.activities.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.CircleCommentView;
import com.dallarix.guanyinshan.property.activities.common.CircleView;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyPhotoView;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyView;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common.DrillNavigator;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.CircleCommentEntity;
import com.dallarix.guanyinshan.property.entities.CircleCommentListEntity;
import com.dallarix.guanyinshan.property.entities.CircleDetailEntity;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.MessageDetailsEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleSendRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceReplyRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ISCommentListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.request.community.CircleApi;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own listener for list item clicks, photo picking and reply submission, and as
 * Drillable it supplies the extras used to open another post in this same screen.
 */
public class CircleDetailActivityV2 extends BaseActivity implements AdapterView.OnItemClickListener,
        WriteReplyPhotoView.PhotoActionListener, WriteReplyView.ReplySubmitListener, Drillable {
    private static final String TAG = "CircleDetailActivityV2";

    // extras
    public static final String EXTRA_RID = "extra.rid";
    /**
     * Opaque value copied into every detail, comment, reply and send request for this post.
     */
    public static final String EXTRA_CARRYOVERDATA = "extra_carryoverdata";
    public static final String EXTRA_FROM = "extra.from";
    /**
     * Position of the post in the opening screen's list; it is echoed back in the comment-count
     * broadcast so that screen can update the matching row.
     */
    public static final String EXTRA_POSITION = "extra_position";

    /**
     * Stamps comments that are built locally after a successful post with a 24-hour year-month-day
     * hour:minute:second string.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private CircleView circleView;
    private CircleCommentAdapter commentAdapter;
    /**
     * Adapter index of the comment a text reply is addressed to; the tap listener in bindView sets
     * it, and it stays 0 until a comment is tapped.
     */
    private int selectedPosition = 0; // 最后选中的评论
    private WriteReplyPhotoView photoReplyView;
    private WriteReplyView textReplyView;
    /**
     * Picks which broadcast action broadcastCommentCount sends after a new comment.
     */
    private CircleView.ShareSource fromType;
    private int mPosition;
    private LinearLayout rootLayout;

    private String rid = "";
    private String carryoverdata = "";

    private CircleApi circleRequests = new CircleApi();
    private ISCommentListRequestEntity commentListRequest = new ISCommentListRequestEntity();
    /**
     * Set from the "isdrill" extra; "Y" means this screen was opened by drilling, which changes
     * the statistics sent in onStart.
     */
    private String isDrill = "";
    private String drillType = "";

    /**
     * Builds the launch intent with every extra initialize reads except the drill fields, which
     * only come from drill intents.
     */
    public static Intent newIntent(Context context, String rid, String carryoverdata, CircleView.ShareSource fromType, int position) {
        Intent intent = new Intent(context, CircleDetailActivityV2.class);
        intent.putExtra(EXTRA_RID, rid);
        intent.putExtra(EXTRA_CARRYOVERDATA, carryoverdata);
        intent.putExtra(EXTRA_FROM, fromType);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_circle_detail_v2);
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Drilled opens report the rid and drill type with the module click; normal opens report
        // only the module name.
        if ("Y".equals(isDrill)) {
            ClickStatistics.sendModuleClick(this, "circledetailapi", rid, drillType);
        } else {
            ClickStatistics.sendModuleClick(this, "circledetailapi", null, null);
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initialize() {
        this.rid = getIntent().getStringExtra(EXTRA_RID);
        this.isDrill = getIntent().getStringExtra("isdrill");
        this.drillType = getIntent().getStringExtra("drill_type");
        this.carryoverdata = getIntent().getStringExtra(EXTRA_CARRYOVERDATA);
        this.fromType = (CircleView.ShareSource) getIntent().getSerializableExtra(EXTRA_FROM);
        // Falls back to -1 when the caller passed no list position.
        this.mPosition = getIntent().getIntExtra(EXTRA_POSITION, -1);

        // Without a rid there is no post to load, so the activity is closed.
        if (TextUtils.isEmpty(rid)) {
            finish();
        }
        // First-page query: pidt "-1" means no anchor comment, ptarget "first" makes
        // handleComments replace the list, and pnum "15" is the page size that hasNextPage also
        // compares against.
        commentListRequest.setPidt("-1");
        commentListRequest.setPtarget("first");
        commentListRequest.setPnum("15");
        commentListRequest.setRid(this.rid);
        commentListRequest.setCarryoverdata(this.carryoverdata);

        getXTActionBar().setTitleText("详情");

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // Detects the soft keyboard from layout changes, since the visible window frame shrinks
        // while it is shown.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int baseThresholdDp =  150;
            private final int thresholdDp;
            private final Rect displayFrame = new Rect();
            {
                // extra allowance for the status bar on Lollipop and above
                thresholdDp = baseThresholdDp + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            }
            private boolean keyboardOpen;

            @Override
            public void onGlobalLayout() {
                // Converted to pixels on every layout pass; for example, 198 dp at a display
                // density of 3.0 gives 594 px.
                int thresholdPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp,
                        rootLayout.getResources().getDisplayMetrics());
                rootLayout.getWindowVisibleDisplayFrame(displayFrame);
                // Root height minus visible frame height covers the keyboard plus any system bars,
                // which is why the threshold carries a status-bar allowance.
                int heightDiff = rootLayout.getRootView().getHeight() - (displayFrame.bottom - displayFrame.top);
                Log.d("keyboardHeightDiff", String.format("rootView.bottom=%1$s\n displayView.bottom=%2$s \n heightDiff=%3$s",
                        rootLayout.getRootView().getHeight(), displayFrame.bottom, heightDiff));
                boolean isOpen = heightDiff >= thresholdPx;
                // Only changes of state are passed on, so repeated layouts while the keyboard
                // stays open or closed do not swap the bars again.
                if (isOpen == keyboardOpen) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                } else {
                    keyboardOpen = isOpen;
                    visibilityListener.onVisibilityChanged(keyboardOpen);
                }
            }
        });

        photoReplyView = (WriteReplyPhotoView) findViewById(R.id.write_reply_photo);
        photoReplyView.setListener(this);
        // isCommentEnabled returns true, so the photo reply bar starts visible.
        photoReplyView.setVisibility(isCommentEnabled() ? View.VISIBLE : View.GONE);

        textReplyView = (WriteReplyView) findViewById(R.id.write_reply);
        textReplyView.setListener(this);

        circleView = new CircleView(this);
        circleView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (isCommentEnabled()) {
            // Tapping comment on the header post switches from the text reply bar to the photo
            // reply bar, which replies to the post itself.
            circleView.setCommentClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textReplyView.setVisibility(View.GONE);
                    photoReplyView.setVisibility(View.VISIBLE);
                    photoReplyView.focusAndShowKeyboard();
                }
            });
        }

        commentAdapter = new CircleCommentAdapter(this);
        final ListView listView = (ListView) findViewById(R.id.comment_list);
        listView.setOnItemClickListener(this);
        // The header is added as not selectable and sits at list position 0, so list positions are
        // one ahead of adapter positions.
        listView.addHeaderView(circleView, null, false);
        listView.setAdapter(commentAdapter);

        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        // The refresh header stays visible for at least 1000 ms even when loading finishes sooner.
        ptrFrame.setLoadingMinTime(1000);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms the query is reset to the first page and sent again;
                // refreshComplete runs right after the request is issued, not when its response
                // arrives.
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentListRequest.setPidt("-1");
                        commentListRequest.setPtarget("first");
                        loadComments();
                        ptrFrame.refreshComplete();
                    }
                }, 100);
            }
        });

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty adapter has no last comment to anchor on, so nothing is loaded;
                        // otherwise the last loaded comment's rid becomes the pidt cursor and
                        // ptarget "load" makes the page append.
                        if (commentAdapter.getCount() != 0) {
                            commentListRequest.setPidt(commentAdapter.getItem(commentAdapter.getCount() - 1).getRid());
                            commentListRequest.setPtarget("load");
                            loadComments();
                        }
                    }
                }, 500);
            }
        });

        // Both requests are sent together, and either response may arrive first.
        loadCircleDetail();
        loadComments();
    }

    private void loadCircleDetail() {
        // The loading view covers only the detail request; the comment list relies on the
        // load-more footer instead.
        onShowLoadingView();
        performRequest(circleRequests.getCircleDetailByRid(this, rid, carryoverdata, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleDetail((CircleDetailEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        loadCircleDetail();
                    }
                });
            }

            public void handleDetail(CircleDetailEntity result) {
                onLoadingComplete();
                CircleInfoEntity circleInfo = result.getList();
                // A response without post info shows the empty view, whose reload repeats this
                // whole detail request.
                if (circleInfo != null) {
                    circleView.bind(circleInfo, true, fromType, mPosition);
                } else {
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {
                            loadCircleDetail();
                        }
                    });
                }
            }
        }));
    }

    private void loadComments() {
        // Captured before sending because a later refresh or load-more rewrites commentListRequest
        // before this response may arrive.
        final String target = commentListRequest.getPtarget();
        performRequest(circleRequests.getCircleComments(this, commentListRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleComments((CircleCommentListEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                // Only a failed load-more is reported to the footer; a failed first page or
                // refresh just shows the message.
                if ("load".equals(target)) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }

            public void handleComments(CircleCommentListEntity results) {
                List<CircleCommentEntity> data = results.getList();
                // An empty page ends paging and leaves the current list untouched, even on a
                // first-page reload.
                if (data == null || data.isEmpty()) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    return;
                }
                if ("refresh".equals(target) || "first".equals(target)) {
                    commentAdapter.clear();
                }
                // A full page suggests more may follow; 15 items gives true and 14 gives false.
                // This literal must match the pnum set on the request.
                boolean hasNextPage = data.size() >= Integer.parseInt("15");
                mLoadMoreListViewContainer.loadMoreFinish(false, hasNextPage);
                commentAdapter.addAllItems(data);
            }
        }));
    }

    // 发表评论
    @Override
    public void onSubmit(String content) {
        // The reply goes to the author of the comment at selectedPosition, which is the first
        // comment unless another one was tapped.
        final CircleCommentEntity targetComment = commentAdapter.getItem(selectedPosition);
        final ConvenienceReplyRequestEntity replyRequest = new ConvenienceReplyRequestEntity();
        replyRequest.setRid(rid);
        replyRequest.setScontent(content);
        replyRequest.setSuserid(MyApplication.getInstance().getUserInfo().getUid());
        replyRequest.setRuserid(targetComment.getSuserid());
        replyRequest.setCarryoverdata(carryoverdata);

        // Both callbacks below remove this dialog.
        showProgressDialog(R.string.gl_wait_msg);

        performRequest(circleRequests.replyCircleComment(this, replyRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleReply((ContentDetailResponseEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                removeProgressDialog();
                // On failure, as on success, the bars return to the photo reply state.
                photoReplyView.setVisibility(View.VISIBLE);
                textReplyView.setVisibility(View.GONE);
            }

            public void handleReply(ContentDetailResponseEntity responseEntity) {
                removeProgressDialog();
                photoReplyView.setVisibility(View.VISIBLE);
                textReplyView.setVisibility(View.GONE);

                // incrementCommentCount returns the new header count, which is sent as a string to
                // the screen that opened this one.
                int commentNum = circleView.incrementCommentCount();
                broadcastCommentCount(fromType, mPosition, "" + commentNum);
                UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
                incrementFollowCommentNum(userInfo);

                // Built from the request and the current user so the reply appears without
                // reloading; rnickname and ruserid mark it as a reply to the target comment's
                // author.
                CircleCommentEntity newComment = new CircleCommentEntity();
                newComment.setSconent(replyRequest.getScontent());
                newComment.setSnickname(userInfo.getNickname());
                newComment.setSheadphoto(userInfo.getHeadphoto());
                newComment.setSuserid(replyRequest.getSuserid());
                newComment.setStime(dateFormat.format(new Date()));
                newComment.setRnickname(targetComment.getSnickname());
                newComment.setRuserid(targetComment.getSuserid());

                commentAdapter.addFirstItem(newComment);
            }
        }));
    }

    /**
     * Increments the cached user's follow-comment count, treating an empty value as 0; "4" becomes
     * "5". The user object is stored back even when it is null.
     */
    private void incrementFollowCommentNum(UserInfoEntity userInfo) {
        if (userInfo != null) {
            userInfo.setFollowcommentnum(String.valueOf(Integer.parseInt(TextUtils.isEmpty(userInfo.getFollowcommentnum()) ? "0" : userInfo.getFollowcommentnum()) + 1));
        }
        MyApplication.getInstance().setUserInfo(userInfo);
    }

    /**
     * 选择照片
     */
    @Override
    public void onPickFromImages(int requestCode) {
        // The chosen image comes back through onActivityResult with the same request code, and
        // from there goes to photoReplyView.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照
     */
    @Override
    public void onPickFromCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCode);
    }

    // 发表带有照片的内容
    @Override
    public void onSend(String content, List<String> photoPaths) {
        // The send callbacks below remove this dialog.
        showProgressDialog(R.string.gl_wait_msg);

        int photoCount = 0;
        // Upload callbacks may run on other threads, so the keys go into a synchronized list and
        // completions are counted atomically. Keys are listed in completion order, not in the
        // order of photoPaths.
        final List<String> photos = Collections.synchronizedList(new ArrayList<String>());
        final AtomicInteger count = new AtomicInteger(0); // 计数器
        if (photoPaths != null && !photoPaths.isEmpty()) {
            for (String photo : photoPaths) {
                photoCount++;

                // 上传图片，记录objectKey
                OSSFileHelper.getInstance().asyncUpload(2, photo, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        photos.add(request.getObjectKey());
                        count.addAndGet(1); // 成功上传
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        count.addAndGet(1); // 上传失败
                    }
                });
            }
        }

        // Copied into a final local so the background task can read it.
        final int finalPhotoCount = photoCount;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 等待图片上传完毕
                while (finalPhotoCount != count.get())
                    ;

                final CircleSendRequestEntity sendRequest = new CircleSendRequestEntity();
                sendRequest.setContent(content);
                sendRequest.setPhotos(photos);
                sendRequest.setRid(rid);
                sendRequest.setUserid(MyApplication.getInstance().getUserInfo().getUid());
                sendRequest.setCarryoverdata(carryoverdata);

                // The send request is issued from the background thread, once the photo keys are
                // complete.
                performRequest(circleRequests.sendCircle(CircleDetailActivityV2.this, sendRequest, new GSonRequest.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        handleSend((ContentDetailResponseEntity) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                    }

                    public void handleSend(ContentDetailResponseEntity responseEntity) {
                        removeProgressDialog();
                        // Clears focus from the photo reply bar after a successful send.
                        photoReplyView.clearFocus();

                        int commentNum = circleView.incrementCommentCount();
                        broadcastCommentCount(fromType, mPosition, "" + commentNum);
                        UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();

                        // Unlike a reply, this comment carries the uploaded photo keys and no
                        // target user, because it is addressed to the post itself.
                        CircleCommentEntity newComment = new CircleCommentEntity();
                        newComment.setPhotos(sendRequest.getPhotos());
                        newComment.setSconent(sendRequest.getContent());
                        newComment.setSnickname(userInfo.getNickname());
                        newComment.setSheadphoto(userInfo.getHeadphoto());
                        newComment.setSuserid(sendRequest.getUserid());
                        newComment.setStime(dateFormat.format(new Date()));

                        incrementFollowCommentNum(userInfo);
                        commentAdapter.addFirstItem(newComment);
                    }
                }));
                return null;
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful pick or capture results are forwarded; cancelled ones are ignored.
        if (resultCode == RESULT_OK) {
            photoReplyView.onActivityResult(requestCode, data);
        }
    }

    /**
     * Maps the source screen to its broadcast action, for example HOME to
     * "update_comment_num_for_list", carrying the list position and the count as a string. Any
     * other source, such as NONE, sends nothing.
     */
    private void broadcastCommentCount(CircleView.ShareSource shareSource, int position, String commentNum) {
        Intent intent = null;
        switch (shareSource) {
            case HOME:
                intent = new Intent("update_comment_num_for_list");
                break;
            case UC:
                intent = new Intent("update_comment_num_for_uc");
                break;
            case POST:
                intent = new Intent("update_comment_num_for_post");
                break;
            case THREAD:
                intent = new Intent("update_comment_num_for_thread");
                break;
            default:
                break;
        }
        if (intent != null) {
            intent.putExtra("ARGS_POSITION", position);
            intent.putExtra("ARGS_NUM", commentNum);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public Intent makeDrillIntent(String id) {
        Intent drillIntent = new Intent();
        drillIntent.putExtra(EXTRA_RID, id);
        drillIntent.putExtra(EXTRA_FROM, CircleView.ShareSource.NONE);
        drillIntent.putExtra(EXTRA_POSITION, 0);
        return drillIntent;
    }

    /**
     * Returns true, which keeps every comment and reply entry point enabled.
     */
    private boolean isCommentEnabled() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only message entities flagged isdrill "Y" navigate; any other clicked item returns here.
        if (!(parent.getItemAtPosition(position) instanceof MessageDetailsEntity.MessagesEntity)) return;
        MessageDetailsEntity.MessagesEntity message = (MessageDetailsEntity.MessagesEntity) parent.getItemAtPosition(position);
        if ("Y".equals(message.getIsdrill())) {
            try {
                // Exceptions from dispatching are logged so a bad module reference does not crash
                // the click.
                DrillNavigator.dispatch(this, message.getModuletype(), message.getModulekind(), message.getModuleid());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Static class that holds the activity explicitly to reach its reply bars and selection state.
     */
    private static class CircleCommentAdapter extends TypedListAdapter<CircleCommentEntity> {
        private CircleDetailActivityV2 activity;

        public CircleCommentAdapter(CircleDetailActivityV2 activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public View newView(LayoutInflater inflater, int type, ViewGroup parent) {
            return inflater.inflate(R.layout.row_circle_comment_item, parent, false);
        }

        @Override
        public void bindView(CircleCommentEntity entity, final int position, View view) {
            CircleCommentView commentView = (CircleCommentView) view;
            commentView.bind(entity, 0);
            // The listener is replaced on every bind, so a recycled row always captures its
            // current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.isCommentEnabled()) {
                        // Stored for onSubmit, which reads the same index to address the reply.
                        activity.selectedPosition = position;
                        CircleCommentEntity commentEntity = activity.commentAdapter.getItem(activity.selectedPosition);
                        activity.photoReplyView.setVisibility(View.GONE);
                        activity.textReplyView.setVisibility(View.VISIBLE);
                        // The hint reads "Reply name:" with the tapped comment author's nickname.
                        activity.textReplyView.setHint(String.format("回复 %s:", commentEntity.getSnickname()));
                        activity.textReplyView.focusAndShowKeyboard();
                    }
                }
            });
        }
    }

    /**
     * Initialized when the activity object is constructed, so it already exists when the layout
     * listener first fires.
     */
    private VisibilityChangeListener visibilityListener = new VisibilityChangeListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            // Only a close acts: the bars return to the photo state and focus moves to the root
            // layout, away from the reply field. Opening is handled where the keyboard was
            // requested.
            if (!visible) {
                textReplyView.setVisibility(View.GONE);
                photoReplyView.setVisibility(View.VISIBLE);
                rootLayout.requestFocus();
            }
        }
    };

    /**
     * Receives keyboard open and close transitions detected by the layout listener in initialize.
     */
    public interface VisibilityChangeListener {
        public void onVisibilityChanged(boolean visible);
    }
}
