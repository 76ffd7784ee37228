/*
 * Shows a web page full screen under a translucent status bar. createIntent puts the URL into an
 * extra. onCreate turns on the translucent status flag on KitKat and later, then inflates the
 * layout and calls initialize. initialize wires the close button, pads the top bar by the status
 * bar height, and loads the URL in a JavaScript-enabled WebView that uses CommonWebViewClient.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.CommonWebViewClient;
import com.dallarix.guanyinshan.property.common2.ClickStatistics;

/**
 * 我的积分webview
 */
public class ScoreWebViewActivity extends Activity {

    /**
     * Extra key written by createIntent and read back in initialize.
     */
    private static final String URL_EXTRA_KEY = "webview.url";
    private static final String TAG = "ScoreWebViewActivity";


    private ImageView closeButton;
    private LinearLayout topBar;
    private SystemBarTintManager tintManager;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, ScoreWebViewActivity.class);
        intent.putExtra(URL_EXTRA_KEY, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content view, so on API 19 and later the layout draws under the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Created here so that initialize can read the real status bar height from its config.
        tintManager = new SystemBarTintManager(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroe_web_view);
        initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Module click is reported on every onStart.
        ClickStatistics.sendModuleClick(this, "currentIntegral", null, null);
    }

    @Override
    protected void onResume() {
        // Analytics event sent on each resume.
        com.umeng.analytics.MobclickAgent.onEvent(this, "integraldetail");
        super.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        String url = getIntent().getStringExtra(URL_EXTRA_KEY);
        closeButton = (ImageView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar = (LinearLayout) findViewById(R.id.top_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Padding by the real status bar height keeps the top bar clear of the translucent
            // bar. Older versions skip it because the flag was not set there.
            int statusBarHeight = tintManager.getConfig().getStatusBarHeight();
            //真实的手机状态栏高度
            topBar.setPadding(0, statusBarHeight, 0, 0);
        }
        WebView webView = (WebView) findViewById(R.id.content_web);
        WebSettings settings = webView.getSettings();
        // The page runs with JavaScript on; the URL is whatever the extra holds.
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new CommonWebViewClient());
    }
}
