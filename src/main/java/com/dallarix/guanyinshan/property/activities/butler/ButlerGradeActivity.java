/*
 * Shows one butler's profile in a list header, a paged list of ratings and comments below it, and
 * a star-rating form that posts a new comment. onCreate reads the butler and list position from
 * the launching intent, requests the profile and the first comment page, then builds the views and
 * the pull-to-refresh and load-more containers. Each comment request carries a cursor and a
 * target: "first" with cursor "-1" replaces the list, while "load" with the last comment's rid
 * appends to it. A successful post puts the new comment at the top and stores the new average
 * rating as the activity result, together with the original position.
 */
package com.dallarix.guanyinshan.property.activities.butler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyStarView;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.BitmapPostProcessor;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.ButlerEntity;
import com.dallarix.guanyinshan.property.entities.CommentResponseEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerDetailEntity;
import com.dallarix.guanyinshan.property.entities.request.ButlerDetailRequstEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.url.butler.ButlerApi;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * onEvaluate is called through WriteReplyStarView.StarEvaluateListener when the user sends the
 * star form.
 */
public class ButlerGradeActivity extends BaseActivity implements WriteReplyStarView.StarEvaluateListener {
    private static final String TAG = ButlerGradeActivity.class.getSimpleName();

    /**
     * These two keys name the result extras, which ButlerListActivity reads in onActivityResult.
     */
    public static final String EXTRA_RESULT_POSITION = "extra:result_position";
    public static final String EXTRA_RESULT_RATING = "extra:result_rating";
    private static final String EXTRA_BUTLER_ENTITY = "extra:butlerEntity";
    private static final String EXTRA_POSITION = "extra:position";

    /**
     * Sent as the listcount string "20" on every comment request, both first page and load-more.
     */
    private static final int PAGE_SIZE = 20;

    private InputMethodManager inputMethodManager;

    private ButlerEntity butlerEntity;
    private WriteReplyStarView replyStarView;
    private ListView mListView;

    private ImageView headImage;
    private TextView nameText;
    private TextView wordText;
    private TextView jobText;
    private TextView gradeCountText;
    private RatingBar ratingBar;

    private View detailView;
    private View detailGrayView;

    private DisplayImageOptions options;

    private CommentAdapter adapter;

    /**
     * The adapter holds this same list object, so appending to it and then calling
     * notifyDataSetChanged updates the rows; a "first" response replaces it and the adapter with
     * it.
     */
    private List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> commentList = new ArrayList<>();
    private UserInfoEntity userInfo;
    private ButlerCommentRequestEntity commentRequest;

    private int position;

    private ButlerCommentListRequestEntity commentListRequest;

    /**
     * Cursor used for the first page; the error-view reload passes the literal "-1" for the same
     * purpose.
     */
    private String startId = "-1"; // 留作下拉刷新
    private String firstTarget = "first"; // 留作下拉刷新
    private String refreshTarget = "refresh"; // 留作下拉刷新
    /**
     * loadComments compares its target with this value, so "load" must stay equal to the case
     * label in onCommentsLoaded.
     */
    private String loadTarget = "load"; // 留作上啦加载

    private PtrClassicFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * The butler must be non-null, because every request reads its staffid. The position is
     * returned unchanged in the result so the caller can find its row.
     */
    public static Intent newIntent(Context context, ButlerEntity butler, int position) {
        Intent intent = new Intent(context, ButlerGradeActivity.class);
        intent.putExtra(EXTRA_BUTLER_ENTITY, butler);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view consumed, so tapping
        // empty space hides the keyboard that the comment form opened.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_butler_grade);

        userInfo = MyApplication.getInstance().getUserInfo();

        // Must run before the two loads below, since both build their requests from butlerEntity.
        readIntentExtras();
        initActionBar();

        loadButlerDetail();

        // The response callbacks write to the header views, the adapter and both refresh
        // containers, so those are created in initView and initRefreshView before any response can
        // be handled.
        loadComments(startId, firstTarget, String.valueOf(PAGE_SIZE));

        initView();
        initRefreshView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        ClickStatistics.sendModuleClick(this,"butlerdetailapi", null, null);
    }

    public void readIntentExtras() {
        Intent intent = getIntent();
        butlerEntity = intent.getParcelableExtra(EXTRA_BUTLER_ENTITY);
        // -1 is the default when no position was passed; ButlerListActivity skips its update for
        // -1.
        position = intent.getIntExtra(EXTRA_POSITION, -1);
    }

    public void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_butler);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    public void initView() {
        replyStarView = (WriteReplyStarView) findViewById(R.id.write_butler_reply_star);
        replyStarView.setListener(this);
        replyStarView.setmTitle(R.string.label_service_grade);
        replyStarView.setmEvaluateView(R.string.action_send);

        mListView = (ListView) findViewById(R.id.butler_grade_list);

        // The root is passed only to supply layout params; with attachToRoot false the header is
        // added through addHeaderView instead.
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.view_butler_grade_header, mListView, false);

        headImage = (ImageView) headerView.findViewById(R.id.butler_head_image);
        nameText = (TextView) headerView.findViewById(R.id.butler_name);
        wordText = (TextView) headerView.findViewById(R.id.butler_word);
        jobText = (TextView) headerView.findViewById(R.id.butler_job);
        gradeCountText = (TextView) headerView.findViewById(R.id.butler_grade_count);
        ratingBar = (RatingBar) headerView.findViewById(R.id.butler_grade_rb);
        detailView = headerView.findViewById(R.id.butler_detail_view);
        detailGrayView = headerView.findViewById(R.id.butler_detail_gray_view);

        // The header takes list position 0, so the first comment row sits at position 1.
        mListView.addHeaderView(headerView, null, true);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Built over the still-empty commentList so the list has an adapter before the first page
        // arrives.
        adapter = new ButlerGradeActivity.CommentAdapter(ButlerGradeActivity.this, commentList);
        mListView.setAdapter(adapter);
    }

    private void initRefreshView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_list_view_container);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        // 上啦加载
        loadMoreListViewContainer.useDefaultFooter();

        // Shows the loading footer even when the first page is being loaded.
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // 下拉刷新
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is only allowed when the ListView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A refresh reloads page one with cursor "-1", so it replaces the whole list
                // instead of adding to it.
                loadComments(startId, firstTarget, String.valueOf(PAGE_SIZE));
            }
        });

        // 上啦加载
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The last comment's rid is the cursor for the next page. With an empty list no
                // request is sent.
                if (commentList.size() > 0) {
                    String pid = commentList.get(commentList.size() - 1).getRid();
                    Log.d("pidt2", pid);
                    loadComments(pid, loadTarget, String.valueOf(PAGE_SIZE));
                }
            }
        });
    }

    /**
     * ptid is the paging cursor, ptarget selects between replacing ("first") and appending
     * ("load"), and listcount is the page size as a string.
     */
    private void loadComments(String ptid, final String ptarget, String listcount) {
        ButlerApi butlerApi = new ButlerApi();
        commentListRequest = new ButlerCommentListRequestEntity(butlerEntity.getStaffid(),
                ptid, ptarget, listcount);

        performRequest(butlerApi.getButlerCommentList(
                this, commentListRequest, new GSonRequest.Callback<ConvenienceDetailResponseEntity>() {
            @Override
            public void onResponse(ConvenienceDetailResponseEntity response) {
                onCommentsLoaded(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the indicator for this request's target is stopped: the load-more footer
                // for "load", and the pull-to-refresh header for any other target.
                if (loadTarget.equals(ptarget)) {
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                } else {
                    mPtrFrameLayout.refreshComplete();
                }
                showErrorMsg(error);
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        // A reload always restarts from the first page, whatever the failed
                        // request was.
                        loadComments("-1", firstTarget, String.valueOf(PAGE_SIZE));
                    }
                });
            }

            @SuppressWarnings("unchecked")
            public void onCommentsLoaded(ConvenienceDetailResponseEntity response) {
                if (response.getList().size() != 0) {
                    switch (ptarget) {
                        case "first":
                            // The list reference is swapped for the response's list, so a new
                            // adapter is needed; the old one would keep showing the old list.
                            commentList = response.getList();
                            adapter = new CommentAdapter(ButlerGradeActivity.this, commentList);
                            mListView.setAdapter(adapter);
                            mPtrFrameLayout.refreshComplete();
                            break;
                        case "load":
                            // Appends in place to the list the current adapter holds.
                            commentList.addAll(response.getList());
                            loadMoreListViewContainer.loadMoreFinish(false, true);
                            break;
                    }

                    // After either case an adapter exists, so this normally ends in
                    // notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new CommentAdapter(ButlerGradeActivity.this, commentList);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty page has no rows to add. The footer is closed with false as its
                    // second argument, where a non-empty page passes true, so no further load is
                    // offered.
                    switch (ptarget) {
                        case "first":
                            // Clears the loading view even when the butler has no comments yet.
                            onLoadingComplete();
                            mPtrFrameLayout.refreshComplete();
                            loadMoreListViewContainer.loadMoreFinish(false, false);
                            break;
                        case "load":
                            loadMoreListViewContainer.loadMoreFinish(false, false);
                            break;
                    }
                }
            }
        }));
    }

    public void loadButlerDetail() {
        // The full-screen loading view stays until the detail succeeds, fails or comes back empty.
        onShowLoadingView();

        ButlerApi butlerApi = new ButlerApi();
        ButlerDetailRequstEntity butlerDetailRequstEntity = new ButlerDetailRequstEntity(butlerEntity.getStaffid());
        performRequest(butlerApi.getButlerDetail(this,
                butlerDetailRequstEntity, new GSonRequest.Callback<ButlerDetailEntity>() {
                    @Override
                    public void onResponse(ButlerDetailEntity response) {
                        onButlerDetailLoaded(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                        onShowErrorView(error, new Reloadable() {
                            @Override
                            public void onReload() {
                                loadButlerDetail();
                            }
                        });
                    }

                    public void onButlerDetailLoaded(ButlerDetailEntity butlerDetail) {
                        if (butlerDetail != null) {
                            // Ends the loading view started in loadButlerDetail before the header
                            // is filled.
                            onLoadingComplete();

                            ImageDisplayHelper.displayAvatar(headImage, butlerDetail.getPhoto(), 80);
                            nameText.setText(butlerDetail.getName());
                            wordText.setText(butlerDetail.getDesc());
                            jobText.setText(butlerDetail.getDept());
                            // commentnum is set as text as received from the server.
                            gradeCountText.setText(butlerDetail.getCommentnum());
                            // Float.parseFloat throws for a null or non-numeric levelscore, so the
                            // detail response must carry a number here.
                            ratingBar.setRating(Float.parseFloat(butlerDetail.getLevelscore()));
                        } else {
                            onShowEmptyView(new Reloadable() {
                                @Override
                                public void onReload() {
                                    loadButlerDetail();
                                }
                            });
                        }
                    }
                }));
    }

    @Override
    public void onEvaluate(final String content, int rating) {
        // Both callbacks below remove this dialog, on success and on error.
        showProgressDialog(R.string.gl_wait_msg);

        String staffid = butlerEntity.getStaffid();
        String uid = userInfo.getUid();
        // The star count is sent as a string, for example 4 becomes "4", and is read back from the
        // request for the new row.
        commentRequest = new ButlerCommentRequestEntity(staffid, uid, content, String.valueOf(rating));

        ButlerApi butlerApi = new ButlerApi();
        performRequest(butlerApi.sendButlerComment(this,
                commentRequest, new GSonRequest.Callback<CommentResponseEntity>() {
                    @Override
                    public void onResponse(CommentResponseEntity response) {
                        onCommentPosted(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                    }

                    @SuppressWarnings("unchecked")
                    public void onCommentPosted(CommentResponseEntity response) {
                        removeProgressDialog();
                        if (response != null) {
                            // Stamps the local row with the current device time; the row is built
                            // locally, not fetched again from the server.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String date = format.format(new Date(System.currentTimeMillis()));

                            ConvenienceDetailResponseEntity.ConvenienceDetailResponse entity = new ConvenienceDetailResponseEntity.ConvenienceDetailResponse();
                            entity.setRid(response.getRid());
                            entity.setStime(date);
                            entity.setSconent(content);
                            entity.setSheadphoto(userInfo.getHeadphoto());
                            entity.setSnickname(userInfo.getNickname());
                            entity.setStaffid(butlerEntity.getStaffid());
                            entity.setLevelscore(commentRequest.getLevelscore());

                            // The newest comment goes on top. setSelection(1) scrolls to it,
                            // because position 0 is the header.
                            commentList.add(0, entity);
                            adapter.notifyDataSetChanged();
                            mListView.setSelection(1);

                            // The count increases by one from the entity passed in, for example
                            // "5" becomes 6. The value is written back so the entity and the
                            // header agree.
                            int count = Integer.parseInt(butlerEntity.getCommentnum()) + 1;
                            butlerEntity.setCommentnum(count + "");
                            gradeCountText.setText(count + "");
                            // The header shows the server's returned average, not the stars the
                            // user just chose.
                            ratingBar.setRating(Float.parseFloat(response.getLevelscore()));

                            // The result is replaced after each successful post, so the caller
                            // receives the latest average when this screen finishes.
                            returnRating(response.getLevelscore());
                        }
                    }
                }));
    }

    /**
     * Sets the result without finishing; the caller receives the rating and the original position
     * when the user leaves the screen.
     */
    private void returnRating(String rating) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_RATING, rating);
        intent.putExtra(EXTRA_RESULT_POSITION, position);
        setResult(RESULT_OK, intent);
    }

    public class CommentAdapter extends BaseAdapter {
        Context mContext;
        private LayoutInflater mInflater;
        private List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> list = new ArrayList<ConvenienceDetailResponseEntity.ConvenienceDetailResponse>();

        public CommentAdapter(Context mContext, List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> list) {
            this.mContext = mContext;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
            // Each new adapter rebuilds the image options, which are stored in the activity's
            // field, not the adapter's.
            options = new DisplayImageOptions.Builder()
                    .postProcessor(new BitmapPostProcessor())
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            if (list != null) {
                return list.size();
            } else {
                return 0;
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ConvenienceDetailResponseEntity.ConvenienceDetailResponse item = list.get(position);
            ButlerGradeActivity.CommentAdapter.CommentViewHolder holder = null;
            if (convertView == null) {
                holder = new ButlerGradeActivity.CommentAdapter.CommentViewHolder();
                convertView = mInflater.inflate(R.layout.view_circle_detail_list_item, null);
                holder.headImage = (ImageView) convertView
                        .findViewById(R.id.head_photo_img);
                holder.nicknameText = (TextView) convertView
                        .findViewById(R.id.nickname_text);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.title_text);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.title_time);
                holder.photoGrid = (NoScrollGridView) convertView
                        .findViewById(R.id.photo_gridview);
                holder.floorText = (TextView) convertView
                        .findViewById(R.id.floor_num);
                holder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.ratingBar);
                // The floor label is hidden once at inflation; its text is still set in getView.
                holder.floorText.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ButlerGradeActivity.CommentAdapter.CommentViewHolder) convertView.getTag();
            }
            ImageView avatar = holder.headImage;

            // trim is called on the photo path directly, so each comment needs a non-null
            // sheadphoto.
            ImageDisplayHelper.displayAvatar(avatar, item.getSheadphoto().trim(), 40);

            avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ButlerGradeActivity.this, CircleUserCenterActivity.class);
                    intent.putExtra("extra.uid", item.getSuserid());
                    intent.putExtra("extra.nickname", item.getSnickname());
                    startActivity(intent);
                }
            });

            // Floor numbers count from 1 over the comment rows, so item 0 shows "1楼".
            holder.floorText.setText(String.valueOf(position + 1) + "楼");
            holder.nicknameText.setText(item.getSnickname());
            holder.timeText.setText(item.getStime());

            holder.ratingBar.setVisibility(View.VISIBLE);
            // As in the header, levelscore must parse as a float, or this row throws.
            holder.ratingBar.setRating(Float.parseFloat(item.getLevelscore()));

            // A reply shows "回复  " plus the target's nickname before the text; a null or empty
            // rnickname shows the plain content.
            if ("".equals(item.getRnickname()) || item.getRnickname() == null) {
                holder.contentText.setText(item.getSconent());
            } else {
                String content = "回复  " + item.getRnickname() + ":  " + item.getSconent();
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                // The blue span runs from index 3 to rnickname length plus 5. For the nickname
                // "Ann" that is indices 3 to 7: the second space after "回复", "Ann" and the colon.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
                        2 + 1, item.getRnickname().length() + 3 + ":".length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentText.setText(style);
            }

            return convertView;
        }

        /**
         * Cached in each row's tag so reused rows skip the findViewById lookups.
         */
        private class CommentViewHolder {
            private ImageView headImage;
            private TextView contentText;
            private TextView nicknameText;
            private TextView floorText;
            private TextView timeText;
            private NoScrollGridView photoGrid;
            private RatingBar ratingBar;
        }
    }
}
