/*
 * Shows a lottery web page in a WebView under a custom top bar and handles messages that the
 * page's JavaScript sends back to the app. onCreate first copies any saved user info, user token,
 * community token and community list back into the MyApplication singleton, and only then builds
 * the views. That order matters because loadLotteryUrl reads the community id and user id from the
 * singleton to build the page address. onSaveInstanceState writes the same four objects out again.
 * The inner web client registers two named JavaScript handlers: one shows a message dialog, and
 * the other updates the user's point counts on the shared user info.
 */
package com.dallarix.guanyinshan.property.activities.lottery;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.activities.mine.LotteryListActivity;
import com.dallarix.guanyinshan.property.base.JsBridgeWebViewClient;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CircleShareRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.request.community.CircleApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖H5
 */
public class LotteryActivity extends Activity implements View.OnClickListener, Drillable {

    /**
     * These four keys are used both when saving state and when restoring it, so each pair of put
     * and get calls must keep using the same constant.
     */
    public static final String USER_TOKEN = "extra:user_token";
    public static final String CURRENT_USER_INFO = "extra:current_user";
    public static final String CURRENT_COMMUNITY = "extra:current_community";
    public static final String COMMUNITY_LIST = "extra:community_list";
    private ImageView backButton;
    private ImageView historyButton;
    private WebView mWebView;
    private RelativeLayout topBar;
    private MyApplication mApplication = null;
    private static final String TAG = "LotteryActivity";
    private SystemBarTintManager tintManager;
    private LotteryWebClient webClient;

    @TargetApi(19)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A translucent status bar lets the page draw under it; initView then pads the top bar by
        // the status bar height under the same API check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Each object is restored only when a bundle exists and holds a non-null value under its
        // key, so a fresh launch keeps whatever the singleton already holds.
        if(savedInstanceState!=null&&savedInstanceState.getParcelable(CURRENT_USER_INFO)!=null){
            MyApplication.getInstance().setUserInfo((UserInfoEntity)savedInstanceState.getParcelable(CURRENT_USER_INFO));
        }
        if(savedInstanceState!=null&&savedInstanceState.getParcelable(USER_TOKEN)!=null){
            MyApplication.getInstance().setUserToken((UserToken)savedInstanceState.getParcelable(USER_TOKEN));
        }
        if(savedInstanceState!=null&&savedInstanceState.getParcelable(CURRENT_COMMUNITY)!=null){
            MyApplication.getInstance().setCommunityToken((CommunityToken)savedInstanceState.getParcelable(CURRENT_COMMUNITY));
        }
        if(savedInstanceState!=null&&savedInstanceState.getParcelable(COMMUNITY_LIST)!=null){
            MyApplication.getInstance().setCommunityResponse((CommunityResponseEntity)savedInstanceState.getParcelable(COMMUNITY_LIST));
        }
        // This is created before initView runs, because initView reads the status bar height from
        // its config.
        tintManager = new SystemBarTintManager(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_web_view);
        initView();
    }

    private void initView() {
        backButton = (ImageView)findViewById(R.id.lottery_back_btn);
        historyButton = (ImageView)findViewById(R.id.lottery_history_btn);
        mWebView = (WebView)findViewById(R.id.content_web);
        topBar = (RelativeLayout)findViewById(R.id.top_bar);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // The top padding equals the status bar height, so the bar's buttons sit below the
            // translucent status bar.
            topBar.setPadding(0,tintManager.getConfig().getStatusBarHeight(),0,0);
        }
        backButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        initWebView();
        // The web client and its JavaScript handlers are set up before the page starts loading.
        loadLotteryUrl();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The values are read from the singleton when state is saved; any of them may be null, and
        // onCreate skips null entries when restoring.
        mApplication = MyApplication.getInstance();
        outState.putParcelable(CURRENT_USER_INFO,mApplication.getUserInfo());
        outState.putParcelable(USER_TOKEN,mApplication.getUserToken());
        outState.putParcelable(CURRENT_COMMUNITY,mApplication.getCommunityToken());
        outState.putParcelable(COMMUNITY_LIST,mApplication.getCommunityResponse());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // JavaScript must be on for the bridge handlers to receive calls from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        webClient = new LotteryWebClient(mWebView);
        webClient.enableLogging();
        mWebView.setWebViewClient(webClient);
    }

    /**
     * The community token and the user info must be non-null here, or the getter calls throw.
     */
    private void loadLotteryUrl(){
        CommunityToken communityToken = MyApplication.getInstance().getCommunityToken();
        UserInfoEntity userInfoEntity = MyApplication.getInstance().getUserInfo();
        // The values are inserted without URL encoding; for example, community id 12 and uid 34
        // give the base URL followed by "?communityid=12&userid=34".
        String lotteryUrl = String.format(ApiUrls.lotteryUrl+"?communityid=%s&userid=%s",
                communityToken.getCommunityId(),
                userInfoEntity.getUid());
        mWebView.loadUrl(lotteryUrl);
    }

    @Override
    public Intent makeDrillIntent(String url) {
        return new Intent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lottery_back_btn:
                finish();
                break;
            case R.id.lottery_history_btn:
                startActivity(new Intent(LotteryActivity.this,LotteryListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a circle share request of type "lottery" and adds it to the application's shared
     * Volley queue; the outcome is reported only by a toast.
     */
    private void shareLottery(String content,String shareid){
        CircleShareRequestEntity requestEntity = new CircleShareRequestEntity();
        requestEntity.setContent(content);
        requestEntity.setShareid(shareid);
        requestEntity.setType("lottery");
        CircleApi circleApi = new CircleApi();
        MyApplication.getInstance().getRequestQueue().add(circleApi.shareCircle(this,requestEntity, new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                onShareSuccess(response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LotteryActivity.this,"分享失败",Toast.LENGTH_LONG).show();
            }

            // The response body is ignored; success only shows a toast.
            public void onShareSuccess(BaseResponseWrapper.EmptyEntity circleListResponseEntity){
                Toast.makeText(LotteryActivity.this,"分享成功",Toast.LENGTH_LONG).show();
            }
        }));

    }

    /**
     * Extends the bridge web client with named handlers that the lottery page calls.
     */
    class LotteryWebClient extends JsBridgeWebViewClient {

        public LotteryWebClient(WebView view) {
            // The default handler does nothing, so it covers messages that match no registered
            // name.
            super(view, new JsHandler() {
                @Override
                public void handle(Object data, JsMessage callback) {

                }
            });
            // The activity calls enableLogging on this client a second time after constructing it.
            enableLogging();
            registerHandler("jsToMobileAlertCallBack", new JsHandler() {
                @Override
                public void handle(Object data, JsMessage callback) {
                    // messageStr stays null if the JSON has no "value" key, and the dialog is
                    // still shown in that case. Data that cannot be parsed as JSON returns early,
                    // before any dialog.
                    String messageStr = null;
                    try {
                        JSONObject object = new JSONObject(String.valueOf(data));
                        if(object.has("value")){
                            messageStr = object.getString("value");
                            if(!object.isNull("recordid")){
                                object.getString("recordid");
                            }
                        }
                    } catch (JSONException e) {
                        return;
                    }
                    new SweetAlertDialog(LotteryActivity.this,SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("提示")
                            .setContentText(messageStr)
                            .show();
                }
            });
            registerHandler("jsToMobileIntegralCallBack", new JsHandler() {
                @Override
                public void handle(Object data, JsMessage callback) {
                    // A missing key leaves its count at 0, and counts of zero or less are ignored.
                    // For example, with integralnum "100", integraltotal "500", usenum 10 and
                    // addnum 5, the remaining count becomes 100 - 10 + 5 = 95 and the total
                    // becomes 505.
                    int subu = 0,addu = 0;
                    try {
                        JSONObject object = new JSONObject(String.valueOf(data));
                        if(object.has("usenum")){
                            subu = object.getInt("usenum");
                        }
                        if(object.has("addnum")){
                            addu = object.getInt("addnum");
                        }
                    } catch (JSONException e) {
                        // When the JSON is malformed, the handler returns before touching the user
                        // info.
                        return;
                    }
                    UserInfoEntity userInfoEntity = MyApplication.getInstance().getUserInfo();
                    // Integer.parseInt throws NumberFormatException if either stored count is null
                    // or not a plain integer.
                    int shenyu = Integer.parseInt(userInfoEntity.getIntegralnum());
                    int zongji = Integer.parseInt(userInfoEntity.getIntegraltotal());
                    if(subu>0){
                        shenyu = shenyu-subu;
                    }
                    if(addu>0){
                        zongji = zongji+addu;
                        shenyu = shenyu+addu;
                    }
                    userInfoEntity.setIntegralnum(String.valueOf(shenyu));
                    userInfoEntity.setIntegraltotal(String.valueOf(zongji));
                    // The same user info object is changed in place and then set back on the
                    // singleton, so other screens that read it see the new counts.
                    MyApplication.getInstance().setUserInfo(userInfoEntity);
                }
            });
        }

        /**
         * Passes the event straight to the bridge base class.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Passes the decision to the bridge base class, which handles the bridge's own URLs.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
