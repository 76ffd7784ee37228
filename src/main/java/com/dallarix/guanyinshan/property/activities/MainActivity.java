/*
 * Decides at launch whether to show the tab screen or the login screen, and then runs the bottom
 * tab bar. onCreate checks three cases in order. A user already held by MyApplication goes
 * straight to initTabs. Otherwise a stored UserToken, found through the last login uid with
 * auto-login on, is sent to loginAuto, and success also leads to initTabs. With no token, or when
 * loginAuto fails, LoginActivity is started and this activity finishes. initTabs labels the tab
 * views, requests the community list and selects the first tab that has a fragment; selectTab
 * swaps fragments in main_container and records the shown class in currentTab.
 */
package com.dallarix.guanyinshan.property.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.account.AccountApi;
import com.dallarix.guanyinshan.property.activities.login.LoginActivity;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.UserPreferences;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.entities.CommunityResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.events.CommunityChangedEvent2;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.url.home.HomeApi;

import de.greenrobot.event.EventBus;

/**
 * 主界面 and the program's start: with a session in memory it shows the tabs; with a stored
 * session and auto-login on it signs in again first; otherwise it hands over to LoginActivity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept parallel with TAB_FRAGMENTS and tabId: index i gives the title, fragment class and view
     * id of one tab, so all three must keep the same length (five) and the same order.
     */
    private static final String[] TAB_TITLES = {AppConstants.TAB_TITLE_1, AppConstants.TAB_TITLE_2,
            AppConstants.TAB_TITLE_3, AppConstants.TAB_TITLE_4, AppConstants.TAB_TITLE_5};

    /** The fragment of each tab; 乐购 stays off the bar, because the first commit has no screen for it. */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Fragment>[] TAB_FRAGMENTS = new Class[]{
            // 首页
            com.dallarix.guanyinshan.property.activities.homepage.HomeFragment.class,
            // 消息
            com.dallarix.guanyinshan.property.activities.notice.MessageFragment.class,
            // 乐购
            null,
            // 邻里间
            com.dallarix.guanyinshan.property.activities.circle.CircleListFragment.class,
            // 我的
            com.dallarix.guanyinshan.property.activities.mine.MineFragment.class,
    };

    /**
     * Fragment class now on screen, passed to turnToFragment as the one being left; it is null
     * until the first selectTab call.
     */
    private Class<? extends Fragment> currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_main);
        // A user already in memory means a session is live, so no sign-in is attempted and the
        // tabs are built at once.
        if (MyApplication.getInstance().getUserInfo() != null) {
            initTabs();
            return;
        }
        AppPreferences pref = AppPreferences.getInstance(this);
        // The last uid and login name come from the global preference file; only once a uid is
        // known is that user's own file opened to read the token.
        pref.openGlobalPreference();
        String uid = pref.getLastLoginUid();
        UserToken token = null;
        if (!TextUtils.isEmpty(uid) && UserPreferences.getInstance(this, uid).isAutoLogin()) {
            pref.openPreference(uid);
            token = pref.getUserToken();
        }
        // The token stays null when no uid was saved or auto-login is off for that user; both
        // cases go to the login screen with the last login name filled in.
        if (token == null) {
            startActivity(LoginActivity.newIntent(this, pref.getLastLoginName()));
            finish();
            return;
        }
        // Read before the request so the error callback can fill the login screen with this phone
        // number.
        final String phone = token.getPhone();
        showProgressDialog(getString(R.string.prompt_auto_login), false);
        performRequest(new AccountApi().loginAuto(this, token, new GSonRequest.Callback<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                removeProgressDialog();
                initTabs();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                // A failed auto-login is not retried: the user signs in by hand and this activity
                // closes.
                startActivity(LoginActivity.newIntent(MainActivity.this, phone));
                finish();
            }
        }));
    }

    @Override
    public String setTag() {
        return "MainActivity";
    }

    private void initTabs() {
        // Runs on every initTabs call; a successful result is stored in MyApplication and
        // announced with CommunityChangedEvent2, so screens already listening can refresh.
        loadCommunities();
        getXTActionBar().hideBackButton();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TextView tab = (TextView) findViewById(tabId(i));
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            // A null fragment hides its tab (乐购 at index 2), though it still gets the click
            // listener; selectTab ignores it.
            tab.setVisibility(TAB_FRAGMENTS[i] == null ? View.GONE : View.VISIBLE);
            tab.setOnClickListener(this);
        }
        // Selects the first non-null entry, which with the current table is index 0 (首页).
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            if (TAB_FRAGMENTS[i] != null) {
                selectTab(i);
                break;
            }
        }
    }

    /** 社区列表, which the community pickers read from MyApplication. */
    private void loadCommunities() {
        performRequest(new HomeApi().getCommunities(this, new GSonRequest.Callback<CommunityResponseEntity>() {
            @Override
            public void onResponse(CommunityResponseEntity response) {
                MyApplication.getInstance().setCommunityResponse(response);
                EventBus.getDefault().post(new CommunityChangedEvent2());
            }

            // Errors are ignored, so the community data held by MyApplication stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Maps a tab index to its view id; an index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int tabId(int index) {
        return new int[]{R.id.main_tab_0, R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4}[index];
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked id with each tab's id, so clicking tab view i selects tab i.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            if (v.getId() == tabId(i)) {
                selectTab(i);
            }
        }
    }

    /** 切换到第 index 个标签 */
    public void selectTab(int index) {
        Class<? extends Fragment> next = TAB_FRAGMENTS[index];
        // A tab without a fragment is a no-op: the title, the colours and currentTab all stay
        // unchanged.
        if (next == null) {
            return;
        }
        // Clears any custom view left on the shared action bar before this tab's title is set.
        getXTActionBar().resetCustomView();
        getXTActionBar().hideBackButton();
        getXTActionBar().setTitleText(TAB_TITLES[index]);
        // The selected tab gets colorPrimary and every other tab gray, the hidden one included.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            ((TextView) findViewById(tabId(i))).setTextColor(i == index ? getResources().getColor(R.color.colorPrimary) : Color.GRAY);
        }
        // currentTab is the outgoing fragment here; it is null on the first call.
        turnToFragment(currentTab, next, R.id.main_container, null);
        currentTab = next;
    }

    /**
     * Returns the status bar tint configuration held by tintManager, which is set up outside this
     * class.
     */
    public SystemBarTintManager.SystemBarConfig getSystemBarConfig() {
        return tintManager.getConfig();
    }
}
