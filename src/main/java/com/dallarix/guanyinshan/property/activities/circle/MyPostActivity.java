/*
 * Shows the circle posts of the user whose id arrives in the "uid" extra, in a pull-to-refresh
 * list that pages further on scrolling, and deletes a post after a long press and a confirm
 * dialog. Every fetch goes through loadPosts with a cursor (an item's update time, or "-1" for
 * none), a mode of "first", "refresh" or "load", and a page size of 15; the response callback uses
 * the mode to decide whether to replace, prepend or append rows. The pull header takes its cursor
 * from the first row and the load-more footer from the last. A local broadcast receiver patches
 * praise and comment counts of a row chosen by list position. A successful delete also lowers the
 * cached user's sent-comment count.
 */
package com.dallarix.guanyinshan.property.activities.circle;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.CircleView;
import com.dallarix.guanyinshan.property.adapters.TypedListAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.CircleListEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.UserInfoListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.request.community.CircleListRequestFactory;
import com.dallarix.guanyinshan.property.request.community.DeleteRecordRequestFactory;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyPostActivity extends BaseActivity implements Reloadable {
    /**
     * Sent as the userid of every list request; getStringExtra gives null when the intent has no
     * "uid" extra.
     */
    private String userId;
    private static final String TAG = MyPostActivity.class.getSimpleName();
    private ListView listView;
    private PtrClassicFrameLayout mPtrFrameLayout; // 刷新头
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Shared by the list callback, the pull and load-more handlers, and the broadcast receiver,
     * which indexes it by list position.
     */
    private CircleInfoAdapter adapter;

    /**
     * Created once on the first resume and kept so onDestroy can unregister the same instance.
     */
    private PostUpdateReceiver updateReceiver;

    private CircleListRequestFactory circleListApi = new CircleListRequestFactory();

    /**
     * Written only by decrementSendCommentNum, which reloads it from the application before each
     * change.
     */
    private UserInfoEntity userInfoEntity;
    private DeleteRecordRequestFactory circleDeleteApi = new DeleteRecordRequestFactory();

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_myself_post);
        userId = getIntent().getStringExtra("uid");
        // This runs before initView creates the adapter and refresh views. The callback reads
        // both, so it relies on Volley delivering the response on the main thread after onCreate
        // has returned.
        loadPosts("-1", "first", "15");
        initActionBar();
        initView();
    }

    /**
     * pidt is the cursor, mPtarget the mode and pnum the page size, all as strings. mPtarget is
     * final because the callback reads it to pick the branch.
     */
    private void loadPosts(String pidt, final String mPtarget, String pnum) {
        // Only the first page shows the full loading view; refresh and load have their own header
        // and footer indicators.
        if (mPtarget.equals("first")) {
            onShowLoadingView();
        }
        UserInfoListRequestEntity request = new UserInfoListRequestEntity();
        request.setUserid(userId);
        request.setPidt(pidt);
        request.setPtarget(mPtarget);
        request.setPnum(pnum);
        Request req = circleListApi.createCircleListRequest(this, request, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleListResponse((CircleListEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                // An error in any mode shows the error view, and its retry restarts from the first
                // page with cursor "-1", dropping whatever was listed.
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        loadPosts("-1", "first", "15");
                    }
                });
            }

            // Runs once per response. On a first page it ends the loading view before any rows
            // change.
            public void handleListResponse(CircleListEntity response) {
                if (mPtarget.equals("first")) {
                    onLoadingComplete();
                }

                List<CircleInfoEntity> list = response.getList();
                if (list != null && !list.isEmpty()) { //有数据
                    // A refresh page holds only the posts newer than the first one, newest first:
                    // they go in front, and load-more stays as it was. A first page replaces the
                    // whole list, while a load page is appended after the current items.
                    if ("refresh".equals(mPtarget)) {
                        adapter.addFirstItems(list);
                        mPtrFrameLayout.refreshComplete();
                        return;
                    }
                    if ("first".equals(mPtarget)) {
                        adapter.clear();
                        mPtrFrameLayout.refreshComplete();
                    }
                    // Reached by first and load pages that carry data; the refresh branch has
                    // returned above.
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                    adapter.addAllItems(list);
                } else if ("first".equals(mPtarget)) {
                    // An empty first page shows the empty view with this activity as the
                    // Reloadable, so its retry goes through onReload.
                    onShowEmptyView(MyPostActivity.this);
                } else if (mPtarget.equals("load")) {
                    // An empty load page finishes load-more with its second flag false, where a
                    // page with data passes true.
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else if (mPtarget.equals("refresh")) {
                    // An empty refresh only stops the header, leaving the current rows in place.
                    mPtrFrameLayout.refreshComplete();
                }
            }
        });
        performRequest(req);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CircleInfoAdapter(this);
        listView.setAdapter(adapter);
        initRefreshView();
    }

    private void initRefreshView() {
        //刷新、加载更多
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);

        // 默认刷新头的配置
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while the list can no longer scroll up, that is,
                // when its top row is showing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (adapter.getCount() != 0) { //刷新
                    // The newest row's update time is the cursor. For example, if row 0 has update
                    // time T, the request asks for posts relative to T, and any result goes in
                    // front of row 0.
                    loadPosts(((CircleInfoEntity) adapter.getItem(0)).getUpdatetime(), "refresh", "15");
                } else { //首次刷新
                    // With no rows there is no cursor, so "-1" is sent, still in refresh mode;
                    // rows that come back are prepended to the empty list.
                    loadPosts("-1", "refresh", "15");
                }
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (adapter.getCount() != 0) { // 加载更多
                    // The oldest row's update time is the cursor, so the next page continues after
                    // it. With an empty list no request is made.
                    loadPosts(((CircleInfoEntity) adapter.getItem(adapter.getCount() - 1)).getUpdatetime(), "load", "15");
                }
            }
        });

    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_my_post);
    }

    @Override
    public void onReload() {
        // Called from the empty view's retry; it shows the loading view again and reloads from the
        // first page.
        loadPosts("-1", "first", "15");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a module click statistic on every start, so returning to this screen counts again.
        ClickStatistics.sendModuleClick(this, "minecircleapi", null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "mycircle");
        if (updateReceiver == null) {
            updateReceiver = new PostUpdateReceiver(this);
        }

        Log.d("BroadcastReceiver", "register Receiver");
        // Both actions go to the same receiver, and onReceive tells them apart by the intent's
        // action.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update_praise_num_for_post"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update_comment_num_for_post"));
    }

    @Override
    protected void onDestroy() {
        if (updateReceiver != null) {
            Log.d("BroadcastReceiver", "unregister Receiver");
            // One unregister call removes the receiver from both filters it was registered with.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    /**
     * Inflates a CircleView row per post. A tap opens the post detail and a long press offers
     * deletion.
     */
    private class CircleInfoAdapter extends TypedListAdapter<CircleInfoEntity> {

        public CircleInfoAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup parent) {
            return inflater.inflate(R.layout.row_circle_item, parent, false);
        }

        @Override
        public void bindView(final CircleInfoEntity circleInfo, final int position, View view) {
            ((CircleView) view).bindWithFlag((CircleInfoEntity) getItem(position), false, CircleView.ShareSource.NONE, position, false);

            view.setOnClickListener(new View.OnClickListener() {  //跳转到帖子详情
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the post's rid, its carryoverdata, the POST
                    // share source and this row's position.
                    getContext().startActivity(CircleDetailActivityV2
                            .newIntent(getContext(), circleInfo.getRid(), circleInfo.getCarryoverdata(), CircleView.ShareSource.POST, position));
                }
            });


            //长按删除
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getContext().getResources().getString(R.string.prompt_delete_my_comment));
                    builder.setNegativeButton(getContext().getResources().getString(R.string.action_cancel_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(getContext().getResources().getString(R.string.action_sure_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog stays up until the delete request calls back,
                            // whether it succeeds or fails.
                            showProgressDialog();
                            DeleteRequestEntity requestEntity = new DeleteRequestEntity();
                            // The delete request is built from the same rid and carryoverdata pair
                            // that identifies the post when opening its detail.
                            requestEntity.setRid(circleInfo.getRid());
                            requestEntity.setCarryoverdata(circleInfo.getCarryoverdata());
                            Request request = circleDeleteApi.createDeleteRecordRequest(MyPostActivity.this, requestEntity, new GSonRequest.Callback<Object>() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    removeProgressDialog();
                                    showErrorMsg(error);

                                }

                                @Override
                                public void onResponse(Object response) {
                                    removeProgressDialog();
                                    // Removes the captured entity rather than the row at position,
                                    // because rows may have shifted while the request was running.
                                    removeItem(circleInfo);
                                    notifyDataSetChanged();
                                    decrementSendCommentNum();
                                }
                            });

                            performRequest(request);
                        }
                    });

                    builder.show();
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire and open the detail screen.
                    return true;
                }
            });
        }
    }

    /**
     * Reads the cached user, parses its sent-comment count and stores one less, so "7" becomes
     * "6". Nothing changes when no user is cached.
     */
    private void decrementSendCommentNum() {
        userInfoEntity = MyApplication.getInstance().getUserInfo();
        int sendCommentNum = 0;
        if (userInfoEntity != null) {
            sendCommentNum = Integer.parseInt(userInfoEntity.getSendcommentnum());
            userInfoEntity.setSendcommentnum(String.valueOf(--sendCommentNum));
            MyApplication.getInstance().setUserInfo(userInfoEntity);
        }
    }

    /**
     * Static and holding the activity only through a WeakReference, so a registered receiver does
     * not keep the activity strongly reachable.
     */
    private static class PostUpdateReceiver extends BroadcastReceiver {
        private WeakReference<MyPostActivity> activityRef;

        public PostUpdateReceiver(MyPostActivity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BroadcastReceiver", action);

            if ("update_praise_num_for_post".equals(action)) {

                String isPraise = intent.getStringExtra("ARGS_STATUS");
                String praiseNum = intent.getStringExtra("ARGS_NUM");
                // A missing ARGS_POSITION defaults to -1, so such a broadcast changes no row.
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if (position >= 0) {
                    MyPostActivity activity = activityRef.get();
                    // The position indexes the adapter's current order. The praise flag and count
                    // are stored as the strings the broadcast carried.
                    CircleInfoEntity circleInfo = (CircleInfoEntity) activity.adapter.getItem(position);
                    circleInfo.setIspraise(isPraise);
                    circleInfo.setPraisenum(praiseNum);
                    activity.adapter.notifyDataSetChanged();
                }
            } else if ("update_comment_num_for_post".equals(action)) {

                String commentNum = intent.getStringExtra("ARGS_NUM");
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if (position >= 0) {
                    MyPostActivity activity = activityRef.get();
                    CircleInfoEntity circleInfo = (CircleInfoEntity) activity.adapter.getItem(position);
                    // Only the comment count string changes; notifyDataSetChanged then rebinds the
                    // visible rows to show it.
                    circleInfo.setCmmtnum(commentNum);
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
