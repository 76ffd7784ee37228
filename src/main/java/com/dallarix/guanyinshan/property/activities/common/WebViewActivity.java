/*
 * Shows a web page with a progress bar and a JavaScript bridge. Callers build the launch intent
 * with newIntent, or through the Drillable hook makeDrillIntent, passing a title and URL.
 * initialize reads them and loads the page, optionally with community and user ids appended. It
 * also installs a chrome client that mirrors page title and progress, and a bridge client that
 * turns jsToMobileCallBack messages into in-app navigation and tel: links into the dialer. The
 * page reloads on every resume.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base.JsBridgeWebViewClient;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.DrillNavigator;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;

/**
 * 加载网页的页面
 */
public class WebViewActivity extends BaseActivity implements Drillable {

    /**
     * Intent extra keys shared by newIntent, makeDrillIntent and initialize.
     */
    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";
    private static final String EXTRA_PARAM = "webview.parm";
    private static final String TAG = "WebViewActivity";
    private WebView webView;
    private ProgressBar progressBar;
    private Context mContext;

    /**
     * Only the title and URL are set; the parameter extra stays absent, so the URL is loaded
     * without ids appended.
     */
    public static Intent newIntent(Context packageContext, String title, String url) {
        Intent intent = new Intent(packageContext, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first steps through the page history; the activity closes only when the web view
        // has no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_web_view);
        mContext = this;
        initialize();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String param = getIntent().getStringExtra(EXTRA_PARAM);
        // An empty or missing title keeps the layout's default action-bar title until the page
        // reports its own.
        if (!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }
        webView = (WebView) this.findViewById(R.id.content_web);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        UserInfoEntity userInfoEntity = MyApplication.getInstance().getUserInfo();
        CommunityToken communityToken = MyApplication.getInstance().getCommunityToken();
        // The community and user ids are appended only when the parameter extra contains the text
        // parm. For example, url page?a=1 with community 7 and user 9 loads
        // page?a=1&communityid=7&userid=9.
        if (TextUtils.isEmpty(param) || !param.contains("parm")) {
            webView.loadUrl(url);
        } else {
            // A URL that already has a query string gets the ids joined with & instead of starting
            // a new query with ?.
            if (url.contains("?")) {
                webView.loadUrl(String.format("%s&communityid=%s&userid=%s", url, communityToken.getCommunityId(), userInfoEntity.getUid()));
            } else {
                webView.loadUrl(String.format("%s?communityid=%s&userid=%s", url, communityToken.getCommunityId(), userInfoEntity.getUid()));
            }
        }
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Once loading reports the page's own title, it replaces the title passed in the
                // intent.
                getXTActionBar().setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                // The bar is hidden at 100 and made visible only in initialize, so later reloads
                // update its progress without showing it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        };
        webView.setWebChromeClient(webChromeClient);

        // Replaces the default WebViewClient, so both URL loading and bridge messages pass through
        // ActivityWebViewClient.
        JsBridgeWebViewClient mJsaWebViewClient = new ActivityWebViewClient(webView);
        mJsaWebViewClient.enableLogging();
        this.webView.setWebViewClient(mJsaWebViewClient);

    }

    class ActivityWebViewClient extends JsBridgeWebViewClient {

        public ActivityWebViewClient(WebView webView) {
            // The default handler given to the base class does nothing with the request or the
            // response.
            super(webView, new JsBridgeWebViewClient.JsHandler() {
                @Override
                public void handle(Object jsRequest, JsMessage jsResponse) {

                }
            });
            enableLogging();
            // Opens an in-app screen chosen by DrillNavigator from the request data; any exception
            // it throws is caught and dropped, so a bad message does not propagate out of the
            // handler.
            registerHandler("jsToMobileCallBack", new JsHandler() { //第一个参数为java类识别前端调用后端的标示符
                @Override
                public void handle(Object jsRequest, JsMessage jsResponse) {
                    try {
                        DrillNavigator.openFromJson(mContext, jsRequest);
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
            // Returning true tells the web view not to load the URL itself. tel: links always
            // return true and open the dialer when an app accepts ACTION_DIAL.
            boolean ret = true;
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                try {
                    WebViewActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this link, so it is ignored.
                }
            } else {
                // Every URL other than tel: is left to the bridge base class to decide.
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String params) {
        // Carries an empty title, so the action bar waits for the page's own title, and uses
        // params directly as the URL.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TITLE, "");
        intent.putExtra(EXTRA_URL, params);
        return intent;

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the activity returns to the front, for example after a screen opened
        // through the bridge closes; this also runs right after the first load in onCreate.
        this.webView.reload();
    }

}
