/*
 * Opens an external shop's member page inside a WebView, logging the current user in through a URL
 * signed with an MD5 of a fixed key plus the request time, and wipes the WebView's cache files and
 * databases when the screen is destroyed. onCreate sets the layout, then initView configures
 * storage and caching, installs the chrome and view clients, builds the signed URL from the user's
 * phone and token, and loads it. onDestroy calls clearWebCache, which drops two WebView databases
 * and two cache directories through the recursive deleteFile. The back key walks the page history
 * before it closes the activity.
 */
package com.dallarix.guanyinshan.property.activities.finance;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hzblzx.miaodou.sdk.common.util.Md5Util;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;

import java.io.File;

/**
 * 筷子网
 */
public class ChopsticksActivity extends BaseActivity {

    private WebView webView;
    private static final String TAG = "ChopsticksActivity";
    // 筷子网sign key
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * web cache目录
     */
    private static final String WEB_CACHE_DIR = "/webcache";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView finds the WebView by id inside
        // it.
        setXTContentView(R.layout.activity_web_view);
        initView();
    }

    private void initView() {
        getXTActionBar().setTitleText("筷子网");
        webView = (WebView) findViewById(R.id.content_web);

        // webview基本设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 开启缓存
        webSettings.setDomStorageEnabled(true);// 开启dom storage API功能
        webSettings.setDatabaseEnabled(true);   //开启database storage API功能

        // 缓存目录路径
        String cacheDirPath = getFilesDir().getAbsolutePath() + WEB_CACHE_DIR;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);

        // The database and HTML5 app caches share one directory under the app's private files dir.
        // clearWebCache rebuilds the same path from WEB_CACHE_DIR to delete it, so both places
        // must keep using that constant.
        webSettings.setDatabasePath(cacheDirPath); //设置数据库缓存路径
        //设置  Application Caches (HTML5 缓存)缓存目录
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true); //开启 Application Caches 功能

        // 客户端浏览器设置
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // Titles reported by loaded pages replace the fixed action bar title; an empty
                    // or null title is ignored, so the previous title stays.
                    getXTActionBar().setTitleText(title);
                }
            }
        });
        // 服务器端浏览器设置
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of an outside browser;
                // returning true tells the WebView the navigation was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After any load error the page is replaced with the bundled error page from the
                // app's assets.
                view.loadUrl("file:///android_asset/error.html");
            }
        });

        // 加载筷子网
        UserInfoEntity myself = MyApplication.getInstance().getUserInfo();// 用户信息

        // One millisecond timestamp t feeds both the signature and the reqtime parameter: apikey
        // is MD5(SIGN_KEY + t) and the URL carries reqtime=t, so both values come from the same
        // instant.
        long requestTime = System.currentTimeMillis();// 请求时间

        // apikey = MD5(SIGN_KEY + reqtime)
        String apikey = Md5Util.md5_encrypt(SIGN_KEY + String.valueOf(requestTime));

        // The user info is used without a null check, so this screen expects MyApplication to
        // already hold a logged-in user.
        String token = myself.getToken();

        // The base address already carries a query parameter, so the remaining parameters are
        // joined with '&'. username is the user's phone and fromid is always 2.
        String url = String.format("%s&apikey=%s&username=%s&fromid=2&reqtime=%s&token=%s",
                "http://www.kuaizi365.com/apiext/memmber.php?Action=ulogin", apikey, myself.getPhone(),
                requestTime, token);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is cleared on every destroy, so stored pages and web storage don't carry over
        // to the next visit.
        clearWebCache();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back steps through the WebView history first; only when there is nothing to go back to
        // does the default handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebCache() {

        //清理Webview缓存数据库
        try {
            // Both databases are removed by name; the catch keeps a failure here from stopping the
            // directory deletion below.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + WEB_CACHE_DIR);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        // This directory sits under the cache dir, apart from the files-dir path that initView set
        // for the database and app caches.
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file 要删除的文件或文件夹
     */
    public void deleteFile(File file) {

        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // A directory's children are deleted depth-first, so the delete() below finds it
                // empty and can remove it.
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // Runs for both files and directories; for a directory it only succeeds once the
            // recursion has emptied it.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }
}
