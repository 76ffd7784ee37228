/*
 * Shows one product as a header above a paged list of its comments, lets the user open the cart
 * screen to exchange it, and lets them post a star rating that then reloads the comments.
 * initialize reads the launch extras into the request entities, builds the views and calls
 * obtainData. obtainData fetches the detail, and once that is bound it calls loadComments.
 * shopDetail stays null until the detail arrives, and openExchange does nothing before then. A
 * successful cart result stores the new order id in sendCommentRequest and reveals the rating
 * view, whose submit goes through onEvaluate.
 */
package com.dallarix.guanyinshan.property.activities.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyStarView;
import com.dallarix.guanyinshan.property.activities.shop.widgets.IntegralProductView;
import com.dallarix.guanyinshan.property.adapters.CommentAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.entities.ShopCommentEntity;
import com.dallarix.guanyinshan.property.entities.ShopDetailEntity;
import com.dallarix.guanyinshan.property.entities.request.BaseSendCommentRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.IntegralShopExChangeRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ShopCommentRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.shop.ShopRequests;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, WriteReplyStarView.StarEvaluateListener,Drillable {
    public static final String TAG = "IntegralShopDetailActivity";
    /**
     * Request code for ShopCartActivity; onActivityResult acts only on a result carrying this code
     * together with RESULT_OK.
     */
    public static final int REQUEST_SHOP_CART = 1001;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private ShopRequests shopApi = new ShopRequests();
    /**
     * Holds the product rid and the paging fields for the comment list; obtainData also reads the
     * rid from here, so initialize must set it first.
     */
    private ShopCommentRequestEntity commentRequest = new ShopCommentRequestEntity();
    private IntegralShopExChangeRequestEntity exchangeRequest = new IntegralShopExChangeRequestEntity();
    /**
     * Carries the product rid, the user id and the order id that a posted rating is filed against;
     * the order id can be replaced later by a cart result.
     */
    private BaseSendCommentRequestEntity sendCommentRequest = new BaseSendCommentRequestEntity();

    private WriteReplyStarView replyStarView;
    private IntegralProductView headerView;
    private CommentAdapter commentAdapter;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    /**
     * Null until a non-null detail response is bound, so the exchange buttons have no effect while
     * loading or after an empty response.
     */
    private ShopDetailEntity shopDetail = null;

    private String pid;

    private String isDrill ="";
    private String drillType ="";
    /**
     * Passes 0x0001 (that is, 1) as sendFrom, the same value initialize uses when "type" is
     * absent, so only callers passing 2 get the early RESULT_OK.
     */
    public static Intent createIntent(Activity activity, String name, String pid, String orderId,
                                      boolean showSendCommentView) {
        return createIntent(activity, name, pid, orderId, showSendCommentView, 0x0001);
    }

    /**
     * The extra keys written here are the ones initialize reads back; "hasComment" decides whether
     * the rating view is visible from the start.
     */
    public static Intent createIntent(Activity activity, String name, String pid, String orderId,
                                      boolean showSendCommentView, int sendFrom) {
        Intent intent = new Intent(activity, ShopDetailActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("pid", pid);
        intent.putExtra("orderid", orderId);
        intent.putExtra("hasComment", showSendCommentView);
        intent.putExtra("type", sendFrom);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_shop_detail);
        initialize();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_button:
                openExchange();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the rating view on submit, for example with 4 stars sending levelscore "4". The
     * progress dialog is removed and the rating view hidden on both success and failure; only
     * success reloads the comments.
     */
    @Override
    public void onEvaluate(String comment, int stars) {
        showProgressDialog(R.string.gl_wait_msg);
        sendCommentRequest.setContent(comment);
        sendCommentRequest.setLevelscore("" + stars);
        performRequest(shopApi.sendShopComment(this, sendCommentRequest, new GSonRequest.Callback<DeleteRequestEntity>() {
            @Override
            public void onResponse(DeleteRequestEntity response) {
                removeProgressDialog();
                replyStarView.setVisibility(View.GONE);
                // 评价存到服务器后重新取评价列表
                loadComments();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
                replyStarView.setVisibility(View.GONE);
            }
        }));
    }


    /**
     * The given value is stored under "pid", the same extra key initialize reads as the product
     * id.
     */
    @Override
    public Intent makeDrillIntent(String url){
        Intent intent=new Intent();
        intent.putExtra("pid",url);
       return intent;
    }

    private void initialize() {
        pid = getIntent().getStringExtra("pid");
        isDrill = getIntent().getStringExtra("isdrill");
        drillType = getIntent().getStringExtra("drill_type");
        String title = getIntent().getStringExtra("title");
        String orderId = getIntent().getStringExtra("orderid");
        // Falls back to 1 when the caller did not set "type".
        int pointsExchangeType = getIntent().getIntExtra("type", 1);

        // With type 2 the result is set to OK up front, so the calling screen receives RESULT_OK
        // when this one closes, as nothing later in this class changes it.
        if (pointsExchangeType == 2) {
            setResult(RESULT_OK);
        }

        // The first page uses cursor "-1", target "first" and 15 items; bindComments relies on
        // this target and on the same page size of 15.
        commentRequest.setPidt("-1");
        commentRequest.setPtarget("first");
        commentRequest.setPnum("15");
        commentRequest.setRid(pid);
        sendCommentRequest.setRid(pid);
        // Needs the application to hold user info; a null value would throw a NullPointerException
        // here.
        sendCommentRequest.setUserid(MyApplication.getInstance().getUserInfo().getUid());
        sendCommentRequest.setOrderid(orderId);

        getXTActionBar().setTitleText(title);
        boolean showSendCommentView = getIntent().getBooleanExtra("hasComment", false);
        replyStarView = (WriteReplyStarView) findViewById(R.id.comment_view);
        replyStarView.setVisibility(showSendCommentView ? View.VISIBLE : View.GONE);
        replyStarView.setTitle("商品打分");
        replyStarView.setListener(this);

        // The product header has its own exchange button, which leads to the same openExchange as
        // the layout's exchange_button.
        headerView = new IntegralProductView(this);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setExchangeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExchange();
            }
        });

        commentAdapter = new CommentAdapter(this);
        ListView listView = (ListView) findViewById(R.id.comment_list);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.setAdapter(commentAdapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Runs last because its callbacks use headerView, commentAdapter and the load-more
        // container set up above.
        obtainData();
    }

    /**
     * The rid is copied onto the entity before it is passed as the "product" extra, so the cart
     * screen can identify the item.
     */
    private void openExchange() {
        if (shopDetail != null) {
            shopDetail.setRid(pid);
            Intent intent = new Intent(this, ShopCartActivity.class);
            intent.putExtra("product", shopDetail);
            startActivityForResult(intent, REQUEST_SHOP_CART);
        }
    }

    private void obtainData() {
        showProgressDialog(R.string.gl_wait_msg);
        performRequest(shopApi.getShopDetail(this, commentRequest.getRid(), new GSonRequest.Callback<ShopDetailEntity>() {
            @Override
            public void onResponse(ShopDetailEntity response) {
                bindDetail(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                // On failure the error view offers a reload that repeats the whole detail request.
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        obtainData();
                    }
                });
            }

            // A non-null entity is stored, sets the title and fills the header before the comments
            // are requested; a null entity shows the empty view with a retry.
            public void bindDetail(ShopDetailEntity entity) {
                removeProgressDialog();
                if (entity != null) {
                    shopDetail = entity;
                    getXTActionBar().setTitleText(entity.getName());
                    exchangeRequest.setRid(entity.getCommentnum());
                    exchangeRequest.setIntegralvalue(entity.getCommentnum());
                    headerView.bindShopDetail(entity);
                    // 商品详情到了再取评价（loadComments 原本没有调用处）
                    loadComments();
                } else {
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
     * Unlike obtainData, this shows no progress dialog, and a failure only shows a message without
     * changing the list.
     */
    private void loadComments() {
        performRequest(shopApi.getShopComments(this, commentRequest, new GSonRequest.Callback<ShopCommentEntity>() {
            @Override
            public void onResponse(ShopCommentEntity response) {
                bindComments(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }

            public void bindComments(ShopCommentEntity entity) {
                // A "refresh" target clears the list even when the new page is empty.
                if ("refresh".equals(commentRequest.getPtarget())) {
                    commentAdapter.clear();
                }
                List<ShopCommentEntity.ListEntity> list = entity.getList();
                if (list == null || list.isEmpty()) {
                    mLoadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    // "first" also clears before adding, and the target stays "first", so a reload
                    // after posting a rating replaces the list rather than appending duplicates.
                    if ("refresh".equals(commentRequest.getPtarget()) || "first".equals(commentRequest.getPtarget())) {
                        commentAdapter.clear();
                    }
                    // More pages are reported only when the page is full: 15 items gives true, 8
                    // gives false.
                    mLoadMoreListViewContainer.loadMoreFinish(false, list.size() >= Integer.parseInt("15"));
                    commentAdapter.addAllItems(list);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful exchange, the order id returned by the cart screen replaces the launch
        // order id, and the rating view appears so the user can rate that order.
        if (requestCode == REQUEST_SHOP_CART && resultCode == RESULT_OK) {
            String orderId = data.getStringExtra("orderid");
            sendCommentRequest.setOrderid(orderId);
            replyStarView.setVisibility(View.VISIBLE);
        }
    }
}
