/*
 * Shows a feedback page in a WebView with JavaScript disabled, and opens a chat with the user's
 * help contact when the chat button is tapped. initialize loads the page and caches the user info
 * from the application instance, which onClick later uses as the chat target. onResume records an
 * analytics event each time the screen returns to the foreground.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.activities.common.CommonWebViewClient;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "FeedbackActivity";
    private ImageView chatButton;
    private UserInfoEntity userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_feedback);
        initialize();
    }

    @Override
    protected void onResume() {
        // Sends the analytics event on every resume, not only on first creation.
        MobclickAgent.onEvent(this, "question");
        super.onResume();
    }

    private void initialize() {
        getXTActionBar().setTitleText(R.string.activity_title_feedback);
        chatButton = (ImageView) findViewById(R.id.feedback_chat_btn);
        chatButton.setOnClickListener(this);
        WebView mWebView = (WebView) findViewById(R.id.content_web);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.loadUrl(ApiUrls.questionUrl);
        // Internal navigation is handled by CommonWebViewClient.
        mWebView.setWebViewClient(new CommonWebViewClient());
        // Read once at setup; onClick takes the chat target's getHelpmanid from this cached
        // object, so a later change to the user info is not picked up here.
        userInfo = MyApplication.getInstance().getUserInfo();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_chat_btn:
                startActivity(ChatActivity.createIntent(this, userInfo.getHelpmanid(), "示例应用客服", "customerService.jpg"));
                break;
        }
    }
}
