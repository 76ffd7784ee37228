/*
 * Shows one 执法在线 record and lets the user rate it. loadDetail fetches the record by the rid in the
 * intent through RepairApi, shows it in RepairView, and lets its status pick the footer: a stored
 * evaluation shown read-only, the star-rating input, or neither. A rating calls onEvaluate, which
 * sends commentRequest and then reloads the detail, so the record's new status picks the footer
 * again.
 */
package com.dallarix.guanyinshan.property.activities.justice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.RepairView;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyStarView;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.entities.RepairEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseSendCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.repair.RepairApi;

/**
 * 执法在线详情: 按 rid 取一条记录 (lawonlinedetailapi)，状态为 "4" 时可打分
 * (lawonlinesendcommentapi)，状态为 "8" 时显示已有的评价。
 */
public class JusticeDetailActivity extends BaseActivity implements WriteReplyStarView.StarEvaluateListener {
    public static final String TAG = "JusticeDetailActivity";

    private RepairApi repository = new RepairApi();
    private RepairView repairView;
    private WriteReplyStarView commentView;
    private TextView evaluateResultText, evaluateTimeText;
    private RatingBar evaluateRatingBar;
    /**
     * Filled in step by step: userid in onCreate, rid after each successful load, content and
     * levelscore in onEvaluate, so a rating relies on a load having succeeded first.
     */
    private BaseSendCommentRequestEntity commentRequest = new BaseSendCommentRequestEntity();

    public static Intent createIntent(Context context, String rid) {
        Intent intent = new Intent(context, JusticeDetailActivity.class);
        // The justice_rid extra is read again by loadDetail on every load, reloads included.
        intent.putExtra("justice_rid", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_repair_detail);
        getXTActionBar().setTitleText("执法在线详情");
        // Needs a logged-in user in MyApplication.
        commentRequest.setUserid(MyApplication.getInstance().getUserInfo().getUid());
        repairView = (RepairView) findViewById(R.id.repair_view);
        evaluateResultText = (TextView) findViewById(R.id.evaluateresult);
        evaluateTimeText = (TextView) findViewById(R.id.evaluatetime);
        evaluateRatingBar = (RatingBar) findViewById(R.id.evaluatescore);
        commentView = (WriteReplyStarView) findViewById(R.id.comment_view);
        commentView.setTitle("服务打分");
        commentView.setListener(this);
        loadDetail();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void loadDetail() {
        onShowLoadingView();
        performRequest(repository.getRepairDetail(this, getIntent().getStringExtra("justice_rid"),
                new GSonRequest.Callback<RepairEntity>() {
                    @Override
                    public void onResponse(RepairEntity entity) {
                        onLoadingComplete();
                        // A missing record or an empty rid closes the screen instead of showing an
                        // empty detail.
                        if (entity == null || TextUtils.isEmpty(entity.getRid())) {
                            finish();
                            return;
                        }
                        commentRequest.setRid(entity.getRid());
                        repairView.bindEntity(entity, false, true);
                        if ("8".equals(entity.getRstatus())) {
                            findViewById(R.id.ly_evaluate).setVisibility(View.VISIBLE);
                            commentView.setVisibility(View.GONE);
                            evaluateResultText.setText(entity.getEvaluateresult());
                            evaluateTimeText.setText(entity.getEvaluatetime());
                            // evaluatescore must be a numeric string, for example "4.5" gives four
                            // and a half stars; setIsIndicator makes the bar display-only.
                            float score = Float.parseFloat(entity.getEvaluatescore());
                            evaluateRatingBar.setRating(score);
                            evaluateRatingBar.setIsIndicator(true);
                        } else {
                            findViewById(R.id.ly_evaluate).setVisibility(View.GONE);
                            // Only status "4" accepts a rating; every other status except "8"
                            // shows no footer at all.
                            commentView.setVisibility("4".equals(entity.getRstatus()) ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onLoadingComplete();
                        // The error view's reload calls loadDetail again with the same rid.
                        onShowErrorView(error, new Reloadable() {
                            @Override
                            public void onReload() {
                                loadDetail();
                            }
                        });
                    }
                }));
    }

    @Override
    public void onEvaluate(String evaluateDegree, int score) {
        showProgressDialog(R.string.gl_wait_msg);
        commentRequest.setContent(evaluateDegree);
        commentRequest.setLevelscore("" + score);
        performRequest(repository.sendComment(this, commentRequest,
                new GSonRequest.Callback<DeleteRequestEntity>() {
                    @Override
                    public void onResponse(DeleteRequestEntity entity) {
                        removeProgressDialog();
                        // The rating input is hidden at once and RESULT_OK is set for the caller;
                        // the reload then sets the footer from the record's new status.
                        commentView.setVisibility(View.GONE);
                        setResult(RESULT_OK);
                        loadDetail();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        // On failure the input stays visible, so the user can send again.
                        showErrorMsg(error);
                    }
                }));
    }
}
