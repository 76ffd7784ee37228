/*
 * Shows one record fetched by id from the intent, with its handling timeline, and lets the user
 * rate the service when the record allows it. loadDetail requests the record; on success it fills
 * RepairView, sets the title and a share button, picks the rating area to show from the status,
 * and refills TimelineAdapter with the handling steps. A rating from WriteReplyStarView comes back
 * through onEvaluate. That method posts it with commentRequest, whose user id is set in initialize
 * and whose record id is set by each successful load. It then reloads the detail and returns
 * RESULT_OK to the caller.
 */
package com.dallarix.guanyinshan.property.activities.repair;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.RepairView;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyStarView;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.RepairEntity;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseSendCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.repair2.RepairRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Receives star ratings through StarEvaluateListener.onEvaluate, and as Drillable builds intents
 * that carry a record id under the same "repair_rid" key that this screen reads.
 */
public class RepairDetailActivity extends BaseActivity implements
        WriteReplyStarView.StarEvaluateListener, Drillable {
    public static final String TAG = "RepairDetailActivity";
    private WriteReplyStarView commentView;
    private RepairRequests repairService = new RepairRequests();
    private RepairView repairView;
    private TextView evaluateResultText, evaluateTimeText;
    private RatingBar evaluateRatingBar;
    /**
     * One request object is reused for every rating attempt: the user id is set once, the record
     * id after each load, and the content and score on each submit.
     */
    private BaseSendCommentRequestEntity commentRequest = new BaseSendCommentRequestEntity();
    private String isDrill = "", drillType = "", pid = "";
    /**
     * The three formats work together: a solve time in "yyyy-MM-dd HH:mm:ss" form is parsed with
     * dateTimeFormat, then split into a date label and a time label by the other two.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm:ss", Locale.CHINA);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private TimelineAdapter timelineAdapter;

    /**
     * The id goes under "repair_rid", which loadDetail reads again on every load;
     * RepairHistoryActivity starts this intent for a result.
     */
    public static Intent createIntent(Context context, String repairId) {
        Intent intent = new Intent(context, RepairDetailActivity.class);
        intent.putExtra("repair_rid", repairId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras are read before super.onCreate; loadDetail does not use pid, and reads the
        // id from the intent itself.
        pid = getIntent().getStringExtra("repair_rid");
        isDrill = getIntent().getStringExtra("isdrill");
        drillType = getIntent().getStringExtra("drill_type");
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_repair_detail);

        // Must follow setXTContentView, because initialize looks up views from that layout.
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to the screen sends another click event, not only
        // the first creation.
        ClickStatistics.sendModuleClick(this, "repairdetailapi", null, null);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onEvaluate(String evaluateDegree, final int score) {
        showProgressDialog(R.string.gl_wait_msg);

        commentRequest.setContent(evaluateDegree);
        // The score is sent as its decimal string, for example 4 becomes "4".
        commentRequest.setLevelscore("" + score);
        performRequest(repairService.sendRepairComment(this, commentRequest,
                new GSonRequest.Callback<DeleteRequestEntity>() {
                    @Override
                    public void onResponse(DeleteRequestEntity entity) {
                        onSendSuccess(entity);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                        commentView.setVisibility(View.GONE);
                        setResult(RESULT_OK);
                    }

                    private void onSendSuccess(DeleteRequestEntity entity) {
                        removeProgressDialog();
                        commentView.setVisibility(View.GONE);
                        loadDetail();
                        setResult(RESULT_OK);
                    }
                }));
    }

    private void initialize() {
        // Reads the current user's uid once at creation, so a user's info must be present before
        // this screen opens.
        commentRequest.setUserid(MyApplication.getInstance().getUserInfo()
                .getUid());
        repairView = (RepairView) findViewById(R.id.repair_view);
        evaluateResultText = (TextView) findViewById(R.id.evaluateresult);
        evaluateTimeText = (TextView) findViewById(R.id.evaluatetime);
        evaluateRatingBar = (RatingBar) findViewById(R.id.evaluatescore);
        commentView = (WriteReplyStarView) findViewById(R.id.comment_view);
        commentView.setTitle("服务打分");
        commentView.setListener(this);

        // Starts empty; each successful load clears it and refills it with the record's steps.
        timelineAdapter = new TimelineAdapter(this);
        ((ListView) findViewById(R.id.timeline_listview))
                .setAdapter(timelineAdapter);

        loadDetail();
    }

    /**
     * 创建分享
     */
    private void setupShare(String reportTitle, String reportContent,
                            String reportId) {

        // Final so the click listener below can capture it; every call builds a new entity and
        // adds one more action view to the action bar.
        final ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(reportTitle);
        shareEntity.setContent(reportContent);
        shareEntity.setId(reportId);
        ImageView shareView = new ImageView(this);
        shareView.setImageResource(R.drawable.ic_menu_share);

        /**
         * 分享回调
         */
        getXTActionBar().addActionView(shareView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享操作
                ShareHelper.share(v.getContext(), shareEntity, 5);
            }
        });
    }

    /**
     * Shows the loading view, then requests the record. On failure, the error view's reload calls
     * this method again, so retries use the same id from the intent.
     */
    private void loadDetail() {
        onShowLoadingView();
        final String reportId = getIntent().getStringExtra("repair_rid");
        performRequest(repairService.getRepairDetail(this, reportId,
                new GSonRequest.Callback<RepairEntity>() {
                    @Override
                    public void onResponse(RepairEntity entity) {
                        onDetailLoaded(entity);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadingComplete();
                        onShowErrorView(error, new Reloadable() {
                            @Override
                            public void onReload() {
                                loadDetail();
                            }
                        });
                    }

                    private void onDetailLoaded(RepairEntity entity) {
                        // A response with an empty record id closes the screen; onLoadingComplete
                        // is not reached on that path.
                        if (TextUtils.isEmpty(entity.getRid())) {
                            finish();
                            return;
                        }

                        // This must happen before the rating input is shown below, so that a
                        // submit from it always carries this record's id.
                        commentRequest.setRid(entity.getRid());// 设置评论的报修ID

                        String title;
                        // Constant-first equals makes a null type safe: any type other than
                        // "repair" or "complaint", null included, gets the consultation title.
                        if ("repair".equals(entity.getRtype())) {
                            title = "报修详情";
                        } else if ("complaint".equals(entity.getRtype())) {
                            title = "投诉详情";
                        } else {
                            title = "咨询详情";
                        }

                        getXTActionBar().setTitleText(title);
                        // 设置分享
                        setupShare("报修投诉", entity.getRcontent(),
                                entity.getRid());

                        repairView.bindEntity(entity, false, true);// 绑定详情

                        // Read for every status, but only shown in the status "8" branch.
                        String evaluateresult = entity.getEvaluateresult();// 服务评价
                        String evaluatetime = entity.getEvaluatetime();// 服务评价时间
                        String evaluatescore = entity.getEvaluatescore();// 服务分数

                        // 状态为8时显示已有的评价，状态为4时显示打分输入
                        if ("8".equals(entity.getRstatus())) {
                            findViewById(R.id.ly_evaluate).setVisibility(
                                    View.VISIBLE);
                            commentView.setVisibility(View.GONE);

                            evaluateResultText.setText(evaluateresult);
                            evaluateTimeText.setText(evaluatetime);
                            // With status "8" the score must be a numeric string, for example "4"
                            // gives 4.0 stars; null or non-numeric text throws here, before the
                            // loading view is cleared.
                            evaluateRatingBar.setRating(Float
                                    .parseFloat(evaluatescore));
                            // Makes the bar display-only, so the saved rating cannot be changed by
                            // touch.
                            evaluateRatingBar.setIsIndicator(true);
                        } else if ("4".equals(entity
                                .getRstatus())) {
                            findViewById(R.id.ly_evaluate).setVisibility(
                                    View.GONE);
                            commentView.setVisibility(View.VISIBLE);
                        } else {
                            // For any other status, null included, neither the saved rating nor
                            // the input is shown.
                            findViewById(R.id.ly_evaluate).setVisibility(
                                    View.GONE);
                            commentView.setVisibility(View.GONE);
                        }

                        // Clearing first keeps a reload after rating from listing the same steps
                        // twice.
                        timelineAdapter.clear();
                        timelineAdapter.addAllItems(entity.getSolves());

                        // The loading view is removed only after every view above has been bound.
                        onLoadingComplete();
                    }
                }));
    }

    @Override
    public Intent makeDrillIntent(String id) {
        // The intent names no target component; it only carries the id under the key onCreate
        // reads.
        Intent intent = new Intent();
        intent.putExtra("repair_rid", id);
        return intent;
    }

    /**
     * An inner, non-static class, so its holders can call getCount and getContext and use the
     * outer class's shared date formats.
     */
    class TimelineAdapter extends TypedListAdapter<RepairEntity.SolveEntity> {

        public TimelineAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(LayoutInflater inflater, int position,
                            ViewGroup container) {
            View rowView = inflater.inflate(R.layout.row_timeline_item,
                    container, false);
            // The holder is stored once per inflated row, and bindView gets it back from the tag
            // when the row is recycled.
            rowView.setTag(new SolveViewHolder(rowView));
            return rowView;
        }

        @Override
        public void bindView(RepairEntity.SolveEntity solveData, int position,
                             View rowView) {
            SolveViewHolder viewHolder = (SolveViewHolder) rowView.getTag();
            viewHolder.bind(solveData, position);
        }

        final class SolveViewHolder {

            private TextView solveTimeText;
            private TextView solveDateText;
            private TextView solveResultText;
            private GridView photosGrid;
            private View topDivider;
            private View bottomDivider;

            public SolveViewHolder(View rowView) {
                solveTimeText = (TextView) rowView.findViewById(R.id.solvetime_text);
                solveDateText = (TextView) rowView.findViewById(R.id.solvedate_text);
                solveResultText = (TextView) rowView.findViewById(R.id.solveresult_text);
                photosGrid = (GridView) rowView.findViewById(R.id.photos_view);
                topDivider = rowView.findViewById(R.id.top_view);
                bottomDivider = rowView.findViewById(R.id.bottom_view);
            }

            /**
             * Sets the date and time labels, the result text and the photo grid, and sets which
             * timeline connectors are visible based on the row's place in the list.
             */
            public void bind(final RepairEntity.SolveEntity solve, int position) {
                try {
                    // If parsing fails the stack trace is printed and both labels keep their
                    // previous text; the rest of the row is still bound.
                    Date solveDate = dateTimeFormat.parse(solve.getSolvetime());
                    solveDateText.setText(dateFormat.format(solveDate));
                    solveTimeText.setText(timeFormat.format(solveDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                solveResultText.setText(solve.getSolveresult());

                // A new photo adapter is made on each bind, so a recycled row shows only this
                // step's photos.
                UploadImageAdapter adapter = new UploadImageAdapter(
                        getContext());
                adapter.addAllItems(solve.getSolverphotos());
                photosGrid.setAdapter(adapter);
                photosGrid
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // This inner position is the tapped photo's index, not the row's,
                                // so the pager opens at that photo. The cast requires
                                // getSolverphotos to return an ArrayList.
                                Intent intent = ViewPagerActivity
                                        .createRemoteIntent(
                                                getContext(),
                                                (ArrayList<String>) solve.getSolverphotos(),
                                                position);
                                getContext().startActivity(intent);
                            }
                        });

                // Connector lines join rows into one timeline. For example, with three rows: row 0
                // hides its top line, row 1 shows both, row 2 hides its bottom line. A single row
                // hides both lines.
                if (getCount() == 1) {
                    topDivider.setVisibility(View.INVISIBLE);
                    bottomDivider.setVisibility(View.INVISIBLE);
                } else if (position == 0) {
                    topDivider.setVisibility(View.INVISIBLE);
                    bottomDivider.setVisibility(View.VISIBLE);
                } else if (position == (getCount() - 1)) {
                    topDivider.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.INVISIBLE);
                } else {
                    topDivider.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.VISIBLE);
                }

            }
        }

        /**
         * Binds each photo URL to a circular thumbnail in a step's photo grid.
         */
        private class UploadImageAdapter extends TypedListAdapter<String> {

            public UploadImageAdapter(Context context) {
                super(context);
            }

            @Override
            public View newView(LayoutInflater inflater, int position,
                                ViewGroup container) {
                View rowView = inflater.inflate(
                        R.layout.view_post_message_upload_image_item, container,
                        false);
                rowView.setTag(new ImageHolder(rowView));
                return rowView;
            }

            @Override
            public void bindView(String url, int position, View rowView) {
                // The holder set in newView is reused, so a recycled cell only loads the new URL.
                ImageHolder holder = (ImageHolder) rowView.getTag();
                holder.setImage(url);
            }

            /**
             * 上传图片的图片显示
             */
            private class ImageHolder {
                private ImageView mImageView;

                ImageHolder(View view) {
                    mImageView = (ImageView) view.findViewById(R.id.upload_image);
                }

                void setImage(String imgPath) {
                    // Draws the image as a circle; the 50.0F value goes straight to the helper.
                    ImageDisplayHelper.displayCircleImage(mImageView, imgPath,
                            50.0F);
                }
            }
        }
    }
}
