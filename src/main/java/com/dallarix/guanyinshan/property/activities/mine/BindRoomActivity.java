/*
 * Shows the bind-room screen. onCreate sets its layout and action bar title, and each resume logs
 * an analytics event. initData has no body, so nothing is loaded.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.os.Bundle;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;

public class BindRoomActivity extends BaseActivity {
    private static final String TAG = BindRoomActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_bind_room);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // The event is sent before the base onResume runs, on every return to the screen.
        com.umeng.analytics.MobclickAgent.onEvent(this, "housebound");
        super.onResume();
    }

    private void initData() {

    }

    private void initView() {
        getXTActionBar().setTitleText(R.string.activity_title_bind_room);
    }

    @Override
    public String setTag() {
        return TAG;
    }
}
