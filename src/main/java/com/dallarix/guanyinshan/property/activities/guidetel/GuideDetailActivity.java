/*
 * Shows one service-guide entry: the rid from the starting Intent is sent to the guide API, and
 * the returned HTML is rendered in a WebView while the entry's name becomes the title and a share
 * button is added. onCreate reads the rid before loadDetail, which builds its request from it, and
 * initView runs first so the WebView exists when the response arrives. After each page finishes
 * loading, a script gives every image a click handler that calls ImageJsInterface, which opens
 * ShowWebImageActivity with that image's URL.
 */
package com.dallarix.guanyinshan.property.activities.guidetel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.url.guide.GuideApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.GuideDetailResponse;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityNoticeDetailRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.util.ArrayList;

/**
 * 详情页面（办事指南）
 */
public class GuideDetailActivity extends BaseActivity {

    private static final String TAG = GuideListActivity.class.getSimpleName();

    @Override
    public String setTag() {
        return TAG;
    }

    private WebView mWebView;

    private String rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_guide_detail);

        readIntentRid();

        initView();

        loadDetail();
    }


    private void readIntentRid() {

        Intent intent = getIntent();

        if (intent != null) {
            // rid stays null when the Intent lacks the extra, and loadDetail still sends a request
            // with it.
            rid = intent.getStringExtra("rid");
        }


    }

    private void bindDetail(GuideDetailResponse detail) {
        getXTActionBar().setTitleText(detail.getName());

        // The right-hand views are cleared first, so binding again replaces the share icon instead
        // of adding a second one.
        getXTActionBar().clearRightView();

        ImageView shareImage = new ImageView(this);
        shareImage.setImageResource(R.drawable.ic_menu_share);
        // The share data is built at click time from the captured rid and detail name, with an
        // empty image path.
        getXTActionBar().addRightView(shareImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setId(rid);
                shareEntity.setTitle("办事指南");
                shareEntity.setContent(detail.getName());
                Log.d("GuideDetail", detail.getName() + "====" + detail.getContent());
                shareEntity.setImagePath("");
                ShareHelper.share(GuideDetailActivity.this, shareEntity, 9);
            }
        });


    }


    private class GuideWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);


        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // The click handlers are added again after every page finish, because each load of new
            // content replaces the page and drops handlers set earlier.
            GuideDetailActivity.this.injectImageClickScript();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the WebView is hidden and a toast asks the user to check the
            // network; nothing here shows it again or retries.
            GuideDetailActivity.this.mWebView.setVisibility(View.INVISIBLE);
            Toast.makeText(GuideDetailActivity.this.getApplicationContext(), "请检查您的网络设置", Toast.LENGTH_SHORT).show();

        }

    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initView() {

        this.mWebView = ((WebView) findViewById(R.id.web_view));
        // Passing true also removes cached files on disk, not only those held in memory.
        this.mWebView.clearCache(true);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8") ;
        // The name "imagelistner" must match the object the injected script calls in
        // injectImageClickScript; renaming either side breaks image taps.
        this.mWebView.addJavascriptInterface(new ImageJsInterface(this), "imagelistner");
        this.mWebView.setWebViewClient(new GuideWebViewClient());
        this.mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }
        });

    }

    private void loadDetail() {

        onShowLoadingView();

        CommunityNoticeDetailRequestEntity detailRequestEntity = new CommunityNoticeDetailRequestEntity(rid);

        GuideApi api = new GuideApi();

        performRequest(api.getGuideDetail(this, detailRequestEntity, new GSonRequest.Callback() {

            @Override
            public void onResponse(Object response) {
                GuideDetailResponse detail = (GuideDetailResponse) response;
                handleDetail(detail);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }

            public void handleDetail(GuideDetailResponse detail) {

                // A null detail is ignored, so the loading view stays up and nothing is rendered.
                if (detail != null) {

                    onLoadingComplete();
                    // The guide's HTML string is loaded directly with no base URL, as UTF-8
                    // text/html.
                    mWebView.loadDataWithBaseURL(null, detail.getContent(), "text/html", "UTF-8", null);
                    bindDetail(detail);

                }


            }
        }));


    }

    /**
     * The script sets onclick only on the img elements present when it runs; images added to the
     * page later get no handler.
     */
    private void injectImageClickScript() {

        // 为页面中的图片绑定点击事件，点击时调用 imagelistner.openImage
        mWebView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {        imagelistner.openImage(this.src);      }  }})()");
    }






    @SuppressLint({"JavascriptInterface"})
    public class ImageJsInterface {
        // Holds the activity passed in by initView and uses it to start the image viewer.
        private Context context;

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        // Called from page JavaScript on the WebView's bridge thread rather than the UI thread; it
        // passes a one-element list holding the tapped URL under the "extra:paths" key.
        @JavascriptInterface
        public void openImage(String imageUrl) {
            System.out.println(imageUrl);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(imageUrl);

            Intent intent = new Intent();
            intent.putStringArrayListExtra("extra:paths", urls);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);


            System.out.println(imageUrl);
        }


    }

}
