/*
 * Shows a static about screen. onCreate sets the layout and the action bar title, then initView
 * fills one text view with the app's version name and makes the service agreement text clickable.
 * A click on that text goes through onClick to openServiceAgreement, which opens the page at
 * ApiUrls.agreementLiveUrl in WebViewActivity.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.WebViewActivity;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.api.ApiUrls;

/**
 * The activity is its own click listener, so onClick has to tell views apart by id.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AboutActivity.class.getSimpleName();
    private TextView serviceAgreementView;
    private TextView versionCodeView;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_about);
        initActionBar();
        initView();
    }
    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_about_us);
    }

    private void initView() {
        serviceAgreementView = (TextView) findViewById(R.id.service_agreement_tv);
        serviceAgreementView.setOnClickListener(this);
        versionCodeView = (TextView) findViewById(R.id.version_code);
        // Puts a space and a lowercase v in front of the returned version name. The text is set
        // once in onCreate and is not refreshed later.
        versionCodeView.setText(" v"+ DensityUtils.getAppVersionName(this));
    }


    private void openServiceAgreement() {
        startActivity(WebViewActivity.newIntent(this,
                "服务协议",
                ApiUrls.agreementLiveUrl));
    }

    @Override
    public void onClick(View v) {
        // Only the agreement view is registered with this listener, so any other id falls through
        // to the empty default.
        switch (v.getId()) {
            case R.id.service_agreement_tv:
                openServiceAgreement();
                break;
            default:
                break;
        }
    }
}
