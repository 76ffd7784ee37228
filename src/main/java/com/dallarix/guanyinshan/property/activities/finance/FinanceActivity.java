/*
 * Shows a community finance landing screen with a back-arrow action bar and one entry row that
 * opens ChopsticksActivity. initActionBar also looks up that row and registers this activity as
 * its click listener, and onClick picks the action by view id.
 */
package com.dallarix.guanyinshan.property.activities.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;

/**
 * 金穗社区
 */
public class FinanceActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = FinanceActivity.class.getSimpleName();
    private LinearLayout goToShopLayout;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_finane);
        initActionBar();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("金穗社区");
        getXTActionBar().setLeftImage(R.drawable.ic_back);

        goToShopLayout = (LinearLayout) findViewById(R.id.go_to_shop);

        goToShopLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the go_to_shop row is registered, so any other id falls through with no action.
        switch (v.getId()) {
            case R.id.go_to_shop:
                Intent i = new Intent(this, ChopsticksActivity.class);
                startActivity(i);
                break;
        }
    }
}
