/*
 * Shows a paged list of one user's comments, fetched through MyCommentsRequestFactory for the user
 * id in the "uid" intent extra. Every fetch goes through loadComments, whose target chooses the
 * merge. "first" replaces the list, "refresh" puts a page fetched from the first post id in front,
 * and "load" appends a page fetched from the last post id; every call asks for 15 items.
 * Pull-to-refresh, the load-more footer, the error view, onReload and two local broadcasts all
 * lead back into loadComments, and the shared comments list is what the adapter displays. A long
 * press deletes a comment on the server, removes it from the list and lowers the follow comment
 * count in the application's cached user info.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.CircleView;
import com.dallarix.guanyinshan.property.adapters.MyCommentsAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.entities.MyCommentsResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.DeleteRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.UserInfoListRequestEntity;
import com.dallarix.guanyinshan.property.request.community.DeleteRequestFactory;
import com.dallarix.guanyinshan.property.request.community.MyCommentsRequestFactory;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyCommentsActivity extends BaseActivity implements Reloadable {

    private static final String TAG = MyCommentsActivity.class.getSimpleName();

    private ListView commentListView;

    private PtrClassicFrameLayout mPtrFrameLayout;

    private LoadMoreListViewContainer loadMoreListViewContainer;


    /**
     * Callbacks change this list in place and then call notifyDataSetChanged on the adapter that
     * was built with it, so the list reference itself is never replaced.
     */
    private List<MyCommentsResponseEntity.MyCommentsResponse> comments = new ArrayList<>();

    private MyCommentsAdapter adapter;

    private MyCommentsRequestFactory requester = new MyCommentsRequestFactory();

    private DeleteRequestFactory deleteRequester = new DeleteRequestFactory();

    /**
     * Null when the launching intent carries no "uid" extra; it is sent unchanged as the request's
     * user id.
     */
    private String userId;

    private CommentReceiver receiver;

    private UserInfoEntity userInfoEntity;

    /**
     * Set on each tap before the detail screen opens; the delete dialog uses its own local of the
     * same name, read from the list.
     */
    MyCommentsResponseEntity.MyCommentsResponse selectedComment;

    @Override
    public String setTag() {
        return TAG;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setXTContentView(R.layout.activity_myself_post);

        userId = getIntent().getStringExtra("uid");

        initActionBar();

        initView();

        ///run the first time
        loadComments("-1", "first", "15");
    }

    /**
     * pid is the anchor post id, with "-1" meaning no anchor; target is "first", "refresh" or
     * "load"; number is the page size as a string, and every caller passes "15".
     */
    private void loadComments(String pid, final String target, String number) {

        final String param_target = target;

        // Only the initial load shows the full-screen loading view; refresh and load-more rely on
        // the pull header and the footer instead.
        if (target.equals("first")) {
            onShowLoadingView();
        }

        UserInfoListRequestEntity requestEntity = new UserInfoListRequestEntity();
        requestEntity.setUserid(userId);
        requestEntity.setPidt(pid);
        requestEntity.setPtarget(target);
        requestEntity.setPnum(number);

        Request request = requester.createMyCommentsRequest(MyCommentsActivity.this, requestEntity, new GSonRequest.Callback<MyCommentsResponseEntity>() {
            @Override
            public void onResponse(MyCommentsResponseEntity response) {

                if (param_target.equals("first")) {
                    onLoadingComplete();
                }

                // On a null or empty page, each target closes its own indicator and returns,
                // leaving comments unchanged; only "first" shows the empty view.
                if (response.getList() == null || response.getList().size() == 0) {
                    if (param_target.equals("first")) {
                        onShowEmptyView(MyCommentsActivity.this);
                    } else if (param_target.equals("load")) {
                        // On an empty page the second argument is false, while a non-empty page
                        // passes true.
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    } else if (param_target.equals("refresh")) {
                        mPtrFrameLayout.refreshComplete();
                    }
                    mPtrFrameLayout.refreshComplete();
                    return;
                }

                // Merge rule per target: "first" replaces the list, "refresh" puts the new page in
                // front of the old items, and "load" appends the page at the end.
                if (param_target.equals("first")) {
                    comments.clear();
                    comments.addAll(response.getList());
                } else if (param_target.equals("refresh")) {
                    // Example: with comments [C, D] and a response of [A, B], the old items are
                    // copied aside, the list is cleared, and it ends as [A, B, C, D].
                    List<MyCommentsResponseEntity.MyCommentsResponse> newthreads = new ArrayList<>();
                    newthreads.addAll(comments);

                    comments.clear();
                    comments.addAll(response.getList());
                    comments.addAll(newthreads);
                    mPtrFrameLayout.refreshComplete();
                } else if (param_target.equals("load")) {
                    comments.addAll(response.getList());
                    loadMoreListViewContainer.loadMoreFinish(false, true);

                }

                // initView already creates the adapter, so normally only notifyDataSetChanged runs
                // here; the else branch covers a null adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new MyCommentsAdapter(MyCommentsActivity.this, comments);
                    commentListView.setAdapter(adapter);
                }
                commentListView.setDividerHeight(0);
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Whatever the target, the error path closes the pull and footer indicators and
                // the loading view. The error view's reload then starts a full "first" load.
                if (param_target.equals("load")) {
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                mPtrFrameLayout.refreshComplete();
                onLoadingComplete();
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        loadComments("-1", "first", "15");
                    }
                });
            }
        });

        performRequest(request);

    }

    @Override
    protected void onStart() {
        super.onStart();
        ClickStatistics.sendModuleClick(MyCommentsActivity.this, "minecommentapi", null, null);
    }


    @Override
    protected void onResume() {
        // Runs on every resume and reuses one receiver instance for both thread-count actions.
        MobclickAgent.onEvent(MyCommentsActivity.this, "myfollow");

        if (receiver == null) {
            receiver = new CommentReceiver(this);
        }

        Log.d("BroadcastReceiver", "register Receiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("update_praise_num_for_thread"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("update_comment_num_for_thread"));

        super.onResume();
    }


    private void initView() {
        commentListView = (ListView) findViewById(R.id.listView);
        adapter = new MyCommentsAdapter(MyCommentsActivity.this, comments);
        commentListView.setAdapter(adapter);
        commentListView.setDividerHeight(0);
        // A tap opens CircleDetailActivityV2 and passes the comment's rid, the THREAD share source
        // and the list position.
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter with getItemAtPosition, not taken straight
                // from comments.
                selectedComment = (MyCommentsResponseEntity.MyCommentsResponse) parent.getItemAtPosition(position);
                Intent intent = new Intent(MyCommentsActivity.this, CircleDetailActivityV2.class);
                intent.putExtra("extra.rid", selectedComment.getRid());
                intent.putExtra("extra.from", CircleView.ShareSource.THREAD);
                intent.putExtra("extra_position", position);
                MyCommentsActivity.this.startActivity(intent);
            }
        });

        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                return true;
            }
        });
        initRefreshView();
    }

    /**
     * Asks for confirmation; only the positive button sends a delete request, and the list changes
     * only after the server responds with success.
     */
    private void showDeleteDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MyCommentsActivity.this);
        builder.setMessage(getResources().getString(R.string.prompt_delete_my_comment));

        //define negative button
        builder.setNegativeButton(getResources().getString(R.string.action_cancel_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //cancel dialog
                dialog.dismiss();
            }
        });

        //define positive button
        builder.setPositiveButton(getResources().getString(R.string.action_sure_btn), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                showProgressDialog();

                // The comment is read when the user confirms, not when they long-pressed, and the
                // same index is used again after the response.
                MyCommentsResponseEntity.MyCommentsResponse selectedComment = comments.get(position);

                DeleteRequestEntity requestEntity = new DeleteRequestEntity();
                // The delete request identifies the comment by its post id, set as rid, and also
                // sends along the comment's carryover data.
                requestEntity.setRid(selectedComment.getPostid());
                requestEntity.setCarryoverdata(selectedComment.getCarryoverdata());
                Request deleteRequest = deleteRequester.createDeleteRequest(MyCommentsActivity.this, requestEntity, new GSonRequest.Callback<Object>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                    }

                    @Override
                    public void onResponse(Object response) {

                        removeProgressDialog();

                        // Removing by index shifts every later item up one place before the
                        // adapter refreshes.
                        comments.remove(position);
                        adapter.notifyDataSetChanged();

                        decrementCommentCount();
                    }
                });


                performRequest(deleteRequest);
            }
        });

        builder.show();

    }

    /**
     * Reads the cached user info, parses followcommentnum, and stores the value minus one back
     * into the application; for example "5" becomes "4". It returns without change when there is
     * no user info, and Integer.parseInt throws on a non-numeric count.
     */
    private void decrementCommentCount() {
        userInfoEntity = MyApplication.getInstance().getUserInfo();

        int num = 0;
        if (userInfoEntity != null) {
            num = Integer.parseInt(userInfoEntity.getFollowcommentnum());
        }
        if (userInfoEntity == null) {
            return;
        }
        userInfoEntity.setFollowcommentnum(String.valueOf(--num));
        MyApplication.getInstance().setUserInfo(userInfoEntity);
    }


    private void initRefreshView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        // The footer is set up before the load-more handler is attached further down.
        loadMoreListViewContainer.initFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);
        mPtrFrameLayout.setLoadingMinTime(1000);
        // The pull header keys its last-update time to this activity.
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, that is,
                // when it is at the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh uses the newest known post as its anchor; when the list is empty it
                // falls back to "-1".
                if (comments.size() != 0) {
                    loadComments(comments.get(0).getPostid(), "refresh", "15");
                } else {
                    loadComments("-1", "refresh", "15");
                }
            }
        });


        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Load-more uses the last item's post id as its anchor. With an empty list nothing
                // is requested, and the footer is not finished here.
                if (comments.size() != 0) {
                    loadComments(comments.get(comments.size() - 1).getPostid(), "load", "15");
                }
            }
        });
    }


    private void initActionBar() {

        getXTActionBar().setTitleText(R.string.activity_title_my_comments);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            Log.d("BroadcastReceiver", "unregister Receiver");
            // One unregister call removes the receiver from both filters added in onResume.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onReload() {
        loadComments("-1", "first", "15");
    }

    /**
     * Static class holding the activity only through a WeakReference, so the registered receiver
     * does not keep the activity strongly reachable.
     */
    private static class CommentReceiver extends BroadcastReceiver {
        private WeakReference<MyCommentsActivity> activityRef;

        public CommentReceiver(MyCommentsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BroadcastReceiver", action);
            // Both actions react only when ARGS_POSITION is non-negative, and then reload the
            // whole list from scratch instead of patching a single row.
            if ("update_praise_num_for_thread".equals(action)) {
                String count = intent.getStringExtra("ARGS_NUM");
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if (position >= 0) {
                    activityRef.get().loadComments("-1", "first", "15");
                }

            } else if ("update_comment_num_for_thread".equals(action)) {
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if (position >= 0) {
                    activityRef.get().loadComments("-1", "first", "15");

                }
            }
        }
    }
}
