/*
 * Shows one tour's details, fetched by the id in the "rid" extra, and lets the user choose
 * participants, sign up, phone customer service or share. onCreate binds the views, starts
 * loadDetail, wires the listeners and sets up the action bar. loadDetail's callback passes the
 * reply to handleDetailResponse, which refills the banner, texts, HTML sections and the joiner and
 * comment previews on every load, clearing old content first so a reload replaces it rather than
 * adding to it. Participant counts and a refresh flag pass through public static fields, which
 * onActivityResult and onResume read back. Scrolling shows or hides a floating copy of the section
 * tab bar, and a tap on either tab bar scrolls to that section and marks the matching tab in the
 * other bar.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.adapters.CircleImageAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.Reloadable;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.TravelDetailJoinResponse;
import com.dallarix.guanyinshan.property.entities.request.TravelListRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.views.MyScrollView;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TravelDetailActivity extends BaseActivity implements View.OnClickListener, MyScrollView.ScrollListener {
    private static final String TAG = TravelDetailActivity.class.getSimpleName();
    /**
     * Public static fields, so every instance shares them and any class can change them;
     * onActivityResult reads the two counts when request 1000 returns.
     */
    public static String adultCount = "0";
    public static String childCount = "0";
    /**
     * Checked in onResume: "1" means reload the details once, and the flag is reset to "0" before
     * the reload.
     */
    public static String REFRESH = "0";

    /**
     * Tour id taken from the launching intent; it is sent as tourid in every detail request and
     * forwarded to the join, joiner list, comment list and share screens.
     */
    private String rid = "";
    private TravelApi travelRequester = new TravelApi();
    /**
     * Starts as an empty response so click handlers have an object to read before the first reply
     * arrives; handleDetailResponse replaces it.
     */
    private TravelDetailJoinResponse detailResponse = new TravelDetailJoinResponse();
    private String isJoined = "1";//0-可报名，1-已报名
    private String isOverdue = "0";//0-否，1-是

    private MyScrollView scrollView;
    private LinearLayout headLayout;
    /**
     * Recomputed on every scroll event from headLayout's current bottom, so a layout change in the
     * header is picked up on the next scroll.
     */
    private int scrollThreshold;
    private LinearLayout contentLayout, moneyLayout, joinerLayout, commentLayout;

    /**
     * filterView sits in the scrolling content, while floatingFilterView stays pinned and is shown
     * only after the header has scrolled past.
     */
    private FilterView floatingFilterView, filterView;

    private LinearLayout actionLayout;
    private TextView onlineServiceButton, phoneServiceButton, signUpButton;
    private DialogPlus phoneDialog;
    private ArrayAdapter<String> phoneAdapter;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before loadDetail, because the request callback writes straight into
        // them.
        setXTContentView(R.layout.activity_travel_detail_sign_test);

        // Stays null if the extra is missing; the request is still sent with that value.
        rid = getIntent().getStringExtra("rid");

        initView();
        loadDetail();
        uiAction();
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Constant first, so a null flag simply means no refresh.
        if ("1".equals(REFRESH)) {
            REFRESH = "0";
            loadDetail();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The slider's auto cycle is stopped whenever the screen leaves view.
        sliderLayout.stopAutoCycle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dialog lists the comma-separated service numbers from the last loaded response.
            case R.id.phone_service:
                showPhoneDialog(detailResponse.getServicephone());
                break;
            case R.id.sign_up_btn:
                // selectedJoinerText is filled only by a successful return from the joiner picker
                // (request 1000) and is cleared on every load, so the user has to pick
                // participants again after each reload before signing up.
                if (!TextUtils.isEmpty(selectedJoinerText.getText().toString())) {
                    Intent intent = new Intent(this, TravelJoinActivity.class);
                    intent.putExtra("rid", this.rid);
                    intent.putExtra("travelTitle", detailResponse.getTourtitle());
                    intent.putExtra("travelTime", detailResponse.getDeparturetime());
                    intent.putExtra("adultsMoney", detailResponse.getAdultprice());
                    intent.putExtra("childrenMoney", detailResponse.getChildprice());
                    intent.putExtra("canPayFor", detailResponse.getIsonlinepay());
                    // Request code 1001: a successful return reloads the details in
                    // onActivityResult.
                    startActivityForResult(intent, 1001);
                } else {
                    Toast.makeText(TravelDetailActivity.this, "请选择出游人", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 is the joiner count picker. With adultCount "2" and childCount "1" the
        // label reads "2成人 1儿童".
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            selectedJoinerText.setText(adultCount.concat("成人 ").concat(childCount).concat("儿童"));
        }

        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // After a successful sign-up the details are reloaded here, and the live list screen
            // is flagged to reload as well.
            loadDetail();
            TravelLiveActivity.needReload = "1";
        }
    }

    /**
     * Receives the vertical scroll offset of scrollView and drives both the floating tab bar's
     * visibility and which of its tabs is selected.
     */
    @Override
    public void onScrollChanged(int scrollDistance) {
        int padding = DensityUtils.dip2px(this, 10);
        //头部banner底部,距离顶部滚动距离
        scrollThreshold = headLayout.getBottom();
        scrollThreshold = scrollThreshold + padding;
        if (scrollDistance >= scrollThreshold && floatingFilterView.getVisibility() == View.GONE) {
            floatingFilterView.setVisibility(View.VISIBLE);
        } else if (scrollDistance < scrollThreshold && floatingFilterView.getVisibility() == View.VISIBLE) {
            floatingFilterView.setVisibility(View.GONE);
        }

        // The section tops are shifted up by a 30dp title height, so a tab becomes selected a
        // little before its section reaches the top.
        int title_height = DensityUtils.dip2px(this, 30);
        int menu1_top = contentLayout.getTop();
        int menu2_top = moneyLayout.getTop() - title_height;
        int menu3_top = joinerLayout.getTop() - title_height;
        int menu4_top = commentLayout.getTop() - title_height;
        // The four checks run in order and each later match overrides the earlier one, so the last
        // section whose top has been passed wins. With an offset between menu2_top and menu3_top,
        // the first check selects introduce, the second selects description, and the third and
        // fourth leave it at description.
        if (scrollDistance >= menu1_top) {
            floatingFilterView.setItemUnSelectExceptOne(R.id.introduce_btn);
        } else if (scrollDistance < menu4_top) {
            floatingFilterView.setItemUnSelectExceptOne(R.id.introduce_btn);
        }

        if (scrollDistance >= menu2_top) {
            floatingFilterView.setItemUnSelectExceptOne(R.id.description_btn);
        } else if (scrollDistance < menu2_top && scrollDistance > menu4_top) {
            floatingFilterView.setItemUnSelectExceptOne(R.id.introduce_btn);
        }

        if (scrollDistance >= menu3_top) {
            floatingFilterView.setItemUnSelectExceptOne(R.id.registration_btn);
        } else if (scrollDistance < menu3_top && scrollDistance > menu2_top) {
            floatingFilterView.setItemUnSelectExceptOne(R.id.description_btn);
        }

        if (scrollDistance >= menu4_top) {
            floatingFilterView.setItemUnSelectExceptOne(R.id.evaluation_btn);
        } else if (scrollDistance < menu4_top && scrollDistance > menu3_top) {
            floatingFilterView.setItemUnSelectExceptOne(R.id.registration_btn);
        }
    }

    /**
     * Binds every view of the layout, configures the two WebViews and the slider, and links the
     * two tab bars; it must run before loadDetail and uiAction, which both use these fields.
     */
    private void initView() {
        scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        headLayout = (LinearLayout) findViewById(R.id.head_view);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
        joinerLayout = (LinearLayout) findViewById(R.id.joiner_layout);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        floatingFilterView = (FilterView) findViewById(R.id.filter_view_new);

        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        onlineServiceButton = (TextView) findViewById(R.id.online_service);
        phoneServiceButton = (TextView) findViewById(R.id.phone_service);
        signUpButton = (TextView) findViewById(R.id.sign_up_btn);

        filterView = (FilterView) findViewById(R.id.filter_view);

        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        titleText = (TextView) findViewById(R.id.travel_title);
        moneyText = (TextView) findViewById(R.id.travel_money);
        limitNumText = (TextView) findViewById(R.id.travel_num);
        joinNumText = (TextView) findViewById(R.id.join_num);
        groupNumText = (TextView) findViewById(R.id.group_num);
        addParticipantLayout = (LinearLayout) findViewById(R.id.add_participant_layout);
        selectedJoinerText = (TextView) findViewById(R.id.number_limit);
        descWebView = (WebView) findViewById(R.id.web_view);
        feeWebView = (WebView) findViewById(R.id.money_web_view);
        joinTitleLayout = (LinearLayout) findViewById(R.id.join_title_layout);
        registrationList = (LinearLayout) findViewById(R.id.registration_list);
        showMoreJoinerButton = (TextView) findViewById(R.id.show_more);
        // The button's initial layout text is kept so it can be restored after an earlier load
        // replaced it with the "no joiners" message; the same applies to the comment button below.
        showMoreJoinerDefaultText = showMoreJoinerButton.getText();
        evaluationList = (LinearLayout) findViewById(R.id.evaluation_list);
        showMoreCommentButton = (TextView) findViewById(R.id.show_more_comment);
        showMoreCommentDefaultText = showMoreCommentButton.getText();

        descWebView.clearCache(true);
        // Each WebView gets JavaScript and its own WebViewClient, so links in the HTML
        // descriptions open inside the WebView instead of being handed to another app.
        descWebView.getSettings().setJavaScriptEnabled(true);
        descWebView.setWebViewClient(new WebViewClient());
        feeWebView.clearCache(true);
        feeWebView.getSettings().setJavaScriptEnabled(true);
        feeWebView.setWebViewClient(new WebViewClient());
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);

        // A tap on the in-content bar marks the same tab in the floating bar, then scrolls; the
        // floating bar's listener below mirrors this the other way.
        filterView.setListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       floatingFilterView.setItemUnSelectExceptOne(view.getId());
                                       scrollToSection(view.getId());
                                   }
                               }
        );

        floatingFilterView.setListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               filterView.setItemUnSelectExceptOne(view.getId());
                                               scrollToSection(view.getId());
                                           }
                                       }

        );
    }

    /**
     * Scrolls scrollView so the tapped section sits just under the title area. The introduction
     * uses contentLayout's top minus 40dp; each later tab scrolls to the bottom of the section
     * before it minus 30dp, which is where its own section begins.
     */
    private void scrollToSection(int id) {
        //标题栏的padding
        int title_padding = DensityUtils.dip2px(this, 40);
        int title_hight = DensityUtils.dip2px(this, 30);
        int menu1_top = contentLayout.getTop();
        int menu2_bottom = contentLayout.getBottom();
        int menu3_bottom = moneyLayout.getBottom();
        int menu4_bottom = joinerLayout.getBottom();
        // The floating bar is forced visible, since every jump except possibly the introduction
        // lands below the header; onScrollChanged hides it again if the offset ends up above the
        // threshold.
        floatingFilterView.setVisibility(View.VISIBLE);

        switch (id) {
            case R.id.introduce_btn:
                scrollView.scrollTo(0, menu1_top - title_padding);
                break;
            case R.id.description_btn:
                scrollView.scrollTo(0, menu2_bottom - title_hight);
                break;
            case R.id.registration_btn:
                scrollView.scrollTo(0, menu3_bottom - title_hight);
                break;
            case R.id.evaluation_btn:
                scrollView.scrollTo(0, menu4_bottom - title_hight);
                break;
        }
    }

    /**
     * Shows the loading view and asks TravelApi for the tour details. Success goes to
     * handleDetailResponse; failure shows the error view, whose reload action calls this method
     * again, so retries repeat the same request.
     */
    private void loadDetail() {
        TravelListRequestEntity requestEntity = new TravelListRequestEntity();
        requestEntity.setTourid(rid);

        onShowLoadingView();
        performRequest(travelRequester.getTravelDetailJoin(this, requestEntity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleDetailResponse((TravelDetailJoinResponse) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, new Reloadable() {
                    @Override
                    public void onReload() {
                        loadDetail();
                    }
                });
            }
        }));
    }

    /**
     * Ends the loading state, stores the reply and rebuilds every data-driven part of the screen.
     * Anything that lists items clears its old views first, because this method runs again after
     * each reload.
     */
    public void handleDetailResponse(TravelDetailJoinResponse response) {
        onLoadingComplete();
        detailResponse = response;
        isJoined = response.getIsjoin();
        isOverdue = response.getIsoverdue();
        // Cleared so participants chosen before a reload do not carry over; the sign-up check in
        // onClick then asks for a new choice.
        selectedJoinerText.setText("");

        //行程介绍
        descWebView.setVisibility(TextUtils.isEmpty(detailResponse.getTourdesc()) ? View.GONE : View.VISIBLE);
        descWebView.loadDataWithBaseURL(null, detailResponse.getTourdesc(), "text/html", "UTF-8", null);
        //费用说明
        feeWebView.setVisibility(TextUtils.isEmpty(detailResponse.getFeedesc()) ? View.GONE : View.VISIBLE);
        feeWebView.loadDataWithBaseURL(null, detailResponse.getFeedesc(), "text/html", "UTF-8", null);

        // Only a tour that is not overdue ("0") and not yet joined ("0") can be booked. Any other
        // value, including null, counts as closed or joined and disables both the participant
        // picker and the sign-up button.
        if ("0".equals(isOverdue)) {
            if ("0".equals(isJoined)) {
                signUpButton.setText("预定报名");
                addParticipantLayout.setEnabled(true);
                signUpButton.setEnabled(true);
            } else {
                signUpButton.setText("已报名");
                addParticipantLayout.setEnabled(false);
                signUpButton.setEnabled(false);
            }
        } else {
            signUpButton.setText("报名结束");
            addParticipantLayout.setEnabled(false);
            signUpButton.setEnabled(false);
        }

        // The picker reads prices from detailResponse when tapped, so it always gets the latest
        // loaded values; request 1000 returns to onActivityResult.
        addParticipantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TravelDetailActivity.this, AddJoinerNumActivity.class);
                intent.putExtra("adultsMoney", detailResponse.getAdultprice());
                intent.putExtra("childrenMoney", detailResponse.getChildprice());
                startActivityForResult(intent, 1000);
            }
        });

        PagerIndicator pagerIndicator = sliderLayout.getPagerIndicator();
        if (pagerIndicator != null) {
            pagerIndicator
                    .setDefaultIndicatorColor(getResources().getColor(R.color.spinner_light_gray),
                            getResources().getColor(R.color.indicator_unselected));
        }

        // Old slides are removed first so a reload does not add duplicate images.
        sliderLayout.removeAllSliders();
        if (response.getTourattachs() != null && response.getTourattachs().size() > 0) {
            for (String image : response.getTourattachs()) {
                DefaultSliderView sliderView = new DefaultSliderView(TravelDetailActivity.this);
                sliderView
                        .image(ApiUrls.ossBucketUrl + image)
                        .empty(R.drawable.default_convenience_detail_image)
                        .error(R.drawable.default_convenience_detail_image)
                        .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
                sliderLayout.addSlider(sliderView);
            }
        } else {
            DefaultSliderView sliderView = new DefaultSliderView(TravelDetailActivity.this);
            sliderView
                    .image(R.drawable.default_convenience_detail_image)
                    .empty(R.drawable.default_convenience_detail_image)
                    .error(R.drawable.default_convenience_detail_image)
                    .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
            sliderLayout.addSlider(sliderView);
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            sliderLayout.stopAutoCycle();
        }
        titleText.setText(response.getTourtitle());
        moneyText.setText("￥".concat(response.getAdultprice()));
        // An empty limit leaves the label blank instead of showing a label with no number.
        limitNumText.setText(TextUtils.isEmpty(response.getLimitnum()) ? "" : "截止人数：".concat(response.getLimitnum()).concat("人"));
        joinNumText.setText(response.getJoinnum().concat("人"));
        groupNumText.setText(response.getGroupnum().concat("人"));

        // Only the first two joiners are previewed: with five joiners the loop copies indexes 0
        // and 1, and with one or two the whole list is shown. The full list goes to the joiner
        // list screen.
        registrationList.removeAllViews();
        if (detailResponse.getJoinerlist() != null && detailResponse.getJoinerlist().size() > 0) {
            List<TravelDetailJoinResponse.JoinerList> shownJoiners = new ArrayList<TravelDetailJoinResponse.JoinerList>();
            if (detailResponse.getJoinerlist().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    shownJoiners.add(detailResponse.getJoinerlist().get(i));
                }
            } else {
                shownJoiners.addAll(detailResponse.getJoinerlist());
            }
            showMoreJoinerButton.setText(showMoreJoinerDefaultText);
            showMoreJoinerButton.setEnabled(true);
            joinTitleLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < shownJoiners.size(); i++) {
                TravelDetailJoinResponse.JoinerList joinerList = shownJoiners.get(i);
                // Inflated without a parent, so the layout params are supplied when the row is
                // added; the 2 is a top margin in raw pixels.
                View joinerView = LayoutInflater.from(this).inflate(R.layout.view_joiner_item, null);

                ImageView joinAvatar = (ImageView) joinerView.findViewById(R.id.joiner_photo);
                TextView joinerName = (TextView) joinerView.findViewById(R.id.joiner_name);
                TextView activityName = (TextView) joinerView.findViewById(R.id.community_name_tv);
                TextView joinTime = (TextView) joinerView.findViewById(R.id.join_time);
                TextView joinNum = (TextView) joinerView.findViewById(R.id.join_num);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 2;

                joinerName.setText(joinerList.getUsername());
                activityName.setText(joinerList.getUsercommunity());
                joinNum.setText(joinerList.getAdults().concat("成人 ").concat(joinerList.getChildren()).concat("儿童"));
                joinTime.setText(joinerList.getJointime());

                ImageDisplayHelper.displayAvatar(joinAvatar, joinerList.getHeadpic(), 40);
                registrationList.addView(joinerView, lp);
            }
        } else {
            showMoreJoinerButton.setText("暂无报名信息");
            showMoreJoinerButton.setEnabled(false);
            joinTitleLayout.setVisibility(View.GONE);
        }

        // The handler reads detailResponse when tapped, so it passes the latest joiner list. The
        // raw ArrayList cast needs the returned list to really be an ArrayList, or a
        // ClassCastException is thrown at tap time.
        showMoreJoinerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TravelDetailActivity.this, TravelJoinerListActivity.class);
                intent.putExtra("rid", rid);
                intent.putParcelableArrayListExtra("joiners", (ArrayList) detailResponse.getJoinerlist());
                startActivity(intent);
            }
        });

        // Comments are previewed the same way as joiners, with at most the first two shown and the
        // full list handed to the comment list screen.
        evaluationList.removeAllViews();
        if (detailResponse.getCommenterlist() != null && detailResponse.getCommenterlist().size() > 0) {
            showMoreCommentButton.setText(showMoreCommentDefaultText);
            showMoreCommentButton.setEnabled(true);
            List<TravelDetailJoinResponse.Commenterlist> noteDetailHotComments = new ArrayList<TravelDetailJoinResponse.Commenterlist>();
            if (detailResponse.getCommenterlist().size() > 2) {
                for (int i = 0; i < 2; i++) {
                    noteDetailHotComments.add(detailResponse.getCommenterlist().get(i));
                }
            } else {
                noteDetailHotComments.addAll(detailResponse.getCommenterlist());
            }
            for (int i = 0; i < noteDetailHotComments.size(); i++) {
                final TravelDetailJoinResponse.Commenterlist noteComment = noteDetailHotComments.get(i);
                View noteDetailHotCommentView = LayoutInflater.from(this).inflate(R.layout.view_travel_detail_comm_list_item, null);

                ImageView commentAvatar = (ImageView) noteDetailHotCommentView.findViewById(R.id.head_photo_img);
                TextView nameText = (TextView) noteDetailHotCommentView.findViewById(R.id.nickname_text);
                TextView levelText = (TextView) noteDetailHotCommentView.findViewById(R.id.level_text);
                RatingBar ratingBar = (RatingBar) noteDetailHotCommentView.findViewById(R.id.ratingBar);
                TextView ctimeText = (TextView) noteDetailHotCommentView.findViewById(R.id.title_time);
                TextView ccontentText = (TextView) noteDetailHotCommentView.findViewById(R.id.title_text);
                final NoScrollGridView photoGridView = (NoScrollGridView) noteDetailHotCommentView.findViewById(R.id.photo_gridview);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = 2;

                nameText.setText(noteComment.getCuname());
                levelText.setText("LV".concat(noteComment.getCulevel()));
                // cmark has to be a numeric string; anything else makes parseFloat throw a
                // NumberFormatException and stops the rest of this method.
                ratingBar.setRating(Float.parseFloat(noteComment.getCmark()));
                ctimeText.setText(noteComment.getCtime());
                ccontentText.setText(noteComment.getCcontent());

                // Final so the click listener can pass the photo list with the tapped position as
                // the starting index to the pager screen.
                final List<String> photos = noteComment.getCpics();
                if (photos == null || photos.isEmpty()) {
                    photoGridView.setVisibility(View.GONE);
                } else {
                    photoGridView.setVisibility(View.VISIBLE);
                    photoGridView.setAdapter(new CircleImageAdapter(photos, LayoutInflater.from(this), this, "small"));
                    photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            Intent intent = ViewPagerActivity.createRemoteIntent(TravelDetailActivity.this, (ArrayList<String>) photos, pos);
                            startActivity(intent);
                        }
                    });
                }

                ImageDisplayHelper.displayAvatar(commentAvatar, noteComment.getCuheadpic(), 40);
                evaluationList.addView(noteDetailHotCommentView, lp);
            }
        } else {
            showMoreCommentButton.setText("暂无评论信息");
        }

        showMoreCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TravelDetailActivity.this, TravelCommentListActivity.class);
                intent.putExtra("rid", rid);
                intent.putParcelableArrayListExtra("commList", (ArrayList) detailResponse.getCommenterlist());
                startActivity(intent);
            }
        });
    }

    /**
     * Views bound in initView and filled by handleDetailResponse.
     */
    private SliderLayout sliderLayout;
    private TextView titleText, moneyText, limitNumText, joinNumText, groupNumText;
    private LinearLayout addParticipantLayout;
    private TextView selectedJoinerText;
    private WebView descWebView, feeWebView;
    private LinearLayout joinTitleLayout, registrationList;
    private TextView showMoreJoinerButton;
    private LinearLayout evaluationList;
    private TextView showMoreCommentButton;
    private CharSequence showMoreJoinerDefaultText, showMoreCommentDefaultText;

    /**
     * Registers the click and scroll listeners. It runs in onCreate before any reply has arrived,
     * so the visibility lines use the fields' initial values, and the second call's result is the
     * one that stays.
     */
    private void uiAction() {
        actionLayout.setVisibility("0".equals(isOverdue) ? View.VISIBLE : View.GONE);
        actionLayout.setVisibility("1".equals(isJoined) ? View.VISIBLE : View.GONE);
        onlineServiceButton.setOnClickListener(this);
        phoneServiceButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        scrollView.setMyScrollListener(this);
    }

    /**
     * The dialog is built once, on the first call that has a non-empty number string, and is
     * reused after that, so later calls ignore their argument. An empty string only shows a toast
     * and builds nothing, so the next call tries again.
     */
    private void showPhoneDialog(String telphone) {
        if (phoneDialog == null) {
            if (TextUtils.isEmpty(telphone)) {
                Toast.makeText(this, R.string.error_no_tel, Toast.LENGTH_SHORT).show();
            } else {
                // Numbers are split on commas into one row each.
                List<String> pnlist = Arrays.asList(telphone.split(","));
                phoneAdapter = new ArrayAdapter<String>(this,
                        R.layout.row_telphone, R.id.phoneNumber, pnlist);
                ListHolder listHolder = new ListHolder();
                phoneDialog = DialogPlus.newDialog(this)
                        .setAdapter(phoneAdapter)
                        .setContentHolder(listHolder)
                        .setFooter(R.layout.row_cancel_view)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view,
                                                    int position) {
                                String telphone = phoneAdapter.getItem(position);
                                if (!TextUtils.isEmpty(telphone)) {
                                    // Dashes are removed before the number goes into the "tel:"
                                    // URI; ACTION_DIAL opens the dialer with the number filled in
                                    // and does not place the call.
                                    Uri uri = Uri.parse("tel:" + telphone.replace("-", ""));
                                    Intent it = new Intent();
                                    it.setAction(Intent.ACTION_DIAL);
                                    it.setData(uri);
                                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(it);
                                }
                                dialog.dismiss();
                            }
                        }).create();
                // The cancel button lives in the footer layout, so it is looked up from the
                // created dialog's holder view.
                View fView = phoneDialog.getHolderView();
                fView.findViewById(R.id.cancel_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                phoneDialog.dismiss();
                            }
                        });
            }
        }
        if (phoneDialog != null) {
            phoneDialog.show();
        }
    }

    /**
     * Sets the title and adds a share button. The share entity is built when tapped, from rid and
     * the title in the latest loaded response.
     */
    private void initActionBar() {
        getXTActionBar().setTitleText("旅游介绍");
        getXTActionBar().initDefault();

        ImageView shareBtn = new ImageView(this);
        shareBtn.setImageResource(R.drawable.ic_menu_share);
        getXTActionBar().addActionView(shareBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setId(rid);
                shareEntity.setTitle(detailResponse.getTourtitle());
                ShareHelper.share(TravelDetailActivity.this,shareEntity, 1);
            }
        });
    }
}
