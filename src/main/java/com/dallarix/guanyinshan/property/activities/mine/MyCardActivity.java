/*
 * Shows the member card: the card number and a card image chosen from the cached user's card type,
 * plus a WebView with the member-interest page for the current community and user. onCreate reads
 * the intent extras first, so onStart can send a click statistic with the rid and drill type only
 * when isdrill is "Y". Pages in the WebView send messages through a JS bridge client, and
 * "jsToMobileCallBack" messages are passed to DrillNavigator to open other screens.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.CommonWebViewClient;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.JsBridgeWebViewClient;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.DrillNavigator;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;

/**
 * 我的会员卡
 */
public class MyCardActivity extends BaseActivity implements Drillable {
    private static final String TAG = MyCardActivity.class.getSimpleName();
    public static final String EXTRA_RID = "rid";
    private static final String EXTRA_URL = "webview.url";
    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_DRILL = "webview.drill";
    private JsBridgeWebViewClient jsClient;
    /**
     * May become null when the intent lacks the "isdrill" extra; onStart compares it
     * constant-first to allow for that.
     */
    private String isDrill = "";  //是否要获取drillType等来发送统计HTTP
    private String drillType = "";
    private String rid;
    private ImageView imageView;
    private Context mContext;
    private TextView cardNumberView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_mycard);
        readIntentExtras();
        initActionBar();
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing or non-"Y" isdrill reports the click with null rid and drill type.
        if ("Y".equals(isDrill)) {
            ClickStatistics.sendModuleClick(this, "minevipcard", rid, drillType);
        } else {
            ClickStatistics.sendModuleClick(this, "minevipcard", null, null);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            rid = intent.getStringExtra(EXTRA_RID);
            isDrill = intent.getStringExtra("isdrill");
            drillType = intent.getStringExtra("drill_type");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        // initActionBar has already run, so this literal title replaces the resource title set
        // there.
        getXTActionBar().setTitleText("我的会员卡");
        mContext = this;
        imageView = (ImageView) findViewById(R.id.id_card_image);
        cardNumberView = (TextView) findViewById(R.id.id_card_number);
        UserInfoEntity userinfo = MyApplication.getInstance().getUserInfo();
        if (userinfo != null) {
            cardNumberView.setText("NO." + userinfo.getCardno());
            // Card types "0", "1" and "2" select silver, gold and platinum images; any other value
            // keeps the layout's default image.
            if (userinfo.getCardtype().equals("0")) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.card_sliver_front));
            } else if (userinfo.getCardtype().equals("1")) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.card_gold_front));
            } else if (userinfo.getCardtype().equals("2")) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.card_platinum_front));
            }
        }

        WebView webView = (WebView) findViewById(R.id.content_web);
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        // A WebView has one client at a time, and jsClient is set at the end of this method, so
        // the JsWebViewClient is the client that stays active.
        webView.setWebViewClient(new CommonWebViewClient());
        UserInfoEntity userInfoEntity = MyApplication.getInstance().getUserInfo();
        CommunityToken token = MyApplication.getInstance().getCommunityToken();
        String url;
        if (userInfoEntity != null) {
            // Picks the separator from the base URL: "p?a=1" becomes
            // "p?a=1&communityid=C&userid=U", and "p" becomes "p?communityid=C&userid=U".
            if (ApiUrls.memberInterestUrl.contains("?")) {
                url = String.format("%s&communityid=%s&userid=%s", ApiUrls.memberInterestUrl, token.getCommunityId(), userInfoEntity.getUid());
            } else {
                url = String.format("%s?communityid=%s&userid=%s",
                        ApiUrls.memberInterestUrl, token.getCommunityId(), userInfoEntity.getUid());
            }
            // Without cached user info no URL is built and the WebView stays blank.
            webView.loadUrl(url);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        jsClient = new JsWebViewClient(webView);
        jsClient.enableLogging();
        webView.setWebViewClient(jsClient);
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_mycard);
        getXTActionBar().setLeftImage(R.drawable.ic_back);

    }

    @Override
    public Intent makeDrillIntent(String rid) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RID, rid);
        return intent;
    }

    class JsWebViewClient extends JsBridgeWebViewClient {

        public JsWebViewClient(WebView webView) {
            // The handler given to the superclass constructor ignores every message it receives.
            super(webView, new JsBridgeWebViewClient.JsHandler() {
                @Override
                public void handle(Object data, JsBridgeWebViewClient.JsMessage rawMessage) {

                }
            });
            enableLogging();
            // The page calls this handler by name; data holds the description of the screen to
            // open.
            registerHandler("jsToMobileCallBack", new JsBridgeWebViewClient.JsHandler() {
                @Override
                public void handle(Object data, JsMessage rawMessage) {
                    //根据data的内容，使用DrillNavigator构造相应的Intent并进行跳转
                    try {
                        // Any exception from navigation is swallowed, so a bad message from the
                        // page cannot crash the activity.
                        DrillNavigator.openFromJson(mContext, data);
                    } catch (Exception e) {
                        //跳转失败时忽略
                    }
                }
            });
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }



        /**
         * Delegates unchanged, so URL interception stays with the bridge base class.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


}
