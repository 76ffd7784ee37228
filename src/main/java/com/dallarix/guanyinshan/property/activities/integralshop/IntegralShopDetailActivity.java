/*
 * Shows one points-shop product above its comment list, and lets the user post a star-rated
 * comment or open the exchange cart. initialize reads the intent extras, seeds the three request
 * entities and builds the views, then starts the product fetch (obtainData) and the first comment
 * page (loadComments) together. Comment paging moves a cursor kept in commentListRequest: pidt
 * holds the rid of the last comment shown and ptarget holds the mode, which handleComments reads
 * back when the reply arrives. The product stays null until obtainData succeeds, and openCart does
 * nothing before then; the cart's result fills in the order id used by the comment request.
 */
package com.dallarix.guanyinshan.property.activities.integralshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyStarView;
import com.dallarix.guanyinshan.property.activities.integralshop.view.IntegralShopProductView;
import com.dallarix.guanyinshan.property.adapters.CommentItemAdapter;
import com.dallarix.guanyinshan.property.url.integralshop.IntegralShopApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.IntegralShopCommentListEntity;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseSendCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ISCommentListRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.IntegralShopExChangeRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description:积分商品详情
 * <p/>
 */
public class IntegralShopDetailActivity extends BaseActivity implements View.OnClickListener, WriteReplyStarView.StarEvaluateListener, Drillable {
    /**
     * Returned by setTag.
     */
    public static final String TAG = "IntegralShopDetailActivity";
    /**
     * Passed to startActivityForResult in openCart and checked in onActivityResult.
     */
    public static final int REQUEST_CODE_CART = 1001;
    /**
     * Stamps the time on a comment added locally after sending, as year-month-day
     * hour:minute:second.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    //region inner views
    private WriteReplyStarView replyView;
    /**
     * Added to the ListView as a header, so the product details scroll with the comments.
     */
    private IntegralShopProductView headerView;
    //endregion

    //region api service
    private IntegralShopApi requestFactory = new IntegralShopApi();
    //endregion

    private CommentItemAdapter commentAdapter;
    // Comment List
    private ISCommentListRequestEntity commentListRequest = new ISCommentListRequestEntity();
    // Exchange request
    private IntegralShopExChangeRequestEntity exchangeRequest = new IntegralShopExChangeRequestEntity();
    // Send comment request
    private BaseSendCommentRequestEntity sendCommentRequest = new BaseSendCommentRequestEntity();
    /**
     * Holds the comment list and its load-more footer, which loadComments updates after each page.
     */
    private LoadMoreListViewContainer mLoadMoreListViewContainer;


    // Product data
    private IntegralShopEntity product = null;

    //日志添加,是否来自钻取
    private String pid;
    /**
     * Set from the "isdrill" extra in initialize; onStart sends drill statistics only when it
     * equals "Y".
     */
    private String isDrill = "";
    private String drillType = "";

    /**
     * Passes typeShare 2, which keeps the share button, because initialize hides it only for 1.
     */
    public static Intent newIntent(Activity context, String title, String id, String orderid, boolean needComment,
                                   int requestFrom) {
        return newIntent(context, title, id, orderid, needComment, requestFrom, 2);
    }

    /**
     * The extra keys match what initialize reads: "rid" becomes pid, "type" 2 makes the page
     * report RESULT_OK, and "typeShare" 1 hides the share button.
     */
    public static Intent newIntent(Activity context, String title, String id, String orderid, boolean needComment,
                                   int requestFrom, int typeShare) {
        Intent intent = new Intent(context, IntegralShopDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("rid", id);
        intent.putExtra("orderid", orderid);
        intent.putExtra("hasComment", needComment);
        intent.putExtra("type", requestFrom);
        intent.putExtra("typeShare", typeShare);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_integral_shop_detail);
        initialize();
    }

    @Override
    protected void onStart() {
        // Runs every time the page becomes visible, so one visit can be counted more than once;
        // only a drilled visit sends pid and drillType.
        super.onStart();
        //日志
        if ("Y".equals(isDrill)) {
            ClickStatistics.sendModuleClick(this, "integralshopdetailapi", pid, drillType);
        } else {
            ClickStatistics.sendModuleClick(this, "integralshopdetailapi", null, null);
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // The header's exchange listener also calls openCart, so both buttons act the same.
        switch (v.getId()) {
            case R.id.exchange_button:
                openCart();
                break;
        }
    }

    /**
     * Send comment
     *
     * @param strReply reply content
     * @param count    rate score
     */
    @Override
    public void onEvaluate(String strReply, int count) {
        // Fills the reusable sendCommentRequest, whose rid, userid and orderid were set earlier,
        // and posts it; the reply view is hidden after success and after failure alike.
        showProgressDialog(R.string.gl_wait_msg);
        sendCommentRequest.setContent(strReply);
        // The star count is sent as text, for example 4 becomes "4".
        sendCommentRequest.setLevelscore("" + count);
        performRequest(requestFactory.sendIntegralShopComment(this, sendCommentRequest, new GSonRequest.Callback<DeleteRequestEntity>() {
            @Override
            public void onResponse(DeleteRequestEntity response) {
                handleCommentSent(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);

                replyView.setVisibility(View.GONE);
            }

            // Builds the new comment from the request just sent and the current user's profile,
            // with a time from the local clock, so the list shows it without a reload.
            public void handleCommentSent(DeleteRequestEntity response) {
                removeProgressDialog();

                replyView.setVisibility(View.GONE);

                // append comment directly to list
                UserInfoEntity userInfoEntity = MyApplication.getInstance().getUserInfo();
                IntegralShopCommentListEntity.IntegralShopCommentEntity commentEntity = new IntegralShopCommentListEntity.IntegralShopCommentEntity();
                commentEntity.setSconent(sendCommentRequest.getContent());
                commentEntity.setSnickname(userInfoEntity.getNickname());
                commentEntity.setSheadphoto(userInfoEntity.getHeadphoto());
                commentEntity.setStime(DATE_FORMAT.format(new Date()));
                commentEntity.setLevelscore(sendCommentRequest.getLevelscore());
                // Puts it at the top of the list, ahead of comments loaded from the server.
                commentAdapter.addFirstItem(commentEntity);
            }
        }));
    }

    /**
     * initialization view
     */
    private void initialize() {
        // pid keys the comment list, the sent comment and the drill statistics.
        pid = getIntent().getStringExtra("rid");
        isDrill = getIntent().getStringExtra("isdrill");
        drillType = getIntent().getStringExtra("drill_type");
        String orderid = null;
        int requestFrom;
        String titleString = getIntent().getStringExtra("title");
        orderid = getIntent().getStringExtra("orderid");
        requestFrom = getIntent().getIntExtra("type", 1);
        int typeShare = getIntent().getIntExtra("typeShare", 2);

        // Sets RESULT_OK at once, so a caller that passed type 2 gets OK whenever the user leaves;
        // the history list uses this to reload.
        if (requestFrom == 2) {
            setResult(RESULT_OK);
        }
        // First page: cursor "-1", mode "first", 15 comments per page; load-more later replaces
        // the cursor and mode.
        commentListRequest.setPidt("-1");
        commentListRequest.setPtarget("first");
        commentListRequest.setPnum("15");
        commentListRequest.setRid(pid);

        sendCommentRequest.setRid(pid);
        // The current user's info must be present here, because getUid is called on it directly.
        sendCommentRequest.setUserid(MyApplication.getInstance().getUserInfo().getUid());
        sendCommentRequest.setOrderid(orderid);

        getXTActionBar().setTitleText(titleString);

        boolean needComment = getIntent().getBooleanExtra("hasComment", false);

        //region Comment input view
        replyView = (WriteReplyStarView) findViewById(R.id.comment_view);
        // The rating input shows only when the caller passed hasComment true; the default is
        // hidden.
        replyView.setVisibility(needComment ? View.VISIBLE : View.GONE);
        replyView.setTitle("商品打分");
        replyView.setListener(this);
        //endregion

        //region Header
        headerView = new IntegralShopProductView(this);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerView.setExchangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });
        // typeShare 1 hides the share button; any other value leaves it.
        if (typeShare == 1) {
            removeProgressDialog();
            headerView.hideShareButton();
        }
        //endregion

        //region List
        commentAdapter = new CommentItemAdapter(this);
        ListView commentList = (ListView) findViewById(R.id.comment_list);
        // The header is added before setAdapter, the order that older Android ListView versions
        // require.
        commentList.addHeaderView(headerView);
        commentList.setAdapter(commentAdapter);
        commentList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mLoadMoreListViewContainer.useDefaultFooter();
        mLoadMoreListViewContainer.setShowLoadingForFirstPage(true);
        //底部刷新
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Waits 500 ms before loading; with no comments shown there is no cursor, so no
                // request is made.
                mLoadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 检验是否为空
                        if (commentAdapter.getCount() != 0) {
                            // The rid of the last comment becomes the cursor, and mode "load"
                            // makes handleComments append the next page rather than replace the
                            // list.
                            IntegralShopCommentListEntity.IntegralShopCommentEntity lastComment = commentAdapter.getItem(commentAdapter.getCount() - 1);
                            commentListRequest.setPidt(lastComment.getRid());
                            commentListRequest.setPtarget("load");
                            loadComments();
                        }


                    }
                }, 500);
            }
        });
        //endregion

        obtainData();
        // Both requests run at once, so comments may appear before the product header is filled.
        loadComments();
    }

    /**
     * Go cart
     */
    private void openCart() {
        // A tap before the product loads is ignored, because the cart needs the product entity.
        if (product != null) {
            Intent intent = new Intent(this, IntegralShopCartActivity.class);
            intent.putExtra("product", product);
            startActivityForResult(intent, REQUEST_CODE_CART);
        }
    }

    /**
     * Get data
     */
    private void obtainData() {
        showProgressDialog(R.string.gl_wait_msg);
        // Uses the rid stored in commentListRequest, which initialize set to pid.
        performRequest(requestFactory.getIntegralShopDetail(this, commentListRequest.getRid(), new GSonRequest.Callback<IntegralShopEntity>() {
            @Override
            public void onResponse(IntegralShopEntity response) {
                handleProduct(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                // The error view's reload button repeats this fetch.
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        obtainData();
                    }
                });
            }

            public void handleProduct(IntegralShopEntity response) {
                removeProgressDialog();
                if (response != null) {
                    // save and map
                    product = response;
                    getXTActionBar().setTitleText(response.getTitle());
                    exchangeRequest.setRid(response.getRid());
                    exchangeRequest.setIntegralvalue(response.getIntegralvalue());
                    headerView.showProduct(response);
                } else {
                    // A null product shows the empty view, whose reload also repeats the fetch.
                    onShowEmptyView(new Reloadable() {
                        @Override
                        public void onReload() {
                            obtainData();
                        }
                    });
                }
            }
        }));
    }

    /**
     * Load comment list
     */
    private void loadComments() {
        performRequest(requestFactory.getIntegralShopComments(this, commentListRequest, new GSonRequest.Callback<IntegralShopCommentListEntity>() {
            @Override
            public void onResponse(IntegralShopCommentListEntity response) {
                handleComments(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                // Only a load-more failure resets the footer; a failed first page shows just the
                // message.
                if ("load".equals(commentListRequest.getPtarget())) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }

            public void handleComments(IntegralShopCommentListEntity response) {
                //根据上拉和下拉进行刷新
                if ("refresh".equals(commentListRequest.getPtarget())) {
                    commentAdapter.clear();
                }
                List<IntegralShopCommentListEntity.IntegralShopCommentEntity> levels = response.getList();
                // An empty page ends paging: the footer is told there is no more.
                if (levels == null || levels.isEmpty()) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    if (("refresh".equals(commentListRequest.getPtarget()))
                            || ("first".equals(commentListRequest.getPtarget()))) {
                        commentAdapter.clear();
                    }
                    // A full page means more may follow, for example 15 comments gives true and 9
                    // gives false.
                    mLoadMoreListViewContainer.loadMoreFinish(false, levels.size() >= Integer.parseInt("15"));
                    commentAdapter.addAllItems(levels);
                }
            }
        }));
    }

    @Override
    public Intent makeDrillIntent(String id) {
        Intent intent = new Intent();
        intent.putExtra("rid", id);
        return intent;
    }

    /**
     * Stores the order id returned by the cart for the comment request
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful exchange the cart's order id replaces the one from the intent, so a
        // later comment is sent against that order.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CART) {
                String orderId = data.getStringExtra("orderid");
                sendCommentRequest.setOrderid(orderId);
            }
        }
    }
}
