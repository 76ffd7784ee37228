/*
 * Shows one user's profile header and a paged list of that user's circle posts. initialize reads
 * the uid and nickname that newIntent stored, then starts obtainData for the first page and
 * loadUserInfo for the header. Later pages come from the scroll listener, which reuses listRequest
 * with the last row's updatetime and carryoverdata. hasMore gates that paging, and attentionState
 * mirrors the follow status shown on the button. From the first onResume until onDestroy,
 * UserCenterReceiver patches the praise and comment counts of a single row, looked up by adapter
 * index.
 */
package com.dallarix.guanyinshan.property.activities.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.account2.AccountAttentionApi;
import com.dallarix.guanyinshan.property.activities.common.CircleView;
import com.dallarix.guanyinshan.property.activities.common.ShowBigImageActivity;
import com.dallarix.guanyinshan.property.activities.common.SpaceItemDecoration;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.CircleListEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CancelAttentionRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.UserListRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.request.community.CircleApi;
import com.dallarix.guanyinshan.property.views.CircleProgressImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class CircleUserCenterActivity extends BaseActivity {
    /**
     * Returned by setTag, so the base activity can identify this screen.
     */
    public final static String TAG = "CircleUserCenterActivity";
    /**
     * Keys for the launch extras; newIntent writes them and initialize reads them back.
     */
    public final static String EXTRA_UID = "extra.uid";
    public final static String EXTRA_NICKNAME = "extra.nickname";

    /**
     * Created on the first onResume and unregistered in onDestroy; it stays null until a
     * registration has happened.
     */
    private UserCenterReceiver updateReceiver;
    private CircleApi circleApi = new CircleApi();
    private AccountAttentionApi attentionApi = new AccountAttentionApi();
    private CircleProgressImageView headImage;
    private TextView attentionButton;
    private TextView chatButton;

    /**
     * One request object is changed in place for every page: initialize sets the first-page
     * values, and the scroll listener overwrites pidt, ptarget and carryoverdata before each load.
     */
    private UserListRequestEntity listRequest = new UserListRequestEntity();
    private CircleInfoAdapter infoAdapter;

    private String uid;
    private TextView dynamicText;

    /**
     * The uid keys both the post list and the profile request; the nickname becomes the collapsing
     * toolbar title.
     */
    public static Intent newIntent(Context context, String uid, String nickname) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_NICKNAME, nickname);

        intent.setClass(context, CircleUserCenterActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_circle_user_center);
        initialize();
    }

    @Override
    public String setTag() {
        return CircleUserCenterActivity.TAG;
    }

    /**
     * Home is the back arrow installed in initialize and closes the screen; any other item goes to
     * the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Set true only after a page comes back with at least 15 items, and reset to false before each
     * load, so one scroll event sends at most one request.
     */
    private boolean hasMore = false;

    /**
     * On every resume the same receiver instance is registered for both actions; it is created
     * only on the first call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (updateReceiver == null) {
            updateReceiver = new UserCenterReceiver(this);
        }
        Log.d("BroadcastReceiver", "register Receiver");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update_praise_num_for_uc"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("update_comment_num_for_uc"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a module click each time the activity becomes visible.
        ClickStatistics.sendModuleClick(this, "personalcirclelistapi", null, null);
    }

    /**
     * A single unregister call removes the receiver from both action filters registered in
     * onResume.
     */
    @Override
    protected void onDestroy() {
        if (updateReceiver != null) {
            Log.d("BroadcastReceiver", "unregister Receiver");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    /**
     * Must run after setXTContentView, because it looks up views in that layout and installs its
     * Toolbar as the support action bar.
     */
    private void initialize() {
        uid = getIntent().getStringExtra(EXTRA_UID);
        String nickName = getIntent().getStringExtra(EXTRA_NICKNAME);
        listRequest.setUserid(uid);
        // pidt -1 together with ptarget first marks the first page; the load path later replaces
        // both with values taken from the last shown row.
        listRequest.setPidt("-1");
        listRequest.setPtarget("first");    //first 、refresh、load
        listRequest.setPnum("15");       //分页的每次加载的圈子条数
        listRequest.setCarryoverdata("");   //分页下拉加载携带的参数

        // The expanded title is made transparent, so the nickname only appears once the toolbar
        // collapses onto the theme-colored scrim.
        int mainColor = getResources().getColor(R.color.theme_color);
        int titleColor = getResources().getColor(R.color.white);
        int transparentColor = getResources().getColor(android.R.color.transparent);
        // The base action bar is hidden, and the layout's Toolbar becomes the support action bar
        // with the back icon as home.
        hideXTActionBar();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(nickName);
        collapsingToolbar.setContentScrimColor(mainColor);
        collapsingToolbar.setExpandedTitleColor(transparentColor);
        collapsingToolbar.setCollapsedTitleTextColor(titleColor);

        headImage = (CircleProgressImageView) findViewById(R.id.head_photo_img);
        attentionButton = (TextView) findViewById(R.id.attention_add);
        chatButton = (TextView) findViewById(R.id.conversation_jump);
        dynamicText = (TextView) findViewById(R.id.user_dynamic_tv);

        infoAdapter = new CircleInfoAdapter(this);
        RecyclerView listView = (RecyclerView) findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(infoAdapter);
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(this, 2)));

        // Any scroll event while hasMore is true requests the next page, keyed by the last row;
        // for example, with 15 rows loaded, item 14 supplies both updatetime and carryoverdata.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (hasMore) {
                    // Cleared before the request goes out, so further scroll events do not send
                    // duplicate loads while it is in flight.
                    hasMore = false;
                    listRequest.setPidt(infoAdapter.getItem(infoAdapter.getItemCount() - 1).getUpdatetime());
                    listRequest.setPtarget("load");
                    listRequest.setCarryoverdata(infoAdapter.getItem(infoAdapter.getItemCount() - 1).getCarryoverdata());
                    obtainData();
                }
            }
        });
        // The list and profile requests start independently, and neither waits for the other.
        obtainData();
        loadUserInfo(uid);
    }

    /**
     * Sends listRequest in its current state; the response handler uses the same object's ptarget
     * to choose between replacing and appending rows.
     */
    private void obtainData() {
        performRequest(circleApi.getUserCircleList(this, listRequest,
                new GSonRequest.Callback<CircleListEntity>() {
                    @Override
                    public void onResponse(CircleListEntity response) {
                        handleListResponse(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }

                    public void handleListResponse(CircleListEntity response) {
                        List<CircleInfoEntity> list = response.getList();
                        // A null or empty list leaves both the adapter and hasMore untouched;
                        // because a load clears hasMore first, paging stays stopped after a load
                        // returns nothing.
                        if (list != null && list.size() > 0) {
                            // The first and refresh targets replace the existing rows, while load
                            // appends to them.
                            if ("refresh".equals(listRequest.getPtarget()) || "first".equals(listRequest.getPtarget())) {
                                infoAdapter.clear();
                            }
                            // A full page means more may exist: 15 items sets hasMore, and 9
                            // clears it. This 15 must match the pnum set in initialize.
                            hasMore = list.size() >= Integer.parseInt("15");
                            infoAdapter.addItems(list);
                        }
                    }
                }));
    }

    /**
     * Shows the loading view until either callback calls onLoadingComplete. On success it fills
     * the header and wires the avatar, chat and follow buttons from the response.
     */
    private void loadUserInfo(final String userId) {
        onShowLoadingView();
        performRequest(circleApi.getUserInfo(this, userId, new GSonRequest.Callback<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                handleUserInfoResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                onLoadingComplete();
            }

            public void handleUserInfoResponse(final UserInfoEntity response) {
                onLoadingComplete();

                // Each integral field is parsed as a float, so all three must be numeric strings.
                // For example, total 150, last threshold 100, next threshold 200 gives (150 - 100)
                // / (200 - 100) * 100 = 50.
                int percent = (int) ((Float.parseFloat(response.getIntegraltotal()) - Float.parseFloat(response.getIntegrallastthreshold())) / (Float.parseFloat(response.getIntegralnextthreshold()) - Float.parseFloat(response.getIntegrallastthreshold())) * 100);
                headImage.setProgress(percent);
                headImage.setLevelText(response.getCurrentlevel());

                final String headPhotoUrl = response.getHeadphoto();
                ImageDisplayHelper.displayAvatar(headImage, headPhotoUrl, 80);

                // Opens the full-size avatar from the image loader's disk cache when that file
                // exists; otherwise it uses the remote URL built from the bucket base and the
                // photo path.
                headImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String url = ApiUrls.ossBucketUrl + headPhotoUrl;
                        File imageFile = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
                        Intent intent;
                        if (imageFile != null && imageFile.exists()) {
                            Uri uri = Uri.fromFile(imageFile);
                            intent = ShowBigImageActivity.createIntentWithUri(CircleUserCenterActivity.this, uri);
                        } else {
                            intent = ShowBigImageActivity.createIntentWithRemotePath(CircleUserCenterActivity.this, url);
                        }
                        startActivity(intent);
                    }
                });

                // The post and follow-up counts are inserted exactly as the server's strings.
                dynamicText.setText(String.format("发帖 %s | 跟帖 %s", response.getSendcommentnum(), response.getFollowcommentnum()));
                chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat opens with the profile user's id and nickname and the avatar path,
                        // not the full URL.
                        startActivity(ChatActivity.createIntent(CircleUserCenterActivity.this, userId, response.getNickname(), headPhotoUrl));
                    }
                });

                // Seeded from the server, so the first toggleAttention sends the correct
                // direction.
                attentionState = response.getIsattention();
                updateAttentionText();
                attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleAttention();
                    }
                });

                // One skin drawable is split in two: the status bar gets its top strip and the
                // header image gets the rest.
                int backgroundResId = getBackgroundRes(response.getBgname());
                setTopBackground(backgroundResId, (ImageView) findViewById(R.id.mine_top_bg));
                setStatusBarBackground(backgroundResId);
            }
        }));
    }

    /**
     * Y means the current user follows this profile, and any other value counts as not following.
     * It stays Y until the profile response arrives.
     */
    private String attentionState = "Y";

    private void updateAttentionText() {
        if ("Y".equals(attentionState)) {
            attentionButton.setText("已关注");
        } else {
            attentionButton.setText("关注");
        }
    }

    /**
     * Sends the opposite of attentionState as the request type, so Y sends N and anything else
     * sends Y. The local state and label flip only in the success callback, so a failed request
     * leaves the button unchanged.
     */
    private void toggleAttention() {
        CancelAttentionRequestEntity cancelAttentionRequest = new CancelAttentionRequestEntity();
        cancelAttentionRequest.setUserid(uid);
        if ("Y".equals(attentionState)) {
            cancelAttentionRequest.setType("N");
        } else {
            cancelAttentionRequest.setType("Y");
        }
        performRequest(attentionApi.cancelAttention(this, cancelAttentionRequest, new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                handleAttentionResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }

            public void handleAttentionResponse(BaseResponseWrapper.EmptyEntity response) {
                if ("Y".equals(attentionState)) {
                    attentionState = "N";
                } else {
                    attentionState = "Y";
                }
                updateAttentionText();
            }
        }));
    }

    /**
     * Shows the drawable without its top getStatusBarHeight() pixels; for example, a 1080x600
     * bitmap with a 60 px status bar gives a 1080x540 crop starting at y=60. Errors are printed,
     * and the image is then left as it was. The full decoded bitmap is recycled in finally, after
     * the crop is built.
     */
    private void setTopBackground(int backgroundResId, ImageView image) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
            if (bitmap != null) {
                image.setImageBitmap(Bitmap.createBitmap(bitmap, 0, getStatusBarHeight(), bitmap.getWidth(), bitmap.getHeight() - getStatusBarHeight()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Takes the top strip, getStatusBarHeight() tall, of the same drawable, so it meets the crop
     * from setTopBackground without a gap or overlap.
     */
    private void setStatusBarBackground(int backgroundResId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
            if (bitmap != null) {
                setStatusBarDrawable(new BitmapDrawable(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), getStatusBarHeight())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Maps the server's bgName to a skin drawable, and unknown names keep skin_bg_0. bgName must
     * not be null, because a switch on a null String throws NullPointerException.
     */
    private int getBackgroundRes(String bgName) {
        int backgroundResId = R.drawable.skin_bg_0;
        switch (bgName) {
            case "minebg0":
                backgroundResId = R.drawable.skin_bg_0;
                break;
            case "minebg1":
                backgroundResId = R.drawable.skin_bg_1;
                break;
            case "minebg2":
                backgroundResId = R.drawable.skin_bg_3;
                break;
            case "minebg3":
                backgroundResId = R.drawable.skin_bg_3;
                break;
            case "minebg4":
                backgroundResId = R.drawable.skin_bg_4;
                break;
            case "minebg5":
                backgroundResId = R.drawable.skin_bg_5;
                break;
            case "minebg6":
                backgroundResId = R.drawable.skin_bg_6;
                break;
            case "minebg7":
                backgroundResId = R.drawable.skin_bg_7;
                break;
            case "minebg8":
                backgroundResId = R.drawable.skin_bg_8;
                break;
            case "minebg9":
                backgroundResId = R.drawable.skin_bg_9;
                break;
        }
        return backgroundResId;
    }


    /**
     * Holds the post rows in arrival order and rebinds all of them after every change through
     * notifyDataSetChanged.
     */
    private static class CircleInfoAdapter extends RecyclerView.Adapter<CircleInfoAdapter.CircleInfoViewHolder> {

        public final class CircleInfoViewHolder extends RecyclerView.ViewHolder {
            public final CircleView circleView;

            public CircleInfoViewHolder(CircleView view) {
                super(view);
                this.circleView = view;
            }

            /**
             * Binds the post and makes the row open the detail screen, passing the row's adapter
             * position and the UC share source.
             */
            public void bind(final CircleInfoEntity entity, final int position) {
                circleView.bindDetails(entity, false, false, CircleView.ShareSource.NONE, position, true);
                circleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(CircleDetailActivityV2.newIntent(mContext,
                                entity.getRid(),
                                entity.getCarryoverdata(),
                                CircleView.ShareSource.UC,
                                position));
                    }
                });
            }


        }

        private Context mContext;
        /**
         * The backing list. getItem indexes it directly, so positions taken from broadcasts must
         * lie within its size.
         */
        private List<CircleInfoEntity> items = new ArrayList<>();

        public CircleInfoAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public CircleInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of the row layout must be a CircleView, or this cast throws.
            CircleView circleView = (CircleView) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_circle_item, parent, false);
            CircleInfoViewHolder holder = new CircleInfoViewHolder(circleView);
            return holder;
        }

        @Override
        public void onBindViewHolder(CircleInfoViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public void addItems(List<CircleInfoEntity> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        public CircleInfoEntity getItem(int index) {
            return items.get(index);
        }
    }

    /**
     * Holds the activity through a weak reference, so the registration does not keep it reachable,
     * and updates one row per broadcast.
     */
    private static class UserCenterReceiver extends BroadcastReceiver {
        private WeakReference<CircleUserCenterActivity> activityRef;

        public UserCenterReceiver(CircleUserCenterActivity activity) {
            this.activityRef = new WeakReference<CircleUserCenterActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("BroadcastReceiver", action);
            if ("update_praise_num_for_uc".equals(action)) {
                String isPraised = intent.getStringExtra("ARGS_STATUS");
                String praiseNum = intent.getStringExtra("ARGS_NUM");
                // The -1 default means no position was sent, and such broadcasts are ignored.
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if (position >= 0) {
                    CircleUserCenterActivity activity = activityRef.get();
                    // Changes the shared entity in place and then refreshes the whole list,
                    // because the adapter keeps no copy.
                    CircleInfoEntity item = activity.infoAdapter.getItem(position);
                    item.setIspraise(isPraised);
                    item.setPraisenum(praiseNum);
                    (activity.infoAdapter).notifyDataSetChanged();
                }
            } else if ("update_comment_num_for_uc".equals(action)) {
                // For this action only the comment count of the row changes.
                String commentNum = intent.getStringExtra("ARGS_NUM");
                int position = intent.getIntExtra("ARGS_POSITION", -1);
                if (position >= 0) {
                    CircleUserCenterActivity activity = activityRef.get();
                    CircleInfoEntity item = activity.infoAdapter.getItem(position);
                    item.setCmmtnum(commentNum);
                    activity.infoAdapter.notifyDataSetChanged();
                }

            }
        }
    }
}
