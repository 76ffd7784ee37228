/*
 * Builds the user's profile ("mine") page: a top header with avatar, level progress, name and
 * post/comment counts, a middle header with points, balance and order counters, and a list of
 * navigation entries below them. onCreateView inflates and wires the layout once, caches it in
 * rootView, and on every call fires the points and balance requests; their Volley callbacks update
 * the headers, write points back into the application's user info and may append a role-dependent
 * store entry to the list. Clicks on headers and list rows open other screens, mostly PeoActivity
 * with one of the TAG_* codes as an extra. A long press on the top header starts the skin flow,
 * whose result re-decodes a skin image split between the status bar and the page background. A
 * camera/gallery flow copies an image to a temp file on a worker thread, sends it to
 * CropImageActivity and shows the cropped result in the avatar.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.circle.MyCommentsActivity;
import com.dallarix.guanyinshan.property.activities.circle.MyPostActivity;
import com.dallarix.guanyinshan.property.activities.common.CropImageActivity;
import com.dallarix.guanyinshan.property.activities.common.ShowBigImageActivity;
import com.dallarix.guanyinshan.property.activities.common.TakePhotoPopWindow;
import com.dallarix.guanyinshan.property.activities.login.CompleteInfoActivity;
import com.dallarix.guanyinshan.property.activities.login.LoginActivity;
import com.dallarix.guanyinshan.property.activities.login.PeoActivity;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.dallarix.guanyinshan.property.base.BaseActivity2;
import com.dallarix.guanyinshan.property.base.BaseFragment;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.UserPreferences;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.GetBalanceEntity;
import com.dallarix.guanyinshan.property.entities.GetIntegralEntity;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.BalanceRequestEntity;
import com.dallarix.guanyinshan.property.views.BounceListView;
import com.dallarix.guanyinshan.property.views.CircleProgressImageView;
import com.helper.base.BaseListAdapter;
import com.helper.base.util.ViewUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p> 个人页 </p>
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Request codes that onActivityResult switches on; each must stay distinct from
     * REQUEST_CHANGE_SKIN (4) and REQUEST_EDIT_INFO (5) declared below.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;
    private static final int REQUEST_CROP_PHOTO = 3;
    /**
     * Extra key under which startPeoActivity stores one of the TAG_* codes.
     */
    private static final String EXTRA_USER_TAG = "extra_user_tag";

    /**
     * Role-dependent store entries, created in initNavItems but kept out of navItems until addItem
     * appends one of them after the balance response names the user role.
     */
    NavItem memberItem;
    NavItem merchantItem;

    private static final int REQUEST_CHANGE_SKIN = 4;
    private static final int REQUEST_EDIT_INFO = 5;

    /**
     * Values passed as the EXTRA_USER_TAG extra to PeoActivity; the receiving screen reads them,
     * so changing a number changes what opens there.
     */
    public static final int TAG_SCORE_BILL = 10;        //查看账单
    public static final int TAG_AWAIT_USE = 11;        //待使用
    public static final int TAG_AWAIT_RECEIVE = 12;    //待收货
    public static final int TAG_AWAIT_EVALUATION = 13; //待评价
    public static final int TAG_AWAIT_AFTER_SALE = 14; //售后
    public static final int TAG_SCORE_DETAIL = 15;
    public static final int TAG_SEND_COMMENT = 16;
    public static final int TAG_FOLLOW_COMMENT = 17;
    public static final int TAG_STORE_PENDING = 18;  //我的店铺入驻申请
    public static final int TAG_MERCHANT = 19;  //我的店铺

    private static final String TAG = MineFragment.class.getSimpleName();

    private AppPreferences appPreferences;
    /**
     * Per-user preferences, opened with the current uid in initData; getSkinName() supplies the
     * skin used for the status bar and top background.
     */
    private UserPreferences skinConfig;

    /**
     * Height in pixels of the status bar, taken from MainActivity; the skin image is split at this
     * row between the status bar strip and the page's top background.
     */
    private int statusBarHeight;
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private int defaultTopHeight = 265;

    private ImageView topBgIv;
    private CircleProgressImageView avatarIv;
    private TextView userNameTv;
    private TextView integralTv;
    private TextView sendCommentNumTv;
    private TextView followCommentNumTv;
    private TextView lookBillTv;
    private TextView editTv;

    private View scoreLayout;
    private View rootLayout;
    private BounceListView navListView;

    private View awaitUseLayout;
    private View awaitReceiveLayout;
    private View awaitEvaluationLayout;
    private View afterSaleLayout;
    private View followCommentLayout;
    private View sendCommentLayout;

    private TextView awaitUseNumTv;
    private TextView awaitReceiveNumTv;
    private TextView awaitEvaluationNumTv;
    private TextView accountBalanceTv;
    private View accountBalanceLayout;

    private TakePhotoPopWindow photoPopup;
    /**
     * Output file of the pending camera capture; set before launching the camera, read in
     * onTakePhotoResult and cleared once cropping is launched.
     */
    private Uri photoUri;
    /**
     * Temp image handed to the previous crop; deleteLastTmpFile removes it before the field is
     * replaced by the new one.
     */
    private Uri lastCropUri;

    /**
     * Status bar strip cut from the skin image by setStatusBarSkin; initActionBar reuses it while
     * it is non-null and not recycled instead of decoding again.
     */
    private Bitmap topBackgroundBitmap;

    private DialogPlus changeSkinDialog;

    /**
     * Rows of the nav list; a null entry is drawn by NavAdapter as a divider, so indices here plus
     * the two header rows give the click positions in onItemClick.
     */
    private List<NavItem> navItems;
    private NavAdapter navAdapter;

    private String userphone;

    /**
     * Role string from the balance response ("member", "merchant" or "pending" are the values
     * acted on); stays null until that response arrives.
     */
    private String userRole;

    /**
     * Cached content view so the fragment keeps its widgets and list state when onCreateView runs
     * again for the same instance.
     */
    private View rootView;

    private Context mContext;

    /**
     * Snapshot of the application's user info; refreshed in onStart and reloadUserInfo, and
     * updated in place by the points response.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring happen only for the first view; later calls reuse rootView but
        // still reload points and balance below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            // Order matters: initData sets skinConfig and statusBarHeight that initView's
            // setTopBackground uses, and initNavItems must fill navItems before initView builds
            // the adapter on it.
            initData();
            initNavItems();
            initView();
        }
        // 加载积分信息
        loadIntegral();
        // 加载余额
        loadBalance();
        // A reused rootView may still be attached to the container of the previous view; Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the user info each time the fragment becomes visible so the post and comment
        // counts reflect changes made on other screens.
        userInfoEntity = MyApplication.getInstance().getUserInfo();
        sendCommentNumTv.setText(userInfoEntity.getSendcommentnum());
        followCommentNumTv.setText(userInfoEntity.getFollowcommentnum());
        ClickStatistics.sendModuleClick(getActivity(), "mine", null, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for starting activities, building the adapter and showing toasts from callbacks.
        this.mContext = activity;
    }

    private void initData() {
        userInfoEntity = MyApplication.getInstance().getUserInfo();
        // Assumes the hosting activity is MainActivity; the same cast is used for the action bar
        // and status bar calls.
        statusBarHeight = ((MainActivity) getActivity()).getSystemBarConfig().getStatusBarHeight();
        skinConfig = UserPreferences.getInstance(getActivity(), userInfoEntity.getUid());
        userphone = userInfoEntity.getPhone();
        appPreferences = AppPreferences.getInstance(getActivity());
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    public void onResume() {
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "mine");
        super.onResume();
        // Shows the points value held in the application's user info, which loadIntegral's
        // response refreshes.
        updateScoreView(MyApplication.getInstance().getUserInfo());
    }

    /**
     * Hides the activity's action bar and paints the status bar with the skin strip, reusing the
     * cut bitmap when it is still usable and decoding the skin otherwise.
     */
    private void initActionBar() {
        // 隐藏标题栏
        ((MainActivity) getActivity()).hideXTActionBar();
        // 设置状态栏背景皮肤
        if (topBackgroundBitmap != null && !topBackgroundBitmap.isRecycled()) {
            ((MainActivity) getActivity()).setStatusBarDrawable(new BitmapDrawable(topBackgroundBitmap));
        } else {
            // Decodes the skin image and stores a fresh strip in topBackgroundBitmap for the next
            // call.
            setStatusBarSkin(skinConfig.getSkinName());
        }
    }

    /**
     * Requests balance, role and order counts for userphone and applies them on the UI through the
     * listener; errors are received by an empty listener, leaving the previous values on screen.
     */
    private void loadBalance() {
        AccountApi accountApi = new AccountApi();
        BalanceRequestEntity balanceRequestEntity = new BalanceRequestEntity();
        balanceRequestEntity.setUserphone(userphone);
        // The request is only built here; performRequest on the hosting BaseActivity2 at the end
        // of the method sends it.
        Request request = accountApi.getBalance(getContext(), balanceRequestEntity, new Response.Listener<GetBalanceEntity>() {
            @Override
            public void onResponse(GetBalanceEntity response) {
                handleBalance(response);
            }

            public void handleBalance(GetBalanceEntity balanceEntity) {
                if (balanceEntity != null) {
                    //用户角色
                    userRole = balanceEntity.getUserrole();
                    // The balance arrives as text and is shown with two decimals, e.g. "12.5"
                    // gives "￥12.50".
                    double balance = Double.parseDouble(balanceEntity.getBalance());
                    DecimalFormat df = new DecimalFormat("0.00");
                    accountBalanceTv.setText(String.format("￥%s", df.format(balance)));
                    //待使用
                    setTextOrHide(awaitUseNumTv, balanceEntity.getNotusednum());
                    setTextOrHide(awaitReceiveNumTv, balanceEntity.getNotreceivednum());
                    setTextOrHide(awaitEvaluationNumTv, balanceEntity.getNotreviewednum());
                    // 按用户角色追加店铺入口
                    if (!navItems.contains(memberItem) && !navItems.contains(merchantItem)) {
                        // First response for this list: neither store entry is present yet, so the
                        // one matching userRole is appended with its divider.
                        addItem();
                    } else {
                        // When a store entry exists, the entry at size-2 (the store row, followed
                        // by its divider) is compared with the role; on a mismatch both rows are
                        // dropped and the entries for the current role are appended again.
                        if (!userRole.equals(navItems.get(navItems.size() - 2).getTitle())) {
                            // With 14 rows, remove(12) drops the store row leaving 13, then
                            // remove(size-1) is again index 12, the divider, so the list returns
                            // to its 12 base rows.
                            navItems.remove(navItems.size() - 2);
                            navItems.remove(navItems.size() - 1);
                            addItem();
                        }
                    }
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        ((BaseActivity2) getActivity()).performRequest(request);
    }

    /**
     * Counter badge: null, empty or "0" hides the view; any other text, e.g. "3", makes it visible
     * and shows the text as is.
     */
    private void setTextOrHide(TextView tv, String numStr) {
        if (TextUtils.isEmpty(numStr) || "0".equals(numStr)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(numStr);
        }
    }

    /**
     * Appends the store row matching userRole plus a null divider, then refreshes the list; for
     * any other role nothing is appended, though the adapter is still notified.
     */
    private void addItem() {
        if ("member".equals(userRole)) {
            navItems.add(memberItem);
            navItems.add(null);
        } else if ("merchant".equals(userRole) || "pending".equals(userRole)) {
            navItems.add(merchantItem);
            navItems.add(null);
        }
        navAdapter.notifyDataSetChanged();
    }

    /**
     * 加载账户积分信息
     */
    private void loadIntegral() {
        // Fetches points, level and threshold figures; the response updates the points text, the
        // avatar's progress ring and level, and the shared user info so onResume and bindUserInfo
        // see the new numbers.
        AccountApi accountApi = new AccountApi();
        Request request = accountApi.getIntegral(getActivity(), new Response.Listener<GetIntegralEntity>() {
            @Override
            public void onResponse(GetIntegralEntity response) {
                handleIntegral(response);
            }

            public void handleIntegral(GetIntegralEntity getIntegralEntity) {
                //积分
                integralTv.setText(getIntegralEntity.getIntegralnum());
                //进度
                int percent = (int) ((Float.parseFloat(getIntegralEntity.getIntegraltotal()) - Float.parseFloat(getIntegralEntity.getIntegrallastthreshold()))
                        / (Float.parseFloat(getIntegralEntity.getIntegralnextthreshold()) - Float.parseFloat(getIntegralEntity.getIntegrallastthreshold())) * 100);
                // Progress is the share of the current level range already earned: total 150, last
                // threshold 100, next threshold 200 gives (150-100)/(200-100)*100 = 50; the int
                // cast drops any fraction.
                avatarIv.setProgress(percent);
                //等级
                avatarIv.setLevelText(getIntegralEntity.getCurrentlevel());
                // 更新全局用户信息中的积分数据
                userInfoEntity.setIntegraltotal(String.valueOf(getIntegralEntity.getIntegraltotal()));
                userInfoEntity.setIntegralnum(String.valueOf(getIntegralEntity.getIntegralnum()));
                // Writes the updated entity back to the application so other screens and later
                // onStart/onResume calls read the new points.
                MyApplication.getInstance().setUserInfo(userInfoEntity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        ((BaseActivity2) getActivity()).performRequest(request);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every onCreateView, including reuse of the cached view, so the action bar
        // state and user info are re-applied each time.
        initActionBar();
        bindUserInfo();
    }

    /**
     * Base rows at indices 0-11, with dividers (null) at 3, 6, 8 and 10 and the logout row last;
     * store rows are appended after the logout row by addItem.
     */
    private void initNavItems() {
        navItems = new ArrayList<>();
        navItems.add(new NavItem(R.drawable.mine_house_family, getString(R.string.mine_nav_item_home)));
        navItems.add(new NavItem(R.drawable.mine_consume, getString(R.string.mine_nav_item_consume)));
        navItems.add(new NavItem(R.drawable.mine_collection, getString(R.string.mine_nav_item_collection)));
        // null marks a divider row; NavAdapter's getItemViewType turns it into a gray spacer.
        navItems.add(null);
        navItems.add(new NavItem(R.drawable.mine_consume_rule, getString(R.string.mine_nav_item_consume_rule)));
        navItems.add(new NavItem(R.drawable.mine_consume_share, getString(R.string.mine_nav_app_share)));
        navItems.add(null);
        navItems.add(new NavItem(R.drawable.mine_addr_receive, getString(R.string.mine_nav_item_address_manage)));
        navItems.add(null);
        // Empty title: NavAdapter hides the text view and shows only the icon.
        navItems.add(new NavItem(R.drawable.mine_kill, ""));
        navItems.add(null);
        // Not added to navItems here; addItem appends one of them once the role is known.
        memberItem = new NavItem(R.drawable.mine_store_apply, getString(R.string.mine_nav_item_store_apply));
        merchantItem = new NavItem(R.drawable.mine_store_apply, getString(R.string.mine_nav_item_my_store));
        navItems.add(new NavItem(R.drawable.mine_out, "退出登录"));
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because they are attached to the list through addHeaderView
        // below.
        View headerTopView = inflater.inflate(R.layout.view_mine_top, null);
        View headerMiddleView = inflater.inflate(R.layout.view_mine_header_middle, null);

        navListView = (BounceListView) rootView.findViewById(R.id.nav_listView);
        rootLayout = rootView.findViewById(R.id.mine_root_layout);
        topBgIv = (ImageView) rootView.findViewById(R.id.mine_top_bg);
        editTv = (TextView) rootView.findViewById(R.id.mine_edit_tv);

        avatarIv = (CircleProgressImageView) headerTopView.findViewById(R.id.user_avatar_iv);
        userNameTv = (TextView) headerTopView.findViewById(R.id.user_name_tv);
        sendCommentLayout = headerTopView.findViewById(R.id.user_send_comment_num_ly);
        sendCommentNumTv = (TextView) headerTopView.findViewById(R.id.user_send_comment_num_tv);
        followCommentLayout = headerTopView.findViewById(R.id.user_follow_comment_num_ly);
        followCommentNumTv = (TextView) headerTopView.findViewById(R.id.user_follow_comment_num_tv);


        integralTv = (TextView) headerMiddleView.findViewById(R.id.user_score_tv);
        lookBillTv = (TextView) headerMiddleView.findViewById(R.id.mine_middle_look_bill);

        scoreLayout = headerMiddleView.findViewById(R.id.user_score_layout);
        awaitUseLayout = headerMiddleView.findViewById(R.id.mine_await_use_layout);
        awaitUseNumTv = (TextView) headerMiddleView.findViewById(R.id.mine_await_use_num);
        awaitReceiveLayout = headerMiddleView.findViewById(R.id.mine_await_receive_layout);
        awaitReceiveNumTv = (TextView) headerMiddleView.findViewById(R.id.mine_await_receive_num);
        awaitEvaluationLayout = headerMiddleView.findViewById(R.id.mine_await_evaluation_layout);
        awaitEvaluationNumTv = (TextView) headerMiddleView.findViewById(R.id.mine_await_evaluation_num);
        afterSaleLayout = headerMiddleView.findViewById(R.id.mine_await_after_sale_layout);
        accountBalanceLayout = headerMiddleView.findViewById(R.id.mine_account_balance_layout);
        accountBalanceTv = (TextView) headerMiddleView.findViewById(R.id.account_balance_tv);

        // Header rows take list positions 0 and 1, so navItems index i is reported as position i+2
        // in onItemClick.
        navListView.addHeaderView(headerTopView);
        // Added as not selectable, so taps on the middle header never reach onItemClick; its child
        // layouts have their own click listeners set below.
        navListView.addHeaderView(headerMiddleView, null, false);

        // The adapter holds the same navItems list, so addItem and the removals in loadBalance
        // only need notifyDataSetChanged to show.
        navAdapter = new NavAdapter(navItems, mContext);
        navListView.setAdapter(navAdapter);
        navListView.setOnItemClickListener(this);
        navListView.setOnItemLongClickListener(this);
        // Row separation comes from the null divider rows instead of the list's own dividers.
        navListView.setDividerHeight(0);
        avatarIv.setOnClickListener(this);

        editTv.setOnClickListener(this);
        // 设置入口
        rootView.findViewById(R.id.mine_settings_iv).setOnClickListener(this);
        lookBillTv.setOnClickListener(this);

        awaitUseLayout.setOnClickListener(this);
        awaitReceiveLayout.setOnClickListener(this);
        awaitEvaluationLayout.setOnClickListener(this);
        afterSaleLayout.setOnClickListener(this);
        accountBalanceLayout.setOnClickListener(this);

        // Needs statusBarHeight and skinConfig from initData to split the skin image.
        setTopBackground(skinConfig.getSkinName());
    }

    //显示积分数据
    private void updateScoreView(UserInfoEntity userInfo) {
        // Only the points text is refreshed here; the level progress is set by bindUserInfo and
        // loadIntegral.
        integralTv.setText(userInfo.getIntegralnum());
    }

    private void bindUserInfo() {
        userNameTv.setText(userInfoEntity.getNickname());
        int sexId;
        // Any value other than "男" (male), including null, selects the female icon.
        if ("男".equals(userInfoEntity.getSex())) {
            sexId = R.drawable.ic_male;
        } else {
            sexId = R.drawable.ic_female;
        }
        userNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, sexId, 0);
        integralTv.setText(userInfoEntity.getIntegralnum());
        // 积分详情点击事件
        scoreLayout.setOnClickListener(this);
        //积分进度
        int percent = (int) ((Float.parseFloat(userInfoEntity.getIntegraltotal()) - Float.parseFloat(userInfoEntity.getIntegrallastthreshold()))
                / (Float.parseFloat(userInfoEntity.getIntegralnextthreshold()) - Float.parseFloat(userInfoEntity.getIntegrallastthreshold())) * 100);
        // Same range formula as in loadIntegral, here using the cached user info so the ring is
        // filled before the network response.
        avatarIv.setProgress(percent);
        avatarIv.setLevelText(userInfoEntity.getCurrentlevel());
        // Loads the avatar image for the stored path, with 80.0F passed as the size argument.
        ImageDisplayHelper.displayAvatar(avatarIv, userInfoEntity.getHeadphoto(), 80.0F);

        // An empty or missing count is shown as "0"; onStart later sets the raw value without this
        // fallback.
        sendCommentNumTv.setText(TextUtils.isEmpty(userInfoEntity.getSendcommentnum()) ? "0" : userInfoEntity.getSendcommentnum());
        sendCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MyPostActivity.class);
                i.putExtra("uid", userInfoEntity.getUid());
                mContext.startActivity(i);
            }
        });
        followCommentNumTv.setText(TextUtils.isEmpty(userInfoEntity.getFollowcommentnum()) ? "0" : userInfoEntity.getFollowcommentnum());
        followCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MyCommentsActivity.class);
                i.putExtra("uid", userInfoEntity.getUid());
                mContext.startActivity(i);
            }
        });
    }

    /**
     * Builds a center-crop matrix: scale by the factor that makes the drawable cover the padded
     * view area, then shift it so the overflow is split evenly on both sides.
     */
    private Matrix computeCenterCropMatrix(ImageView imageView) {
        Matrix matrix = new Matrix();

        Drawable d = imageView.getDrawable();
        int dWidth = d.getIntrinsicWidth();
        int dHeight = d.getIntrinsicHeight();

        // Forces a measure pass so getMeasuredWidth/Height are available even before layout.
        ViewUtils.measureView(imageView);

        int vWidth = imageView.getMeasuredWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vHeight = imageView.getMeasuredHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();

        float dx, dy, scale;
        // Scale to fill the view, cropping the dimension with the greater ratio.
        if (dWidth * vHeight > vWidth * dHeight) {
            // Drawable 400x200 in a 100x100 view: 400*100 > 100*200, so scale is 100/200 = 0.5 and
            // dx is (100-400*0.5)*0.5 = -50, cutting 50px from each side.
            scale = (float) vHeight / (float) dHeight;
            dx = (vWidth - dWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = (float) vWidth / (float) dWidth;
            dx = 0;
            dy = (vHeight - dHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating toward zero, so -50 becomes
        // (int)(-49.5) = -49.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        return matrix;
    }

    /**
     * 设置状态栏背景
     */
    private void setStatusBarSkin(String skinName) {
        // Only on devices where DensityUtils reports translucent status support; it decodes the
        // skin resource, cuts the top statusBarHeight rows as the status bar background and keeps
        // that strip in topBackgroundBitmap.
        Bitmap bitmap = null;
        if (DensityUtils.supportsTranslucentStatus()) {
            try {
                int resId = MyApplication.getInstance().getSkinBackground(skinName);
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
                // The strip spans the full image width and exactly statusBarHeight rows, matching
                // the part setTopBackground skips.
                if (bitmap != null) {
                    // 获取顶部状态栏背景，设置给状态栏
                    topBackgroundBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), statusBarHeight);
                    ((MainActivity) getActivity()).setStatusBarDrawable(new BitmapDrawable(topBackgroundBitmap));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            } finally {
                // The full decoded image is recycled once the strip has been cut; the strip is a
                // separate bitmap kept in topBackgroundBitmap.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 设置页面顶部背景
     */
    private void setTopBackground(String skinName) {
        // With translucent status, shows the skin image minus its top statusBarHeight rows, so the
        // status bar strip and the page background join into one picture.
        if (DensityUtils.supportsTranslucentStatus()) {
            Bitmap bitmap = null;
            try {
                int resId = MyApplication.getInstance().getSkinBackground(skinName);
                bitmap = BitmapFactory.decodeResource(getResources(), resId);
                if (bitmap != null) {
                    // Cuts from row statusBarHeight down to the bottom: for a 600px-high image and
                    // a 75px status bar this keeps rows 75-599, 525 rows in total.
                    Bitmap topBackground = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight);
                    topBgIv.setImageBitmap(topBackground);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } else {
            // Without translucent status the status bar is not painted, so the whole image goes to
            // the top background.
            try {
                int resId = MyApplication.getInstance().getSkinBackground(skinName);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                if (bitmap != null) {
                    topBgIv.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the two header rows: 2-4 are navItems 0-2, 6-7 are 4-5, 9 is 7, 11 is
        // 9, 13 is the logout row and 14 the appended store row; divider positions (5, 8, 10, 12)
        // fall to default.
        switch (position) {
            case 6:
                //积分
                String url = String.format(ApiUrls.pointInfoUrl + "?userid=%s", MyApplication.getInstance().getUserInfo().getUid());
                startActivity(ScoreWebViewActivity.createIntent(getActivity(), url));
                break;

            case 11:
                startPeoActivity(EXTRA_USER_TAG, TAG_FOLLOW_COMMENT);
                break;
            case 9:
                startPeoActivity(EXTRA_USER_TAG, TAG_SEND_COMMENT);
                break;
            case 4:
                startPeoActivity(EXTRA_USER_TAG, TAG_SCORE_DETAIL);
                break;
            case 14:
                // Depends on userRole from the balance response; before it arrives (null) the last
                // branch shows a failure toast.
                if ("member".equals(userRole)) {
                    startPeoActivity(EXTRA_USER_TAG, TAG_STORE_PENDING);//入驻申请
                } else if ("pending".equals(userRole)) {
                    Toast.makeText(mContext, getString(R.string.mine_nav_store_apply), Toast.LENGTH_SHORT).show();
                } else if ("merchant".equals(userRole)) {
                    startPeoActivity(EXTRA_USER_TAG, TAG_MERCHANT);//我的店铺
                } else {
                    Toast.makeText(mContext, "请求失败！稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;

            case 7:
                //分享应用
                ShareEntity shareEntity = new ShareEntity();
                // Empty id with fixed title and content; the third argument to ShareHelper.share
                // is passed through unchanged.
                shareEntity.setId("");
                shareEntity.setContent("幸会观音山客户端");  //分享的内容
                shareEntity.setTitle("幸会观音山");  //设置分享标题
                ShareHelper.share(getContext(), shareEntity, 6);
                break;

            case 2:
                startActivityIfHouseOwner(MyFamilyActivity.class);
                break;
            case 3:
                startActivity(new Intent(getActivity(), IntegralDetailActivity.class));
                break;
            // Asks for confirmation: the first callback only dismisses the dialog, the second
            // records a "cancel" analytics event, dismisses and then logs out.
            case 13:
                ((MainActivity) getActivity()).showPromptDialog(getString(R.string.title_tips), getString(R.string.prompt_logout_str), getString(R.string.action_confirm), getString(R.string.action_cancel), new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "cancel");
                        sweetAlertDialog.dismissWithAnimation();
                        logout();
                    }
                });
                break;
            // Divider rows and positions without a case do nothing.
            default:
                break;
        }
    }

    private void logout() {
        // The phone is read before myApplication.logout so it can be handed to the login screen.
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        String phone = myApplication.getUserInfo().getPhone();
        myApplication.logout(null);
        startActivity(LoginActivity.newIntent(getContext(), phone));
    }

    private void startActivityIfHouseOwner(Class activityClass) {
        // Users whose house-owner flag is "0" are sent to CompleteInfoActivity instead of the
        // requested screen; any other value opens the requested class.
        if ("0".equals(MyApplication.getInstance().getUserInfo().getIshouseowner())) {
            startActivity(new Intent(getActivity(), CompleteInfoActivity.class));
        } else {
            startActivity(new Intent(getActivity(), activityClass));
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the top header, so a long press on it opens the skin picker.
        if (position == 0) {
            showChangeSkinDialog();
        }
        // Returns false, reporting the long press as not consumed.
        return false;
    }

    private void showChangeSkinDialog() {
        // The dialog is created once and reused; its two buttons are routed to this fragment's
        // onClick.
        if (changeSkinDialog == null) {
            View holderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_change_skin_dialog, null);
            changeSkinDialog = DialogPlus.newDialog(getActivity()).setContentHolder(new ViewHolder(holderView)).setCancelable(true).create();
            View dialogView = changeSkinDialog.getHolderView();
            dialogView.findViewById(R.id.change_skin_btn).setOnClickListener(this);
            dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        }
        changeSkinDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id for the headers, the settings icon and the skin dialog buttons; list
        // rows go through onItemClick instead.
        switch (v.getId()) {
            case R.id.mine_edit_tv:
                startActivityForResult(EditInfoActivity.newIntent(getActivity(), userInfoEntity.getPhone(), userInfoEntity.getSex(), userInfoEntity.getNickname(), userInfoEntity.getHeadphoto(), userInfoEntity.getIdcard()), REQUEST_EDIT_INFO);
                break;
            case R.id.mine_settings_iv:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.change_skin_btn:
                // Dismisses before launching the preview; the chosen skin comes back as
                // REQUEST_CHANGE_SKIN in onActivityResult.
                changeSkinDialog.dismiss();
                Intent intent = new Intent(getActivity(), SkinPreviewActivity.class);
                startActivityForResult(intent, REQUEST_CHANGE_SKIN);
                break;
            case R.id.cancel_btn:
                changeSkinDialog.dismiss();
                break;
            case R.id.mine_middle_look_bill:
                //查看账单
                startPeoActivity(EXTRA_USER_TAG, TAG_SCORE_BILL);
                break;
            case R.id.mine_await_use_layout:
                //跳转到待使用页面
                startPeoActivity(EXTRA_USER_TAG, TAG_AWAIT_USE);
                break;
            case R.id.mine_await_receive_layout:
                //跳转到待收货
                startPeoActivity(EXTRA_USER_TAG, TAG_AWAIT_RECEIVE);
                break;
            case R.id.mine_await_evaluation_layout:
                //待评价
                startPeoActivity(EXTRA_USER_TAG, TAG_AWAIT_EVALUATION);
                break;
            case R.id.mine_await_after_sale_layout:
                //售后
                startPeoActivity(EXTRA_USER_TAG, TAG_AWAIT_AFTER_SALE);
                break;
            case R.id.user_score_layout:
                //积分详情
                startActivity(new Intent(getActivity(), IntegralDetailActivity.class));
                break;
            case R.id.user_avatar_iv:
                // Nothing opens when the user has no avatar path; otherwise the full URL is the
                // OSS bucket base plus the stored path.
                String path = MyApplication.getInstance().getUserInfo().getHeadphoto();
                if (!TextUtils.isEmpty(path)) {
                    String remotePath = ApiUrls.ossBucketUrl + path;
                    // Prefers the copy in the image loader's disk cache, opening it by file Uri;
                    // only when it is absent is the remote URL passed to the viewer.
                    File imageFile = DiskCacheUtils.findInCache(remotePath, ImageLoader.getInstance().getDiskCache());
                    if (imageFile != null && imageFile.exists()) {
                        Uri uri = Uri.fromFile(imageFile);
                        startActivity(ShowBigImageActivity.createIntentWithUri(getActivity(), uri));
                    } else {
                        startActivity(ShowBigImageActivity.createIntentWithRemotePath(getActivity(), remotePath));
                    }
                }
                break;
            default:
                break;
        }
    }


    private void startPeoActivity(String tag, int code) {
        // The code is stored as an int extra under the given key, so the receiving screen must
        // read it as an int with EXTRA_USER_TAG.
        Intent it = new Intent(getActivity(), PeoActivity.class);
        it.putExtra(tag, code);
        startActivity(it);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless RESULT_OK; the pick, crop and skin cases also need a non-null
        // Intent because they read extras from it.
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    onTakePhotoResult();
                }
                break;
            case REQUEST_PICK_PHOTO:
                // Gallery picks return the image Uri in the Intent, which onPickPhotoResult copies
                // and crops.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onPickPhotoResult(data);
                }
                break;
            case REQUEST_CROP_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The crop screen returns a file path as text, which is decoded and shown
                    // directly in the avatar.
                    String cropResult = data.getStringExtra("crop_bitmap");
                    Bitmap cropBitmap = BitmapFactory.decodeFile(cropResult);
                    avatarIv.setImageBitmap(cropBitmap);
                }
                break;
            case REQUEST_CHANGE_SKIN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 更改皮肤
                    String selectedSkin = data.getStringExtra("result_skin_resource");
                    // Both parts of the new skin are redrawn: the status bar strip first, then the
                    // page background below it.
                    setStatusBarSkin(selectedSkin);
                    setTopBackground(selectedSkin);
                }
                break;
            case REQUEST_EDIT_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    // Edits are saved elsewhere; this re-reads the application's user info and
                    // re-binds the header.
                    reloadUserInfo();
                }
                break;
        }
    }

    /**
     * 重新加载用户信息
     */
    private void reloadUserInfo() {
        // Takes a fresh copy from the application before binding, so the header matches what the
        // edit screen stored.
        userInfoEntity = MyApplication.getInstance().getUserInfo();
        bindUserInfo();
    }


    private void showPhotoPopup() {
        // Built once with full-screen size and a translucent backdrop; listeners are attached only
        // at creation.
        if (photoPopup == null) {
            photoPopup = new TakePhotoPopWindow(getActivity());
            photoPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            photoPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            photoPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gl_layout_bg_color_alpha)));
            photoPopup.setFocusable(true);
            photoPopup.setOutsideTouchable(false);
            bindPhotoPopupListeners();
        }
        // Shown at the bottom of rootLayout; update() applies the size and focus settings to the
        // shown window.
        photoPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        photoPopup.update();
    }

    private void bindPhotoPopupListeners() {

        // 拍照
        photoPopup.setTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Creates a temp file for the camera to write into; a null file shows a toast and
                // an exception shows the sdcard toast, and in both cases the camera is not opened.
                String path = DensityUtils.getFilePath(AppConstants.FileType.FILE_TYPE_TMP);

                try {
                    File file = DensityUtils.createFile(path);
                    if (file != null) {
                        // Stored before launching so onTakePhotoResult can find the captured file.
                        MineFragment.this.photoUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(MineFragment.this.getActivity(), "文件创建失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Log.e("takePhoto", e.getMessage(), e);
                    if (getActivity() != null) {
                        Toast.makeText(MineFragment.this.getActivity(), "未检测到sdcard，请先插入sdcard", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // 从相册选择
        photoPopup.setPickPhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
                // Opens the gallery limited to images; the result arrives as REQUEST_PICK_PHOTO.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        });
    }

    private void onTakePhotoResult() {
        // A capture result without a stored output Uri throws instead of continuing.
        if (this.photoUri == null) {
            throw new RuntimeException("photo cannot be created.");
        }

        // The camera already wrote the image into this file, so cropPickedImage skips its copy
        // step.
        File photoFile = new File(photoUri.getPath());

        // 剪裁照片
        cropPickedImage(photoFile, photoUri);
    }

    private void onPickPhotoResult(Intent data) {
        Uri uri = data.getData();
        // Creates a fresh temp file as the copy target; null and exceptions are handled as in the
        // camera listener.
        String path = DensityUtils.getFilePath(AppConstants.FileType.FILE_TYPE_TMP);
        try {
            File file = DensityUtils.createFile(path);
            if (file != null) {
                // 将照片拷贝到tmp中，然后剪裁
                cropPickedImage(file, uri);
            } else {
                if (mContext != null) {
                    Toast.makeText(mContext, "文件创建失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "StatusAuthActivity processPickPhoto" + e.getMessage(), e);
            if (mContext != null) {
                Toast.makeText(mContext, "未检测到sdcard，请先插入sdcard", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void cropPickedImage(final File dist, final Uri pickedImage) {
        ((BaseActivity2) getActivity()).showProgressDialog("正在处理", false);
        // Decoding and writing the image runs off the UI thread while the progress dialog is
        // shown; the crop screen is launched back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // 将源文件复制到裁剪用的文件中
                    if (!dist.exists()) {
                        // Copy only happens when the target file does not exist yet: the image
                        // behind the Uri is decoded and written as PNG.
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), pickedImage);
                        ImageUtil.writePng(bitmap, dist);
                    }
                    // UI work must run on the main thread: the progress dialog is removed and
                    // CropImageActivity is started with the copied file and 80, 80 as arguments.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity2) getActivity()).removeProgressDialog();
                            Uri uri = Uri.fromFile(dist);
                            // 调用剪裁界面
                            Intent intent = new Intent(getActivity(), CropImageActivity.class);
                            intent.putExtras(CropImageActivity.createArguments(uri, 80, 80));
                            startActivityForResult(intent, REQUEST_CROP_PHOTO);
                            // 删除上一次的图片
                            deleteLastTmpFile();
                            // The previous temp file is deleted just before this field is
                            // replaced; reversing the two steps would delete the file just handed
                            // to the crop screen.
                            MineFragment.this.lastCropUri = uri;
                            // Clears the capture Uri so a later capture result must come from a
                            // new camera launch.
                            MineFragment.this.photoUri = null;
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    // The decoded source is recycled after the PNG is written; for a camera
                    // capture nothing was decoded and bitmap stays null.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }).start();
    }

    /**
     * 删除上一次的临时剪裁
     */
    private void deleteLastTmpFile() {
        // Does nothing until a crop has been launched once.
        if (this.lastCropUri != null) {
            File file = new File(lastCropUri.getPath());
            if (file.exists()) {
                Log.d(TAG, "deleteLastTmpFile :" + file.getPath());
                file.delete();
            }
        }
    }

    private void deleteCurrentTmpFile() {
        // Deletes the file behind the pending capture Uri when it exists.
        if (this.photoUri != null) {
            File file = new File(photoUri.getPath());
            if (file.exists()) {
                Log.d(TAG, "deleteCurrentTmpFile :" + file.getPath());
                file.delete();
            }
        }
    }

    /**
     * nav list item 子项
     */
    private class NavItem {
        /**
         * Drawable resource id; NavAdapter hides the icon when this is -1.
         */
        private int iconRes;        // 图标
        private String title;

        public NavItem(@DrawableRes int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Renders navItems, treating null entries as gray divider rows and all others as
     * icon-and-title rows.
     */
    private static class NavAdapter extends BaseListAdapter<NavItem> {

        private static final int VIEW_TYPE_ITEM = 1;
        private static final int VIEW_TYPE_DIVIDER = 2;
        /**
         * ListView needs every view type to lie in 0..count-1; the types used are 1 and 2, so the
         * count is 3.
         */
        private static final int VIEW_TYPE_COUNT = 3;

        protected NavAdapter(List<NavItem> dataList, Context context) {
            super(dataList, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView = convertView;
            // Rows are recycled per view type, so convertView here is either null or a view made
            // earlier for the same type.
            switch (getItemViewType(position)) {
                case VIEW_TYPE_ITEM:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_nav_item, parent, false);
                    }
                    TextView nameTv = (TextView) findView(convertView, R.id.item_name);
                    ImageView iconIv = (ImageView) findView(convertView, R.id.item_icon);
                    NavItem navItem = (NavItem) getItem(position);
                    if (navItem != null) {
                        if (!TextUtils.isEmpty(navItem.getTitle())) {
                            nameTv.setVisibility(View.VISIBLE);
                            nameTv.setText(navItem.getTitle());
                        } else {
                            nameTv.setVisibility(View.GONE);
                            nameTv.setText("");
                        }
                        // Both branches set visibility because a recycled row may carry the state
                        // of another item.
                        if (navItem.getIconRes() != -1) {
                            iconIv.setVisibility(View.VISIBLE);
                            iconIv.setBackgroundResource(navItem.getIconRes());
                        } else {
                            iconIv.setVisibility(View.GONE);
                        }
                    }
                    returnView = convertView;
                    break;

                case VIEW_TYPE_DIVIDER:
                    // A recycled divider is returned unchanged; a new one is a TextView holding
                    // one space, so it gets the height of one text line on a gray background.
                    if (convertView == null) {
                        TextView divider = new TextView(getContext());
                        divider.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        divider.setLayoutParams(params);
                        divider.setText(" ");
                        returnView = divider;
                    }
                    break;
            }
            return returnView;
        }

        @Override
        public int getItemViewType(int position) {
            // null entries become dividers, all others items; this also drives the view recycling
            // in getView.
            return getList().get(position) == null ? VIEW_TYPE_DIVIDER : VIEW_TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }
    }
}
