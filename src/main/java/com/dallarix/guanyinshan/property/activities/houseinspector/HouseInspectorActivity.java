/*
 * Shows the house inspection web page in a WebView with JavaScript enabled, passing the current
 * user id, community id and token as query parameters. onCreate sets the layout, then initView
 * configures the WebView, installs a JsBridgeWebViewClient subclass and loads the page, and
 * initActionBar runs last. The bridge client registers a handler named jsToMobileCallBack that
 * passes the page's data to DrillNavigator.openFromJson with this activity as context.
 */
package com.dallarix.guanyinshan.property.activities.houseinspector;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.JsBridgeWebViewClient;
import com.dallarix.guanyinshan.property.common.DrillNavigator;

public class HouseInspectorActivity extends BaseActivity {

    private static final String TAG = HouseInspectorActivity.class.getSimpleName();
    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * The intent extra key for a record id, which HouseInspectorDetailActivity reads to choose the
     * record it loads.
     */
    public static final String EXTRA_RID = "rid";

    private WebView mWebView;

    private JsWebViewClient mJsWebClient;

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_house);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
    }

    private void initView() {

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持JS
        WebSettings settings = mWebView.getSettings();
        // A wide viewport together with overview mode fits the page to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        mJsWebClient = new JsWebViewClient(mWebView);
        mJsWebClient.enableLogging();
        mWebView.setWebViewClient(mJsWebClient);
        // Clearing the cache, disk files included, before loading makes the page be fetched fresh
        // each time the activity is created.
        mWebView.clearCache(true);
        loadInspectorPage(MyApplication.getInstance().getCommunityToken().getCommunityId(),
                MyApplication.getInstance().getUserInfo().getUid(),
                MyApplication.getInstance().getUserInfo().getToken());
    }

    class JsWebViewClient extends JsBridgeWebViewClient {

        public JsWebViewClient(WebView webView) {
            // The default handler given to the bridge ignores whatever data it receives.
            super(webView, new JsHandler() {
                @Override
                public void handle(Object data, JsMessage jm) {

                }
            });
            enableLogging();

            registerHandler("jsToMobileCallBack", new JsHandler() {
                @Override
                public void handle(Object data, JsMessage jm) {
                    try {
                        DrillNavigator.openFromJson(HouseInspectorActivity.this, data);
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    private void loadInspectorPage(String cid, String uid, String token) {
        // The format order is uid, cid, token, unlike the parameter order: cid "c9", uid "u1" and
        // token "t" give ?userid=u1&communityid=c9&token=t.
        String params = String.format("?userid=%s&communityid=%s&token=%s", uid, cid, token);
        mWebView.loadUrl(ApiUrls.houseTypeUrl + params);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_house_inspector);

        initView();
        initActionBar();
    }

}
