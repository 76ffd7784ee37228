/*
 * Hosts one WebView with JavaScript enabled, which loads the URL passed in the launching intent's
 * extras. The action bar shows the optional title extra, then each non-empty title the page
 * reports. Link clicks go through the WebViewClient: mailto, geo and tel links are handed to other
 * apps with ACTION_VIEW, every other link loads in the same view, and an SSL error switches the
 * view to a bundled error page. createUrlIntent builds the launch intent, and makeDrillIntent
 * builds an intent carrying a URL plus the drill flag.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.Drillable;

public class CommonWebViewActivity extends BaseActivity implements Drillable{
    private static final String TAG = "WebViewActivity";
    private static final String EXTRA_URL = "webview.url";
    private static final String EXTRA_TITLE ="webview.title";
    private static final String EXTRA_DRILL ="webview.drill";
    /**
     * Sets only the URL extra, so the title extra is absent and the action bar keeps its default
     * text until the page reports a title.
     */
    public static Intent createUrlIntent(Context context,String url){
        Intent intent = new Intent(context,CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_web_view);
        initialize();
    }

    private void initialize() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String url =intent.getStringExtra(EXTRA_URL);
        intent.getBooleanExtra(EXTRA_DRILL,false);

        if (!TextUtils.isEmpty(title)) {
            getXTActionBar().setTitleText(title);
        }
        WebView built_in_webview = (WebView) findViewById(R.id.content_web);
        WebSettings webSettings = built_in_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        built_in_webview.loadUrl(url);
        built_in_webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(!TextUtils.isEmpty(title)){
                    getXTActionBar().setTitleText(title);
                }
            }
        });
        // Every branch returns true, so no link is ever handed to the system browser; pages keep
        // loading inside this activity.
        built_in_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handle external links to maps, email, etc.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device handles this link, so it is ignored.
                    }
                    return true;
                }

                // Handle all other links by loading them back in the webView wrapper
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the failed request, and the view then shows the
                // local asset error.html in place of the page.
                super.onReceivedSslError(view, handler, error);
                view.loadUrl("file:///android_asset/error.html");
            }
        });
    }


    @Override
    public String setTag() {
        return TAG;
    }
    @Override
    public Intent makeDrillIntent(String url) {
        // Carries only extras and names no target component; the drill flag is true here, while
        // intents from createUrlIntent leave it unset.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_DRILL, true);
        return intent;
    }

}
