/*
 * Opens a Cordova web view on a page of the bundled web app, chosen by the integer extra
 * "extra_user_tag". Tags 10 to 14 open the order list tabs 0 to 4, and tags 15 to 19 open the
 * collection, address list, flash-sale list, store application and store validation pages. Tags
 * 10, 15, 16, 17 and 18 send a module-click statistic before loading. Any other tag, including the
 * default of 100 used when the extra is missing, loads no page here.
 */
package com.dallarix.guanyinshan.property.activities.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dallarix.guanyinshan.property.common2.ClickStatistics;

import org.apache.cordova.CordovaActivity;

public class PeoActivity extends CordovaActivity {

    /**
     * 账号身份标签
     */
    private final static String EXTRA_USER_TAG = "extra_user_tag";
    private final static String INDEX_URL = "file:///android_asset/www/index.html#/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The default of 100 matches no case, so an intent without the extra falls through the
        // switch and loadUrl is never called.
        int userTag = intent.getIntExtra(EXTRA_USER_TAG, 100);
        super.onCreate(savedInstanceState);
        String url = "";
        switch (userTag) {
            // Of the order tags, only 10 reports "minemyorder"; tags 11 to 14 open their tabs
            // without sending a statistic.
            case 10: //11,12,13,14我的订单
                ClickStatistics.sendModuleClick(this, "minemyorder", null, null);
                url = INDEX_URL + "orderList/0";
                loadUrl(url);
                break;
            case 11:
                url = INDEX_URL + "orderList/1";
                loadUrl(url);
                break;
            case 12:
                url = INDEX_URL + "orderList/2";
                loadUrl(url);
                break;
            case 13:
                url = INDEX_URL + "orderList/3";
                loadUrl(url);
                break;
            case 14:
                url = INDEX_URL + "orderList/4";
                loadUrl(url);
                break;
            case 15:
                ClickStatistics.sendModuleClick(this, "minecollection", null, null);
                url = INDEX_URL + "myCollection";
                loadUrl(url);
                break;
            case 16:
                ClickStatistics.sendModuleClick(this, "mineaddress", null, null);
                url = INDEX_URL + "addressList/";
                loadUrl(url);
                break;
            case 17:
                ClickStatistics.sendModuleClick(this, "minekill", null, null);
                url = INDEX_URL + "secKillList";
                loadUrl(url);
                break;
            case 18:
                ClickStatistics.sendModuleClick(this, "minestoreapply", null, null);
                url = INDEX_URL + "busApply";
                loadUrl(url);
                break;
            case 19:
                url = INDEX_URL + "busValidate/";
                loadUrl(url);
                break;

        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings({"unused", "unchecked"})
    private void setTranslucentStatus() {
        // API level 19 is the first release that has FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
    }
}
