/*
 * Makes every link tapped in a WebView open in that same WebView, by loading the URL itself and
 * returning true so the system does not handle it.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的链接仍在当前 WebView 中打开
 */
public class CommonWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
