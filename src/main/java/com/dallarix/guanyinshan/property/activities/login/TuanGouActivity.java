/*
 * Opens Cordova's configured launch page and sends a "tesco" module click in every onStart, so the
 * click is counted again each time the screen returns to view.
 */
package com.dallarix.guanyinshan.property.activities.login;

import android.os.Bundle;

import com.dallarix.guanyinshan.property.common2.ClickStatistics;

import org.apache.cordova.CordovaActivity;

/**
 * 团购
 */
public class TuanGouActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl comes from the configuration Cordova reads in super.onCreate, so this call
        // must come after it.
        super.loadUrl(super.launchUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ClickStatistics.sendModuleClick(this, "tesco", null, null);
    }

}
