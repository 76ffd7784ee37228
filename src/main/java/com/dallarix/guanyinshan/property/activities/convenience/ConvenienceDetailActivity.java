/*
 * Shows one convenience-service listing: an image slider, the name, working hours, phone and call
 * count, address, an HTML description that can be toggled, a good-review count, and below that a
 * paged list of user comments. onCreate reads the listing rid from the intent, builds the header
 * views, and requests the listing detail. The detail response then starts the first comment page
 * and fills the header. Pull-to-refresh reloads the first comment page and load-more appends the
 * next page to the shared responses list that the adapter shows. Posting a comment, dialing a
 * number and leaving the screen update the on-screen counts locally and return them to the caller
 * with result code 8000.
 */
package com.dallarix.guanyinshan.property.activities.convenience;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.helper.base.BaseListAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.activities.common.CommonWebViewClient;
import com.dallarix.guanyinshan.property.activities.common.reply.WriteReplyStarView;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.convenience.CallTelApi;
import com.dallarix.guanyinshan.property.convenience.ConvenienceDetailApi;
import com.dallarix.guanyinshan.property.convenience.ConvenienceMessageDetailApi;
import com.dallarix.guanyinshan.property.convenience.ConvenienceSendApi;
import com.dallarix.guanyinshan.property.entities.ContentDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceMessageDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CallTelRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceDetailMsgRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceDetailRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.ConvenienceSendRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreContainer;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreHandler;
import com.dallarix.guanyinshan.property.views.loadmore.LoadMoreListViewContainer;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the StarEvaluateListener for the reply bar, so onEvaluate receives the text and
 * star count the user submits.
 */
public class ConvenienceDetailActivity extends BaseActivity implements WriteReplyStarView.StarEvaluateListener, Drillable {
    private static final String TAG = ConvenienceDetailActivity.class.getSimpleName();

    /**
     * Read from the launching extras and only handed back unchanged in the 8000 result.
     */
    private String change;
    private String rid;
    private SliderLayout             mSlider;
    private TextView nameText;
    private TextView         timeText;
    private TextView         callNumText;
    private TextView         addressText;
    private TextView         describeToggleText;
    private WebView           describeWebView;
    private TextView         commentNumText;
    private TextView         goodNumText;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private PtrClassicFrameLayout     mPtrFrameLayout;
    private ListView                  listView;
    private WriteReplyStarView        replyStarView;
    /**
     * The list the adapter displays. A first-page load replaces this reference, and load-more and
     * new comments mutate it in place.
     */
    private List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> responses  = new ArrayList<>();
    /**
     * Two-state toggle for the description: "" shows the WebView hidden; "closed" shows it
     * visible.
     */
    private String                    describeState = "";
    /**
     * Longitude/latitude pieces from locationxy; the empty default makes the address click fall
     * through to the "no address" toast until a value containing a comma arrives.
     */
    private String[]                  locationParts = new String[0];
    private ConvenienceDetailAdapter      adapter;
    private ImageView shareImage;
    /**
     * Null until the detail request succeeds. Later click handlers, onResume and onActivityResult
     * all read it.
     */
    ConvenienceMessageDetailResponseEntity messageDetail;

    private ArrayList<View> headerViews;

    private UserInfoEntity userInfo;

    private ConvenienceMessageDetailApi messageApi = new ConvenienceMessageDetailApi();
    private ConvenienceDetailApi        detailApi  = new ConvenienceDetailApi();
    private CallTelApi                  callApi    = new CallTelApi();
    private ConvenienceSendApi          sendApi    = new ConvenienceSendApi();


    /**
     * Builds a bare Intent carrying only the given id as the "rid" extra; it names no target
     * component.
     */
    @Override
    public Intent makeDrillIntent(String id) {
        String rid = id;
        Intent intent = new Intent();
        intent.putExtra("rid", rid);
        return intent;
    }

    private String isDrill  = "";
    private String drillType = "";

    /**
     * Intent extras take precedence; the saved-state bundle is used only when the intent carries
     * no extras. rid may stay null if neither bundle provides it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras() == null ? savedInstanceState : getIntent().getExtras();
        if(bundle != null) {
            change = bundle.getString("change");
            rid = bundle.getString("rid");
            isDrill = bundle.getString("isdrill");
            drillType = bundle.getString("drill_type");
        }
        // initView must run after the content view is set, because it looks up the list and
        // pull-to-refresh views from that layout.
        setXTContentView(R.layout.activity_convenience_detail);
        userInfo = MyApplication.getInstance().getUserInfo();
        initView();
        requestRefreshData(rid);
    }

    /**
     * Records a module click every time the screen becomes visible. rid and drill_type are
     * attached only when the screen was opened with isdrill "Y".
     */
    @Override
    protected void onStart() {
        super.onStart();
        if("Y".equals(isDrill)) {
            ClickStatistics.sendModuleClick(this, "conveniencedetailapi", rid, drillType);
        } else {
            ClickStatistics.sendModuleClick(this, "conveniencedetailapi", null, null);
        }
    }

    /**
     * Pauses the banner while the screen is hidden; onResume restarts it only when real photos
     * exist.
     */
    @Override
    public void onStop() {
        super.onStop();
        /*banner停止滚动*/
        mSlider.stopAutoCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The placeholder slide used when there are no photos is never auto-cycled, so the photo
        // check is repeated here before restarting.
        if (mSlider != null && messageDetail != null && messageDetail.getPhotos() != null && messageDetail.getPhotos().size() > 0) {
            mSlider.startAutoCycle();
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }
    /*加载评论信息*/
    private void loadComments(final String rid, final String pidt, final String ptarget, String pnum) {
        // Loads one page of comments. ptarget "first" replaces the whole list and "load" appends
        // to it. The first page passes pidt "-1", while load-more passes the rid of the last
        // loaded comment. pnum is the page size, always "15" in the calls shown.
        ConvenienceDetailRequestEntity entity = new ConvenienceDetailRequestEntity();
        entity.setRid(rid);
        entity.setPidt(pidt);
        entity.setPtarget(ptarget);
        entity.setPnum(pnum);

        // performRequest hands the Volley request to the base activity; failures only show an
        // error message and leave the list as it was.
        performRequest(detailApi.getConvenienceDetail(this, entity, new GSonRequest.Callback<ConvenienceDetailResponseEntity>() {
            @Override
            public void onResponse(ConvenienceDetailResponseEntity response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }

            public void handleResponse(ConvenienceDetailResponseEntity response) {
                // An empty page ends load-more with no further pages, or just closes the refresh
                // spinner on a first-page load. For a first-page load the previous comments remain
                // visible.
                if (response.getList().size() == 0) {
                    if (ptarget.equals("load")) {
                        loadMoreListViewContainer.loadMoreFinish(false, false);
                    } else if (ptarget.equals("first")) {
                        mPtrFrameLayout.refreshComplete();
                    }
                } else {
                    // A new adapter is needed here because the old one still wraps the previous
                    // list object that responses pointed to.
                    if (ptarget.equals("first")) {
                        responses = response.getList();
                        adapter = new ConvenienceDetailAdapter(responses, ConvenienceDetailActivity.this);
                        listView.setAdapter(adapter);
                        mPtrFrameLayout.refreshComplete();
                    } else if (ptarget.equals("load")) {
                        // Appends to the same list object the current adapter holds, so
                        // notifyDataSetChanged below is enough to show the new rows.
                        responses.addAll(response.getList());
                        loadMoreListViewContainer.loadMoreFinish(false, true);
                    }
                    // After either branch the adapter is non-null, so the notify path runs. It
                    // redraws the list for both first and load pages.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter = new ConvenienceDetailAdapter(responses, ConvenienceDetailActivity.this);
                        listView.setAdapter(adapter);
                    }
                }
            }
        }));
    }

    /**
     * Fetches the listing detail behind a full-screen loading view. On failure the error view's
     * reload button simply repeats this same call with the same rid.
     */
    private void requestRefreshData(final String rid) {
        onShowLoadingView();
        ConvenienceDetailMsgRequestEntity requestEntity = new ConvenienceDetailMsgRequestEntity();
        requestEntity.setRid(rid);
        performRequest(messageApi.getConvenienceMessageDetail(this, requestEntity, new GSonRequest.Callback<ConvenienceMessageDetailResponseEntity>() {
            @Override
            public void onResponse(ConvenienceMessageDetailResponseEntity response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        requestRefreshData(rid);
                    }
                });
            }

            public void handleResponse(final ConvenienceMessageDetailResponseEntity response) {
                // A null response leaves the header empty but still clears the loading view below.
                if (response != null) {
                    // The first comment page is requested before the header is filled, so the two
                    // responses may arrive in either order.
                    loadComments(rid, "-1", "first", "15");
                    messageDetail = response;

                    // Each photo path is appended to the OSS bucket base URL, and the default
                    // image covers both the loading and failed states.
                    if (messageDetail.getPhotos() != null && messageDetail.getPhotos().size() > 0) {
                        for (String photo : messageDetail.getPhotos()) {
                            DefaultSliderView slider = new DefaultSliderView(
                                    ConvenienceDetailActivity.this);
                            slider
                                    .image(ApiUrls.ossBucketUrl + photo)
                                    .empty(R.drawable.default_convenience_detail_image)
                                    .error(R.drawable.default_convenience_detail_image)
                                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);

                            mSlider.addSlider(slider);
                        }
                    } else {
                        // Without photos a single local placeholder slide is shown, with no
                        // indicator dots and no auto-cycling.
                        DefaultSliderView slider = new DefaultSliderView(
                                ConvenienceDetailActivity.this);
                        slider
                                .image(R.drawable.default_convenience_detail_image)
                                .empty(R.drawable.default_convenience_detail_image)
                                .error(R.drawable.default_convenience_detail_image)
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                        mSlider.addSlider(slider);
                        mSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                        mSlider.stopAutoCycle();
                    }

                    nameText.setText(messageDetail.getTitle());

                    // Working hours are the text after the first colon of descpt. For example,
                    // "Mon-Fri:9:00-18:00" has its first ':' at index 7, so the label gets
                    // "9:00-18:00". Without a colon the hours text is left unchanged.
                    if (!TextUtils.isEmpty(messageDetail.getDescpt()) && messageDetail.getDescpt().contains(":")) {
                        int workDay = messageDetail.getDescpt().indexOf(":");
                        String workTime = messageDetail.getDescpt().substring(workDay + 1);
                        timeText.setText(String.format("工作时间：%s", workTime));
                    }

                    // 拨打电话
                    List<String> telNums = new ArrayList<>();
                    telNums.add(messageDetail.getTel());
                    // The click reads the phone from messageDetail when tapped, but showCallDialog
                    // caches its dialog, so the number list is built only on the first successful
                    // open.
                    callNumText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCallDialog(messageDetail.getTel());
                        }
                    });

                    addressText.setText(messageDetail.getAddress());
                    // 获取经纬度
                    if (messageDetail.getLocationxy() != null && messageDetail.getLocationxy().contains(",")) {
                        // For example, "116.40,39.90" splits into two parts, which enables the map
                        // launch below.
                        locationParts = messageDetail.getLocationxy().split(",");
                    }
                    addressText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The map screen is opened only when locationxy is non-empty, split
                            // into at least two parts, and neither part is the literal text
                            // "null". Every other case shows the same "no address, please phone"
                            // toast.
                            if (TextUtils.isEmpty(messageDetail.getLocationxy())) {
                                showToast("没有相关地址，请电话咨询！", Toast.LENGTH_LONG);
                            } else if (locationParts.length > 1 && !"null".equals(locationParts[0]) && !"null".equals(locationParts[1])) {
                                Intent intent = new Intent(ConvenienceDetailActivity.this, BaiduMapActivity.class);
                                intent.putExtra("latLng", messageDetail.getLocationxy());
                                intent.putExtra("name", messageDetail.getTitle());
                                intent.putExtra("address", messageDetail.getAddress());
                                startActivity(intent);
                            } else {
                                showToast("没有相关地址，请电话咨询！", Toast.LENGTH_LONG);
                            }

                        }
                    });

                    //简介
                    if (messageDetail.getDetailurl() != null && !"".equals(messageDetail.getDetailurl())) {
                        // The detailurl value is loaded as inline HTML markup, not navigated to as
                        // a URL.
                        describeWebView.loadData(messageDetail.getDetailurl(), "text/html; charset=UTF-8",null);
                    }

                    // Called once at load, this flips describeState from "" to "closed", so the
                    // description starts visible. When there is no description, it shows the "no
                    // description" toast right away.
                    updateDescribe();
                    describeToggleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateDescribe();
                        }
                    });
                    String msg;
                    // An empty telnum is shown as "0人拨打"; otherwise the server count is used with
                    // a trailing space.
                    if (TextUtils.isEmpty(messageDetail.getTelnum())) {
                        msg = "0" + "人拨打";
                    } else {
                        msg = messageDetail.getTelnum() + "人拨打 ";
                    }
                    // A string's index within itself is 0, so the grey background span always
                    // covers the whole label.
                    int start = msg.indexOf(msg);
                    int end = msg.length();
                    SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                    builder.setSpan(new BackgroundColorSpan(0xfff2f2f2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    callNumText.setText(builder);
                    // The comment count is shown as the raw server string, and onEvaluate later
                    // parses this text back to an int.
                    commentNumText.setText(messageDetail.getCommentnum());
                    Log.i("goodnum",messageDetail.getGoodnum()+"/n"+messageDetail.getDetailurl());
                    int goodNum=0;
                    // A null or empty goodnum counts as 0. Other values go through
                    // Integer.valueOf, which throws NumberFormatException on non-numeric text.
                    if (messageDetail.getGoodnum() != null && !"".equals(messageDetail.getGoodnum())) {
                        goodNum = Integer.valueOf(messageDetail.getGoodnum());
                    }
                    goodNumText.setText(String.valueOf(goodNum) + "个好评");

                    // Shares the listing rid and its title as content, under the fixed title
                    // "便民生活" and type 2, through ShareHelper.
                    shareImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareEntity shareEntity = new ShareEntity();
                            shareEntity.setId(rid);
                            shareEntity.setContent(messageDetail.getTitle());
                            shareEntity.setTitle("便民生活");
                            ShareHelper.share(ConvenienceDetailActivity.this, shareEntity, 2);
                        }
                    });

                    // The action bar is set up only after data arrives, because its title and back
                    // handler depend on messageDetail and the filled count labels.
                    initActionBar();
                }

                // Runs for both null and non-null responses, so the loading view never stays up
                // after a reply.
                onLoadingComplete();
            }
        }));
    }

    /**
     * Toggles the description and shows or hides the WebView, swapping the arrow icon to match. It
     * expects messageDetail to be loaded and does nothing but toast when there is no description
     * markup.
     */
    private void updateDescribe() {
        if (messageDetail.getDetailurl() != null && !"".equals(messageDetail.getDetailurl())) {
            // The state is flipped before it is read, so the branch below reflects the new state.
            toggleDescribeState();

            if ("".equals(describeState)) {
                describeWebView.setVisibility(View.GONE);
                describeToggleText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_add_users_post_message,0);
            } else {
                describeWebView.setVisibility(View.VISIBLE);
                describeToggleText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_push_down,0);
            }
        } else {
            showToast("暂无简介描述",Toast.LENGTH_LONG);
        }
    }


    /**
     * The header is inflated without a parent, and its views are looked up from the header rather
     * than from the activity layout.
     */
    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame);
        listView = (ListView) findViewById(R.id.listView);
        replyStarView = (WriteReplyStarView) findViewById(R.id.write_reply_star);
        replyStarView.setListener(this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_convenience_detail_header, null);
        /*评论列表*/
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

        mSlider = (SliderLayout) headerView.findViewById(R.id.slider);
        nameText = (TextView) headerView.findViewById(R.id.name_text);
        timeText = (TextView) headerView.findViewById(R.id.time_text);
        callNumText = (TextView) headerView.findViewById(R.id.history_call_num);
        addressText = (TextView) headerView.findViewById(R.id.address_text);
        describeToggleText = (TextView) headerView.findViewById(R.id.show_describe_view);
        describeWebView = (WebView) headerView.findViewById(R.id.describe_text);

        // JavaScript is enabled so the description markup can run its scripts, and
        // CommonWebViewClient handles its page navigation.
        describeWebView.getSettings().setJavaScriptEnabled(true);// 增加js支持
        describeWebView.setWebViewClient(new CommonWebViewClient());

        goodNumText = (TextView) headerView.findViewById(R.id.good_text);
        shareImage = (ImageView) headerView.findViewById(R.id.share_img);
        commentNumText = (TextView) headerView.findViewById(R.id.comment_num_text);

        // The header takes list position 0, so comments start at position 1. It is added before
        // setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView, null, true);

        setupSlider();
        initRefreshView();

        // Any touch on the list hides an open soft keyboard. Returning false leaves scrolling and
        // clicks to the ListView.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive() && getCurrentFocus() != null) {//如果键盘打开则进行隐藏
                    if (getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        // Starts with an adapter over the empty responses list, so the header shows before any
        // comments arrive.
        adapter = new ConvenienceDetailAdapter(responses, this);
        listView.setAdapter(adapter);
    }


    /**
     * Sets up slide transitions, bottom-centre dots, and the selected/unselected dot colours from
     * resources.
     */
    private void setupSlider() {
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default); // 翻页效果
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);  // 指示器位置
        mSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);  // 设置小点
        PagerIndicator indicator = mSlider.getPagerIndicator();
        if(indicator != null) {
            indicator.setDefaultIndicatorColor(getResources().getColor(R.color.indicator_selected),
                    getResources().getColor(R.color.indicator_unselected));
        }
    }

    /**
     * Wires pull-to-refresh and load-more to loadComments. Refresh reloads only the first comment
     * page, not the header detail.
     */
    private void initRefreshView() {
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setShowLoadingForFirstPage(true);
        // Keeps the refresh header showing at least 1000 ms even when the reply arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadComments(rid, "-1", "first", "15");
            }
        });
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Paging continues from the last loaded comment's rid. When nothing is loaded yet,
                // it ends load-more with no more pages.
                if (responses.size() > 0) {
                    // 获取最后的rid
                    loadComments(rid, responses.get(responses.size() - 1).getRid() , "load", "15");
                } else {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                }
            }
        });
    }

    /**
     * Built on the first successful showCallDialog call and reused afterwards.
     */
    private DialogPlus phoneDialog;
    private ArrayAdapter<String> phoneAdapter;

    /**
     * Shows a bottom dialog listing the listing's phone numbers. An empty tel only toasts and
     * returns without creating the dialog, so the next tap checks again.
     */
    private void showCallDialog(String tel) {
        if (phoneDialog == null) {
            final List<String> mobileNumber;
            if (TextUtils.isEmpty(tel)) {
                Toast.makeText(this, R.string.error_no_tel, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Several numbers are stored comma-separated, e.g. "123,456" becomes two rows in
                // the dialog.
                String[] arr = tel.split(",");
                mobileNumber = Arrays.asList(arr);
            }
            // Each row uses row_telphone, with the number placed in its phoneNumber TextView.
            phoneAdapter = new ArrayAdapter<String>(ConvenienceDetailActivity.this, R.layout.row_telphone, R.id.phoneNumber, mobileNumber);
            ListHolder holder = new ListHolder();
            phoneDialog = DialogPlus.newDialog(ConvenienceDetailActivity.this)
                    .setAdapter(phoneAdapter)
                    .setContentHolder(holder)
                    .setFooter(R.layout.row_cancel_view)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            final String text = phoneAdapter.getItem(position);
                            if (!TextUtils.isEmpty(text)) {
                                // Dashes are removed before dialing, e.g. "0571-8888" becomes
                                // "tel:05718888".
                                final Uri telUri = Uri.parse("tel:" + text.replace("-", ""));
                                CallTelRequestEntity entity = new CallTelRequestEntity();
                                entity.setRid(rid);
                                // The call is first reported to the server against this rid. The
                                // dialer opens only when that report succeeds; on failure only an
                                // error message is shown.
                                Request request = callApi.callTel(ConvenienceDetailActivity.this, entity, new GSonRequest.Callback<Object>() {
                                    @Override
                                    public void onResponse(Object response) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_DIAL);
                                        intent.setData(telUri);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Request code 1 is what onActivityResult matches to
                                        // increase the displayed call count once the dialer
                                        // returns.
                                        startActivityForResult(intent, 1);
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        showErrorMsg(error);
                                    }
                                });
                                performRequest(request);
                            }

                            // The dialog closes right after a tap, while the report request is
                            // still in flight.
                            dialog.dismiss();
                        }
                    })
                    .create();
            // The footer's cancel button is looked up in the holder view and only dismisses the
            // dialog.
            View view = phoneDialog.getHolderView();
            View cancelBtn = view.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneDialog.dismiss();
                }
            });
        }
        phoneDialog.show();
    }

    /**
     * 切换简介描述状态
     */
    private void toggleDescribeState() {
        // Only the two known states alternate; any other value would stay unchanged.
        if ("".equals(describeState)) {
            describeState = "closed";
        } else if ("closed".equals(describeState)) {
            describeState = "";
        }
    }

    /**
     * Sets the title from the loaded listing. The back arrow returns the same result that
     * onKeyDown sets and then finishes the activity.
     */
    private void initActionBar() {
        getXTActionBar().setTitleText(messageDetail.getTitle());
        getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counts are read from the labels, so they include the local increments from
                // dialing and posting.
                Intent intent = new Intent();
                intent.putExtra("retPhoneNum", callNumText.getText().toString());
                intent.putExtra("retCommentNum", commentNumText.getText().toString());
                intent.putExtra("change", change);
                setResult(8000, intent);
                finish();
            }
        });
    }

    /**
     * Posts the user's comment and star rating for this listing. On success it adds the comment
     * locally instead of reloading the list from the server.
     */
    @Override
    public void onEvaluate(String content, int flagStar){
        showProgressDialog("发送中");
        ConvenienceSendRequestEntity entity = new ConvenienceSendRequestEntity();
        entity.setRid(rid);
        entity.setContent(content);
        entity.setUserid(userInfo.getUid());
        entity.setLevelscore(String.valueOf(flagStar));
        // The progress dialog is removed on both success and failure.
        performRequest(sendApi.sendConvenience(this, entity, new GSonRequest.Callback<ContentDetailResponseEntity>() {
            @Override
            public void onResponse(ContentDetailResponseEntity response) {
                handleResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            public void handleResponse(ContentDetailResponseEntity response) {
                removeProgressDialog();
                if (response != null) {
                    // The local comment's time is the device's current time, in the same pattern
                    // used for display.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String reviewTime = format.format(new Date(System.currentTimeMillis()));
                    ConvenienceDetailResponseEntity.ConvenienceDetailResponse newResponse = new ConvenienceDetailResponseEntity.ConvenienceDetailResponse();
                    newResponse.setRid(response.getRid());
                    newResponse.setSnickname(userInfo.getNickname());
                    newResponse.setSheadphoto(userInfo.getHeadphoto());
                    newResponse.setSuserid(userInfo.getUid());
                    newResponse.setSconent(content);
                    newResponse.setLevelscore(String.valueOf(flagStar));
                    newResponse.setStime(reviewTime);
                    // The new comment goes to the top of the list that the adapter shows, using
                    // the rid the server returned.
                    responses.add(0, newResponse);
                    adapter.notifyDataSetChanged();
                    //评论数＋1
                    int commentNum = TextUtils.isEmpty(commentNumText.getText()) ? 0 : Integer.valueOf(commentNumText.getText().toString());
                    // The count label is bumped locally; an empty label counts as 0, so it becomes
                    // "1".
                    commentNumText.setText(String.valueOf(commentNum + 1));
                    // Only a rating above 4, i.e. five stars, adds a good review. The number is
                    // parsed from the label text before "个", e.g. "12个好评" becomes 12 and is shown
                    // as "13个好评".
                    if (flagStar>4) {
                        //好评＋1
                        int goodNum=Integer.valueOf(goodNumText.getText().toString().split("个")[0]) + 1;
                        goodNumText.setText(String.valueOf(goodNum)+"个好评");
                    }
                    // Position 1 is the first comment, just below the header, where the new
                    // comment was inserted.
                    listView.setSelection(1);
                }
            }
        }));
    }

    /**
     * Request code 1 comes only from the dialer launch in showCallDialog. The count is increased
     * whatever resultCode the dialer returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // The stored telnum is parsed, or treated as 0, and the label is rewritten with one
            // more call. For example, "7" becomes "8人拨打 ".
            int phoneNum = !"".equals(messageDetail.getTelnum()) && messageDetail.getTelnum() != null ? Integer.valueOf(messageDetail.getTelnum()) : 0;
            String msg = phoneNum + 1 + "人拨打 ";
            int start = msg.indexOf(msg);
            int end = msg.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            builder.setSpan(new BackgroundColorSpan(0xfff2f2f2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            callNumText.setText(builder);
            // The new count is written back into messageDetail, so repeated dials keep increasing
            // from the latest value.
            messageDetail.setTelnum(String.valueOf(phoneNum + 1));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any key press records the result for the caller with code 8000 before the default handling,
     * so a Back press finishes with these counts.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        intent.putExtra("retPhoneNum", callNumText.getText().toString());
        intent.putExtra("retCommentNum", commentNumText.getText().toString());
        intent.putExtra("change", change);
        setResult(8000, intent);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner class so rows can reach userInfo and start activities. It renders each comment with
     * avatar, nickname, time, text and star rating.
     */
    public class ConvenienceDetailAdapter extends BaseListAdapter<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> {
        public ConvenienceDetailAdapter(List<ConvenienceDetailResponseEntity.ConvenienceDetailResponse> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is reset on each call rather than only when a
            // row is inflated.
            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_circle_detail_list_item, parent, false);
            }
            final ConvenienceDetailResponseEntity.ConvenienceDetailResponse item =  getItem(position);
            ImageView headPhotoImg = findView(convertView, R.id.head_photo_img);
            TextView nickNameText = findView(convertView, R.id.nickname_text);
            TextView titleTimeText = findView(convertView, R.id.title_time);
            TextView titleText = findView(convertView, R.id.title_text);
            TextView floorNumImg = findView(convertView, R.id.floor_num);
            RatingBar ratingBar = findView(convertView, R.id.ratingBar);
            // The floor number view from the shared row layout is never shown for convenience
            // comments.
            floorNumImg.setVisibility(View.GONE);
            ImageDisplayHelper.displayAvatar(headPhotoImg, item.getSheadphoto(), 40.0F);

            // Tapping an avatar opens that user's centre, except on the current user's own
            // comments.
            headPhotoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.getSuserid().equals(userInfo.getUid())){
                        final Intent intent = new Intent(ConvenienceDetailActivity.this, CircleUserCenterActivity.class);
                        intent.putExtra("extra.uid", item.getSuserid());
                        intent.putExtra("extra.nickname", item.getSnickname());
                        startActivity(intent);
                    }
                }
            });

            nickNameText.setText(item.getSnickname());
            titleTimeText.setText(item.getStime());
            SpannableStringBuilder builder = null;
            // Replies get a "回复  name:  " prefix. The blue span starts after "回复  " (4 characters)
            // and also covers the colon and two spaces. For a 3-character nickname it spans
            // characters 4 to 10.
            if (!TextUtils.isEmpty(item.getRnickname())) {
                StringBuilder words = new StringBuilder();
                words.append("回复  ").append(item.getRnickname()).append(":  ").append(item.getSconent());
                builder = new SpannableStringBuilder(words);
                builder.setSpan(new ForegroundColorSpan(ConvenienceDetailActivity.this.getResources().getColor(R.color.blue)), "回复  ".length(), "回复  ".length() + item.getRnickname().length() + ":  ".length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleText.setText(builder);
            } else {
                titleText.setText(item.getSconent());
            }

            ratingBar.setVisibility(View.VISIBLE);
            // An empty levelscore shows zero stars. Otherwise the text is parsed as a float, e.g.
            // "4" gives four stars.
            ratingBar.setRating(!TextUtils.isEmpty(item.getLevelscore()) ? Float.parseFloat(item.getLevelscore()) : 0.0F);
            // The rating bar only displays the score and cannot be changed by touch.
            ratingBar.setIsIndicator(true);

            return convertView;
        }
    }
}
