/*
 * Shows one tour's detail page and drives its sign-up flow. onCreate reads the tour id from the
 * "rid" extra, builds the views, requests the detail, then wires the bottom actions and the action
 * bar. The response callback fills the slider, the two HTML sections, the counts, a preview of the
 * first two joiners and comments, and the sign-up button state. Sign-up runs through request codes
 * 1000 (pick adult and child counts), 1001 (join) and 1002 (post a comment), and their results
 * feed back through onActivityResult and the public static fields checked in onResume. Scrolling
 * highlights a filter tab, and tapping a tab scrolls to its section.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.adapters.CircleImageAdapter;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.TravelDetailJoinResponse;
import com.dallarix.guanyinshan.property.entities.request.TravelListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.views.MyScrollView;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TravelDetailSignActivity extends BaseActivity implements View.OnClickListener, MyScrollView.ScrollListener {

    /**
     * Shared string state read by onResume and onActivityResult; the counts are reset to "0" in
     * onCreate, REFRESH set to "1" causes one reload in onResume, and maxNum is overwritten from
     * each detail response.
     */
    public static String adultsCount = "0", childrenCount = "0", REFRESH = "0",maxNum = "0";
    private static final String TAG = TravelDetailSignActivity.class.getSimpleName();
    /**
     * When true, onResume writes the chosen adult and child counts into numLimitText and then
     * clears the flag, so the update happens once.
     */
    public static boolean needRefreshCount = false;
    private CoordinatorLayout coordinatorLayout;
    private MyScrollView scrollView;
    private SliderLayout slider;
    private TextView titleText, moneyText, travelNumText, joinNumText, groupNumText, numLimitText, allCommentNumText;
    private WebView descWebView, moneyWebView;
    private LinearLayout contentLayout, moneyLayout, joinerLayout, commentLayout, actionLayout, addParticipantLayout, registrationList, joinTitleLayout, evaluationList;
    private FilterView filterView;
    private TextView onlineServiceText, phoneServiceText, signUpButton, showMoreJoinerText, showMoreCommentText;
    private DialogPlus phoneDialog;
    private ArrayAdapter<String> phoneAdapter;
    private RelativeLayout mErrorLayout;
    /**
     * Captured from the layout in initView before any binding, so a reload with entries can
     * restore the label after an empty result replaced it with a "no data" text.
     */
    private CharSequence showMoreJoinerDefaultText, showMoreCommentDefaultText;

    /**
     * Tour id from the launching intent; it goes into the detail request, every child screen's
     * "rid" extra and the share entity.
     */
    private String rid = "";

    private TravelApi travelRequestManager = new TravelApi();

    /**
     * Replaced by each successful response; until the first one arrives, click handlers read from
     * this empty instance.
     */
    private TravelDetailJoinResponse travelDetail = new TravelDetailJoinResponse();

    /**
     * Defaults used by uiAction in onCreate if the detail response has not yet been delivered;
     * bindDetail overwrites both from the response.
     */
    private String isJoin = "1", isOverdue = "0";

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.all_view);
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
        joinerLayout = (LinearLayout) findViewById(R.id.joiner_layout);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        onlineServiceText = (TextView) findViewById(R.id.online_service);
        phoneServiceText = (TextView) findViewById(R.id.phone_service);
        signUpButton = (TextView) findViewById(R.id.sign_up_btn);
        filterView = (FilterView) findViewById(R.id.filter_view);
        slider = (SliderLayout) findViewById(R.id.slider);
        titleText = (TextView) findViewById(R.id.travel_title);
        moneyText = (TextView) findViewById(R.id.travel_money);
        travelNumText = (TextView) findViewById(R.id.travel_num);
        joinNumText = (TextView) findViewById(R.id.join_num);
        groupNumText = (TextView) findViewById(R.id.group_num);
        addParticipantLayout = (LinearLayout) findViewById(R.id.add_participant_layout);
        numLimitText = (TextView) findViewById(R.id.number_limit);

        descWebView = (WebView) findViewById(R.id.web_view);
        moneyWebView = (WebView) findViewById(R.id.money_web_view);

        joinTitleLayout = (LinearLayout) findViewById(R.id.join_title_layout);
        registrationList = (LinearLayout) findViewById(R.id.registration_list);
        showMoreJoinerText = (TextView) findViewById(R.id.show_more);
        // Read before loadDetail can change the text, so this is the label as defined in the
        // layout.
        showMoreJoinerDefaultText = showMoreJoinerText.getText();

        evaluationList = (LinearLayout) findViewById(R.id.evaluation_list);
        showMoreCommentText = (TextView) findViewById(R.id.show_more_comment);
        showMoreCommentDefaultText = showMoreCommentText.getText();
        allCommentNumText = (TextView) findViewById(R.id.all_comm_num);

        // Each WebView drops cached content, runs JavaScript in the HTML it is given, and uses a
        // plain WebViewClient so links open inside the WebView instead of an external browser.
        descWebView.clearCache(true);
        descWebView.getSettings().setJavaScriptEnabled(true);
        descWebView.setWebViewClient(new WebViewClient());

        moneyWebView.clearCache(true);
        moneyWebView.getSettings().setJavaScriptEnabled(true);
        moneyWebView.setWebViewClient(new WebViewClient());

        initSlider();
        // Tab clicks pass the tapped tab's view id to scrollToSection, which matches it against
        // the four tab ids.
        filterView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToSection(v.getId());
            }
        });
    }

    /**
     * 初始化轮转图
     */
    private void initSlider() {
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        PagerIndicator indicator = slider.getPagerIndicator();
        if (null != indicator) {
            indicator.setDefaultIndicatorColor(getResources().getColor(R.color.indicator_selected), getResources().getColor(R.color.indicator_unselected));
        }
    }

    /**
     * 动作选项选中时，scrollView定位到相应位置
     */
    private void scrollToSection(int id) {
        // getTop is the offset inside the section's parent, so the jump lands on the section when
        // these layouts sit directly in the scrolled content; ids not listed are ignored.
        switch (id) {
            case R.id.introduce_btn:
                int introPosition = contentLayout.getTop();
                scrollView.scrollTo(0, introPosition);
                break;
            case R.id.description_btn:
                int decPosition = moneyLayout.getTop();
                scrollView.scrollTo(0, decPosition);
                break;
            case R.id.registration_btn:
                int regPosition = joinerLayout.getTop();
                scrollView.scrollTo(0, regPosition);
                break;
            case R.id.evaluation_btn:
                int evaPosition = commentLayout.getTop();
                scrollView.scrollTo(0, evaPosition);
                break;
        }
    }

    /**
     * 获取详情数据
     */
    private void loadDetail() {
        // Hides the error layout first so a retry started from it clears the error state before
        // the loading view shows.
        mErrorLayout.setVisibility(View.GONE);
        TravelListRequestEntity requestEntity = new TravelListRequestEntity();
        requestEntity.setTourid(rid);
        onShowLoadingView();
        performRequest(travelRequestManager.getTravelDetailJoin(this, requestEntity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                bindDetail((TravelDetailJoinResponse) response);
            }

            // Runs for every successful load, including reloads after child screens return, so
            // each section below clears or overwrites its previous content instead of appending.
            public void bindDetail(TravelDetailJoinResponse response) {
                onLoadingComplete();
                mErrorLayout.setVisibility(View.GONE);
                TravelDetailSignActivity.this.travelDetail = response;
                isJoin = response.getIsjoin();
                isOverdue = response.getIsoverdue();
                maxNum = response.getMaxnum();
                // Clearing this text resets the sign-up flow: onClick treats an empty numLimitText
                // as "counts not chosen yet", so after a reload the next tap goes back to the
                // count screen.
                numLimitText.setText("");
                // An empty description hides its WebView, but the HTML is still loaded, so the
                // view is ready if later shown.
                descWebView.setVisibility(TextUtils.isEmpty(travelDetail.getTourdesc()) ? View.GONE : View.VISIBLE);
                descWebView.loadDataWithBaseURL(null, travelDetail.getTourdesc(), "text/html", "UTF-8", null);
                moneyWebView.setVisibility(TextUtils.isEmpty(travelDetail.getFeedesc()) ? View.GONE : View.VISIBLE);
                moneyWebView.loadDataWithBaseURL(null, travelDetail.getFeedesc(), "text/html", "UTF-8", null);
                // Any isoverdue other than "0" (including null) ends sign-up; otherwise isjoin "0"
                // enables it. For example, isoverdue "0" with isjoin "1" gives a disabled gray
                // "已报名" button.
                if ("0".equals(isOverdue)) {
                    if ("0".equals(isJoin)) {
                        signUpButton.setText("预定报名");
                        addParticipantLayout.setEnabled(true);
                        signUpButton.setEnabled(true);
                        signUpButton.setBackgroundResource(R.color.theme_color);
                    } else {
                        signUpButton.setText("已报名");
                        addParticipantLayout.setEnabled(false);
                        signUpButton.setEnabled(false);
                        signUpButton.setBackgroundResource(R.color.gray_959595);
                    }
                } else {
                    signUpButton.setText("报名结束");
                    addParticipantLayout.setEnabled(false);
                    signUpButton.setEnabled(false);
                    signUpButton.setBackgroundResource(R.color.gray_959595);
                }
                // The listener is set on every bind, but a disabled view does not deliver clicks,
                // so it only opens the count screen when the state above enabled it.
                addParticipantLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TravelDetailSignActivity.this, AddJoinerNumActivity.class);
                        intent.putExtra("adultsMoney", travelDetail.getAdultprice());
                        intent.putExtra("childrenMoney", travelDetail.getChildprice());
                        // Same request code as the sign-up button's count path, but without the
                        // "from" extra, so onActivityResult only continues to the join screen if
                        // the result carries "toFrom".
                        startActivityForResult(intent, 1000);
                    }
                });

                //轮转图
                if (response.getTourattachs() != null && response.getTourattachs().size() > 0) {
                    List<String> attachs = new ArrayList<>();
                    attachs.addAll(response.getTourattachs());
                    slider.removeAllSliders();
                    for (String attach : attachs) {
                        DefaultSliderView textSliderView = new DefaultSliderView(TravelDetailSignActivity.this);
                        textSliderView.image(ApiUrls.ossBucketUrl + attach)
                                .empty(R.drawable.default_convenience_detail_image)
                                .error(R.drawable.default_convenience_detail_image)
                                .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
                        slider.addSlider(textSliderView);
                    }
                } else {
                    DefaultSliderView defaultSlider = new DefaultSliderView(TravelDetailSignActivity.this);
                    defaultSlider.image(R.drawable.default_convenience_detail_image)
                            .empty(R.drawable.default_convenience_detail_image)
                            .error(R.drawable.default_convenience_detail_image)
                            .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
                    slider.addSlider(defaultSlider);
                    slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                    slider.stopAutoCycle();
                }

                titleText.setText(response.getTourtitle());
                moneyText.setText("￥".concat(response.getAdultprice()));
                // An empty limit leaves the line blank; a limit of "30" shows "截止人数：30人".
                travelNumText.setText(TextUtils.isEmpty(response.getLimitnum()) ? "" : "截止人数：".concat(response.getLimitnum()).concat("人"));
                joinNumText.setText(response.getJoinnum().concat("人"));
                // Empty or "-1" means no group limit; "20" shows "20人".
                if (!TextUtils.isEmpty(response.getGroupnum()) && !"-1".equals(response.getGroupnum())) {
                    groupNumText.setText(response.getGroupnum().concat("人"));
                } else {
                    groupNumText.setText("不限制报名人数");
                }

                //报名人员
                registrationList.removeAllViews();
                if (travelDetail.getJoinerlist() != null && travelDetail.getJoinerlist().size() > 0) {
                    List<TravelDetailJoinResponse.JoinerList> joinerLists = new ArrayList<>();
                    if (travelDetail.getJoinerlist().size() > 2) {
                        for (int i = 0; i < 2; i++) {
                            joinerLists.add(travelDetail.getJoinerlist().get(i));
                        }
                    } else {
                        joinerLists.addAll(travelDetail.getJoinerlist());
                    }
                    showMoreJoinerText.setText(showMoreJoinerDefaultText);
                    showMoreJoinerText.setEnabled(true);
                    joinTitleLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < joinerLists.size(); i++) {
                        TravelDetailJoinResponse.JoinerList joiner = joinerLists.get(i);
                        View joinerView = LayoutInflater.from(TravelDetailSignActivity.this).inflate(R.layout.view_joiner_item, null);
                        ImageView joinerPhoto = (ImageView) joinerView.findViewById(R.id.joiner_photo);
                        TextView joinerName = (TextView) joinerView.findViewById(R.id.joiner_name);
                        TextView communityName = (TextView) joinerView.findViewById(R.id.community_name_tv);
                        TextView joinTime = (TextView) joinerView.findViewById(R.id.join_time);
                        TextView joinNum = (TextView) joinerView.findViewById(R.id.join_num);
                        LinearLayout.LayoutParams joinParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Raw pixels, not density-independent units.
                        joinParams.topMargin = 2;
                        joinerName.setText(joiner.getUsername());
                        communityName.setText(joiner.getUsercommunity());
                        // Adults "2" and children "1" give "2成人 1儿童".
                        joinNum.setText(joiner.getAdults().concat("成人 ").concat(joiner.getChildren()).concat("儿童"));
                        joinTime.setText(joiner.getJointime());
                        ImageDisplayHelper.displayAvatar(joinerPhoto, joiner.getHeadpic(), 40.0F);
                        registrationList.addView(joinerView, joinParams);
                    }
                } else {
                    showMoreJoinerText.setText("暂无报名信息");
                    showMoreJoinerText.setEnabled(false);
                    joinTitleLayout.setVisibility(View.GONE);
                }
                // With no joiners this text is disabled, so the tap only fires when a list exists;
                // the full list is cast to ArrayList, so getJoinerlist must return an ArrayList of
                // Parcelable items for the extra.
                showMoreJoinerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TravelDetailSignActivity.this, TravelJoinerListActivity.class);
                        intent.putExtra("rid", rid);
                        intent.putParcelableArrayListExtra("joiners", (ArrayList<? extends Parcelable>) travelDetail.getJoinerlist());
                        startActivity(intent);
                    }
                });

                //评论
                evaluationList.removeAllViews();
                // Same two-item preview as the joiners, while the header counts the whole list;
                // seven comments give "全部评价（7）" with two rows shown.
                if (travelDetail.getCommenterlist() != null && travelDetail.getCommenterlist().size() > 0) {
                    List<TravelDetailJoinResponse.Commenterlist> commenterlists = new ArrayList<>();
                    if (travelDetail.getCommenterlist().size() > 2) {
                        for (int i = 0; i < 2; i++) {
                            commenterlists.add(travelDetail.getCommenterlist().get(i));
                        }
                    } else {
                        commenterlists.addAll(travelDetail.getCommenterlist());
                    }
                    showMoreCommentText.setText(showMoreCommentDefaultText);
                    allCommentNumText.setText("全部评价（"
                            .concat(String.valueOf(travelDetail.getCommenterlist().size()))
                            .concat("）"));
                    for (int i = 0; i < commenterlists.size(); i++) {
                        final TravelDetailJoinResponse.Commenterlist commenterlist = commenterlists.get(i);
                        View commentView = LayoutInflater.from(TravelDetailSignActivity.this).inflate(R.layout.view_travel_detail_comm_list_item, null);
                        ImageView headPhoto = (ImageView) commentView.findViewById(R.id.head_photo_img);
                        TextView nickName = (TextView) commentView.findViewById(R.id.nickname_text);
                        TextView levelText = (TextView) commentView.findViewById(R.id.level_text);
                        RatingBar ratingBar = (RatingBar) commentView.findViewById(R.id.ratingBar);
                        TextView titleTime = (TextView) commentView.findViewById(R.id.title_time);
                        TextView titleText = (TextView) commentView.findViewById(R.id.title_text);
                        NoScrollGridView photoGridView = (NoScrollGridView) commentView.findViewById(R.id.photo_gridview);
                        LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        commentParams.topMargin = 2;
                        nickName.setText(commenterlist.getCuname());
                        levelText.setText(commenterlist.getCulevel());
                        // A mark such as "4.5" shows four and a half stars; a non-numeric mark
                        // throws NumberFormatException and stops the bind.
                        ratingBar.setRating(Float.parseFloat(commenterlist.getCmark()));
                        titleTime.setText(commenterlist.getCtime());
                        titleText.setText(commenterlist.getCcontent());
                        final List<String> photos = commenterlist.getCpics();
                        if (photos != null && !photos.isEmpty()) {
                            photoGridView.setVisibility(View.VISIBLE);
                            photoGridView.setAdapter(new CircleImageAdapter(photos, LayoutInflater.from(TravelDetailSignActivity.this), TravelDetailSignActivity.this, "small", 1));
                            photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Each comment's photo list is captured here, so the tapped
                                    // index i opens the pager on that photo within that comment's
                                    // own photos.
                                    Intent intent = ViewPagerActivity.createRemoteIntent(TravelDetailSignActivity.this, (ArrayList<String>) photos, i);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            photoGridView.setVisibility(View.GONE);
                        }
                        ImageDisplayHelper.displayAvatar(headPhoto, commenterlist.getCuheadpic(), 40.0F);
                        evaluationList.addView(commentView, commentParams);
                    }
                    // With comments the same text opens the full list; without comments it opens
                    // PostCommentActivity under 1002, whose OK result reloads the detail. It stays
                    // enabled in both cases.
                    showMoreCommentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TravelDetailSignActivity.this, TravelCommentListActivity.class);
                            intent.putExtra("rid", rid);
                            intent.putParcelableArrayListExtra("commList", (ArrayList<? extends Parcelable>) travelDetail.getCommenterlist());
                            startActivity(intent);
                        }
                    });
                } else {
                    allCommentNumText.setText("全部评价（0）");
                    showMoreCommentText.setText("暂无评论信息");
                    showMoreCommentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TravelDetailSignActivity.this, PostCommentActivity.class);
                            intent.putExtra("rid", rid);
                            intent.putExtra("activity", "travel");
                            startActivityForResult(intent, 1002);
                        }
                    });
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error layout becomes a retry button: tapping it calls loadDetail, which
                // hides it again and restarts the request.
                onLoadingComplete();
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDetail();
                    }
                });
                showErrorMsg(error);
            }
        }));
    }

    /**
     * 底部动作
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void uiAction() {
        actionLayout.setVisibility("0".equals(isOverdue) ? View.VISIBLE : View.GONE);
        actionLayout.setVisibility("1".equals(isJoin) ? View.VISIBLE : View.GONE);
        // All three bottom controls are handled by this activity's onClick, and scroll changes are
        // sent to onScroll for tab highlighting.
        onlineServiceText.setOnClickListener(this);
        phoneServiceText.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        scrollView.setMyScrollListener(this);
    }

    /**
     * initActionBar
     */
    private void initActionBar() {
        getXTActionBar().setTitleText("详情介绍");
        getXTActionBar().setDefaultStyle();

        ImageView shareImg = new ImageView(this);
        shareImg.setImageResource(R.drawable.travel_share);

        // Shares the tour id with a fixed title and the tour title as content; the 7 is passed to
        // ShareHelper as given.
        getXTActionBar().addActionView(shareImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEntity entity = new ShareEntity();
                entity.setId(rid);
                entity.setTitle("旅游直播");
                entity.setContent(travelDetail.getTourtitle());
                ShareHelper.share(TravelDetailSignActivity.this, entity, 7);
            }
        });
    }

    /**
     * Builds the dialog only on the first call with usable numbers and reuses it afterwards, so
     * later calls ignore a changed phoneInfo. Empty input shows a toast and leaves phoneDialog
     * null, so the next tap tries again. Input "0571-1234,0571-5678" gives two rows.
     */
    private void showPhoneDialog(String phoneInfo) {
        if (phoneDialog == null) {
            if (TextUtils.isEmpty(phoneInfo)) {
                Toast.makeText(this, R.string.error_no_tel, Toast.LENGTH_SHORT).show();
                return;
            }
            final List<String> phones = Arrays.asList(phoneInfo.split(","));
            phoneAdapter = new ArrayAdapter<>(this, R.layout.row_telphone, R.id.phoneNumber, phones);

            ListHolder listHolder = new ListHolder();
            phoneDialog = DialogPlus.newDialog(this)
                    .setAdapter(phoneAdapter)
                    .setContentHolder(listHolder)
                    .setFooter(R.layout.row_cancel_view)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                            //调起拨打电话
                            String phoneNo = phoneAdapter.getItem(position);
                            if (!TextUtils.isEmpty(phoneNo)) {
                                // Dashes are stripped before building the URI, so "0571-1234"
                                // becomes "tel:05711234"; ACTION_DIAL opens the dialer with the
                                // number filled in rather than placing the call.
                                String toCallPhoneNo = "tel:" + phoneNo.replace("-", "");
                                Uri uri = Uri.parse(toCallPhoneNo);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_DIAL);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            // The dialog closes after any row tap, even one whose text was empty.
                            dialog.dismiss();
                        }
                    })
                    .create();

            // The cancel button lives in the footer layout, reached through the dialog's holder
            // view.
            phoneDialog.getHolderView().findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phoneDialog.dismiss();
                }
            });
        }
        phoneDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the reload so the refresh happens once per request.
        if ("1".equals(REFRESH)) {
            REFRESH = "0";
            loadDetail();
        }
        // Showing the counts here makes numLimitText non-empty, so the next sign-up tap skips the
        // count screen and goes straight to TravelJoinActivity.
        if (needRefreshCount) {
            numLimitText.setText(adultsCount.concat("成人 ").concat(childrenCount).concat("儿童"));
            needRefreshCount = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_detail_sign);
        rid = getIntent().getStringExtra("rid");
        // The static counts are reset so values left by an earlier detail screen do not carry into
        // this tour.
        adultsCount = "0";
        childrenCount = "0";
        // initView must run first because loadDetail and its callback use the views it finds;
        // uiAction then attaches the bottom listeners and the scroll listener.
        initView();
        loadDetail();
        uiAction();
        initActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a module-click statistic each time the screen becomes visible, not only on first
        // creation.
        ClickStatistics.sendModuleClick(this,"tourdetailapi",null,null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the slider's automatic paging while the screen is not visible.
        slider.stopAutoCycle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.online_service:
                // Opens chat with the contact fields from the loaded detail; before a response
                // these come from the empty initial instance.
                startActivity(ChatActivity.createIntent(this, travelDetail.getTelephone(),travelDetail.getName(), travelDetail.getPhoto()));
                break;
            case R.id.phone_service:
                showPhoneDialog(travelDetail.getServicephone());
                break;
            case R.id.sign_up_btn:
                // Empty text means counts were not chosen yet, so it opens the count screen with
                // "from" set to "pay" under 1000; otherwise counts exist and it goes directly to
                // TravelJoinActivity under 1001 with the tour's title, time, prices and online-pay
                // flag.
                if (TextUtils.isEmpty(numLimitText.getText().toString())) {
                    Intent toAddNumActivity = new Intent(this, AddJoinerNumActivity.class);
                    toAddNumActivity.putExtra("adultsMoney", travelDetail.getAdultprice());
                    toAddNumActivity.putExtra("childrenMoney", travelDetail.getChildprice());
                    toAddNumActivity.putExtra("from", "pay");
                    startActivityForResult(toAddNumActivity, 1000);
                } else {
                    Intent intent = new Intent(TravelDetailSignActivity.this, TravelJoinActivity.class);
                    intent.putExtra("rid", rid);
                    intent.putExtra("travelTitle", travelDetail.getTourtitle());
                    intent.putExtra("travelTime", travelDetail.getDeparturetime());
                    intent.putExtra("adultsMoney", travelDetail.getAdultprice());
                    intent.putExtra("childrenMoney", travelDetail.getChildprice());
                    intent.putExtra("canPayFor", travelDetail.getIsonlinepay());
                    startActivityForResult(intent, 1001);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After counts are chosen, the summary is rebuilt from the static adultsCount and
        // childrenCount. When the result carries "toFrom" it continues to the join screen with the
        // same extras as the direct path. The data intent must be non-null here because
        // getStringExtra is called on it.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            numLimitText.setText(adultsCount.concat("成人 ").concat(childrenCount).concat("儿童"));
            if (data.getStringExtra("toFrom") != null) {
                Intent intent = new Intent(TravelDetailSignActivity.this, TravelJoinActivity.class);
                intent.putExtra("rid", rid);
                intent.putExtra("travelTitle", travelDetail.getTourtitle());
                intent.putExtra("travelTime", travelDetail.getDeparturetime());
                intent.putExtra("adultsMoney", travelDetail.getAdultprice());
                intent.putExtra("childrenMoney", travelDetail.getChildprice());
                intent.putExtra("canPayFor", travelDetail.getIsonlinepay());
                startActivityForResult(intent, 1001);
            }
        }
        // A finished join reloads the detail, which also clears numLimitText, and sets
        // TravelLiveActivity's needReload to "1" for that screen to act on.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            loadDetail();
            TravelLiveActivity.needReload = "1";
        }
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            loadDetail();
        }
    }

    /**
     * Compares the scroll offset with each section's top. Checks run in the order introduce,
     * description, registration, evaluation, and a later match overrides an earlier one. With tops
     * 0, 800, 1500, 2200 and position 1600: position < 2200 picks introduce, 1600 >= 800 picks
     * description, 1600 >= 1500 picks registration, and 1600 is between 1500 and 2200, so
     * registration stays.
     */
    @Override
    public void onScroll(int position) {
        // 30dp converted to pixels; it is only compared with the content layout's top to select
        // the introduce tab.
        int filterHeight = DensityUtils.dip2px(this, 30.0F);
        int infoPosition = contentLayout.getTop();
        int desPosition = moneyLayout.getTop();
        int regPosition = joinerLayout.getTop();
        int evaPosition = commentLayout.getTop();
        if (filterHeight == infoPosition) {
            filterView.setItemUnSelectExceptOne(R.id.introduce_btn);
        } else if (position < evaPosition) {
            filterView.setItemUnSelectExceptOne(R.id.introduce_btn);
        }
        if (position >= desPosition) {
            filterView.setItemUnSelectExceptOne(R.id.description_btn);
        } else if (position < desPosition && position > evaPosition) {
            filterView.setItemUnSelectExceptOne(R.id.introduce_btn);
        }
        if (position >= regPosition) {
            filterView.setItemUnSelectExceptOne(R.id.registration_btn);
        } else if (position < regPosition && position > desPosition) {
            filterView.setItemUnSelectExceptOne(R.id.description_btn);
        }
        if (position >= evaPosition) {
            filterView.setItemUnSelectExceptOne(R.id.evaluation_btn);
        } else if (position < evaPosition && position > regPosition) {
            filterView.setItemUnSelectExceptOne(R.id.registration_btn);
        }
    }

}
