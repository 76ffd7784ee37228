// Stand-in for Apache Cordova's CordovaActivity (not served for this support-library app): a plain
// Activity that shows URLs such as file:///android_asset/www/index.html in an android.webkit.WebView.
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class CordovaActivity extends Activity {
    /** The start page of the bundled web app. */
    protected String launchUrl = "file:///android_asset/www/index.html";
    /**
     * appView is a plain android.webkit.WebView here, while in Cordova it is a CordovaWebView.
     */
    protected WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Creates the WebView and makes it the content view. */
    protected void init() {
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        setContentView(appView);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }
}
