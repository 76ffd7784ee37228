/*
 * Opens a web page whose title and address come from intent extras, with back, forward, refresh
 * and home buttons. initialize binds the views, sets the title, enables JavaScript, loads the
 * address and installs the clients. The chrome client copies each page title into the action bar.
 * The view client sends mailto, geo and tel links to other apps, keeps every other link inside
 * this view, and shows a bundled error page when an SSL error occurs.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;

public class BrowserWebViewActivity extends BaseActivity {
    /**
     * Keys for the extras that callers must put on the starting intent.
     */
    private static final String EXTRA_TITLE = "webview.title";
    private static final String EXTRA_URL = "webview.url";

    @Bind(R.id.content_web)
    WebView webView;
    @Bind(R.id.button_back)
    ImageButton buttonBack;
    @Bind(R.id.button_forward)
    ImageButton buttonForward;
    @Bind(R.id.button_refresh)
    ImageButton buttonRefresh;
    @Bind(R.id.button_home)
    ImageButton buttonHome;
    private String title;
    /**
     * Starting address, which the home button loads again.
     */
    private String url;

    @Override
    public String setTag() {
        return "BrowserWebViewActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_browser_web_view);
        initialize();
    }

    private void initialize() {
        // Views must be bound before webView is touched below.
        ButterKnife.bind(this);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        // An empty extra leaves the action bar title as it was until the page reports its own
        // title.
        if (!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    getXTActionBar().setTitleText(title);
                }
            }


        };
        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These schemes are handed to the system so a mail, map or dialer app can open
                // them.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles this link, so it is ignored.
                    }
                } else {
                    view.loadUrl(url);

                }
                // Returning true tells the view not to load the link itself, since it was either
                // loaded explicitly or handed off.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base handler cancels the failed load, and the local error page is then shown
                // in its place.
                super.onReceivedSslError(view, handler, error);
                view.loadUrl("file:///android_asset/error.html");
            }
        });

    }

    @OnClick({R.id.button_back, R.id.button_forward, R.id.button_refresh, R.id.button_home})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                // When there is no history in that direction, a short message is shown instead of
                // navigating.
                if (!webView.canGoBack()) {
                    Snackbar.make(view, "已经是第一页", Snackbar.LENGTH_SHORT).show();
                } else {
                    webView.goBack();
                }
                break;
            case R.id.button_forward:
                if (!webView.canGoForward()) {
                    Snackbar.make(view, "已经是最后一页", Snackbar.LENGTH_SHORT).show();
                } else {
                    webView.goForward();
                }
                break;
            case R.id.button_refresh:
                webView.reload();
                break;
            case R.id.button_home:
                // Home does nothing when no address was passed in.
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
                break;
        }
    }
}
