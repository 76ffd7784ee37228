/*
 * Settings screen for the signed-in user: it shows the cache size and installed version name, and
 * offers push toggling, cache clearing, update checks, feedback, about, sharing and logout. Cache
 * work runs on plain background threads that post message codes to mHandler, which updates the
 * views on the thread that created the activity. Push and version checks go through AccountApi
 * requests run by performRequest; a progress dialog is shown before each request and removed in
 * both the success and error callbacks. onCreate must bind views before loading the cache size,
 * version and preferences, since those steps write into the views.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.login.LoginActivity;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.UserPreferences;
import com.dallarix.guanyinshan.property.common2.ApkDownloader;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.VersionEntity;
import com.dallarix.guanyinshan.property.entities.request.CheckVersionRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.PushRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Message codes for mHandler; a background task picks one code and the handler switches on it.
     */
    public static final int MSG_CACHE_SIZE = 101;
    public static final int MSG_CLEAR_CACHE_DONE = 102;

    private RelativeLayout feedbackBtn;
    private RelativeLayout clearCacheBtn;
    private RelativeLayout checkVersionBtn;
    private RelativeLayout aboutBtn;
    private RelativeLayout playBtn;
    private RelativeLayout shareBtn;
    private CheckBox pushCheckBox,spareCheckBox;
    private Button logoutBtn;
    private TextView cacheSizeText,spareTextView;
    private TextView versionText;
    private AccountApi requestHelper;
    private UserPreferences userPreferences;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * activity, letting the worker threads below touch views only through it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CACHE_SIZE:
                    // msg.obj holds a boxed long of bytes; integer division floors to whole
                    // megabytes, e.g. 1,572,864 bytes shows "1 MB" and anything under 1,048,576
                    // bytes shows "0 MB".
                    long size = (Long) msg.obj / 1024 / 1024;
                    cacheSizeText.setText(size + " MB");
                    break;
                case MSG_CLEAR_CACHE_DONE:
                    removeProgressDialog();
                    cacheSizeText.setText("0 MB");
                    showToast("清除成功！",Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here since no subclass is made.
            return false;
        }
    });

    private Runnable cacheSizeTask = new Runnable() {
        @Override
        public void run() {
            // Measuring the cache is done off the main thread; only the byte count crosses back,
            // as the message object.
            long size = DensityUtils.getCacheSize(SettingsActivity.this);
            Message msg = mHandler.obtainMessage(MSG_CACHE_SIZE);
            msg.obj = size;
            mHandler.sendMessage(msg);
        }
    };

    private Runnable clearCacheTask = new Runnable() {
        @Override
        public void run() {
            DensityUtils.clearCache(SettingsActivity.this);
            // Sent after clearing finishes, so the handler can close the progress dialog opened in
            // clearCache and reset the label.
            mHandler.sendEmptyMessage(MSG_CLEAR_CACHE_DONE);
        }
    };

    @Override
    protected void onResume() {
        // An analytics event is recorded on every resume, not just the first display.
        MobclickAgent.onEvent(this, "setting");
        super.onResume();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_settings);

        requestHelper = new AccountApi();
        initActionBar();
        initView();
        // Both loads write into views, so they depend on initView having run first.
        loadCacheSizeAndVersion();
        loadUserPreferences();
    }

    private void loadCacheSizeAndVersion() {
        new Thread(cacheSizeTask).start();
        versionText.setText(" V" + DensityUtils.getVersionName(this));
    }

    private void loadUserPreferences() {
        String uid = ((MyApplication) getApplication()).getUserInfo().getUid();
        // Preferences are per user, looked up by the uid of the current session.
        userPreferences = UserPreferences.getInstance(this, uid);
        pushCheckBox.setChecked(userPreferences.isReceiveMessage());
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_settings);
    }

    private void initView() {
        feedbackBtn = (RelativeLayout) findViewById(R.id.feedback_btn);
        clearCacheBtn = (RelativeLayout) findViewById(R.id.clear_cache_btn);
        checkVersionBtn = (RelativeLayout) findViewById(R.id.check_version_btn);
        aboutBtn = (RelativeLayout) findViewById(R.id.about_btn);
        playBtn = (RelativeLayout) findViewById(R.id.play_btn);
        shareBtn = (RelativeLayout) findViewById(R.id.share_btn);
        pushCheckBox = (CheckBox) findViewById(R.id.push_setting_checkbox);
        logoutBtn = (Button) findViewById(R.id.logout_btn);
        cacheSizeText = (TextView) findViewById(R.id.cache_size_tv);
        versionText = (TextView) findViewById(R.id.version_code);

        feedbackBtn.setOnClickListener(this);
        clearCacheBtn.setOnClickListener(this);
        checkVersionBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        // The checkbox gets a click listener rather than a checked-change listener, so the
        // setChecked call in loadUserPreferences does not send a push request when the screen
        // opens.
        pushCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.push_setting_checkbox:
                // On click the box has already toggled, so isChecked is the new state; it is
                // stored locally before the server call, so it stays stored even if that call
                // fails.
                userPreferences.setReceiveMessage(pushCheckBox.isChecked());
                setPushEnabled(pushCheckBox.isChecked());
                break;
            case R.id.clear_cache_btn:
                clearCache();
                break;
            case R.id.check_version_btn:
                checkForUpdate();
                break;
            case R.id.feedback_btn:
                Intent i = new Intent(this, FeedbackActivity.class);
                startActivity(i);
                break;
            case R.id.logout_btn:
                // Of the two listeners, only the second records an analytics event and ends the
                // session; the first just dismisses the dialog.
                showPromptDialog(getString(R.string.title_tips)
                        , getString(R.string.prompt_logout_str)
                        , getString(R.string.action_confirm)
                        , getString(R.string.action_cancel)
                        , new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                MobclickAgent.onEvent(SettingsActivity.this, "cancel");
                                sweetAlertDialog.dismissWithAnimation();
                                logout();
                            }
                        });
                break;
            case R.id.share_btn:
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setId("XXX");
                shareEntity.setContent("邻里家园客户端");
                shareEntity.setTitle("邻里家园");
                ShareHelper.share(this, shareEntity, 2);
                break;
            case R.id.about_btn:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    private void checkForUpdate() {
        showProgressDialog("正在检测,请稍候");
        CheckVersionRequestEntity requestEntity = new CheckVersionRequestEntity();
        requestEntity.setCtype("android");
        // The server is sent the numeric version code as a string, with client type "android".
        requestEntity.setVnumber(String.valueOf(DensityUtils.getVersionCode(this)));
        performRequest(requestHelper.checkVersion(this, requestEntity, new GSonRequest.Callback<VersionEntity>() {
            @Override
            public void onResponse(VersionEntity response) {
                handleVersionResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            public void handleVersionResponse(VersionEntity response) {
                removeProgressDialog();
                // A null response only closes the progress dialog; nothing else is shown.
                if (response != null) {
                    // Versions are compared as integers: with installed code 12, sversion "12"
                    // gives the up-to-date toast and "13" opens the update dialog.
                    int sversion = Integer.parseInt(response.getSversion());
                    int currentCode = DensityUtils.getVersionCode(SettingsActivity.this);
                    if (currentCode >= sversion) {
                        showToast("当前已是最新版本", Toast.LENGTH_SHORT);
                        return;
                    }
                    // "Y" in any letter case makes the dialog forced; any other value, including
                    // null, gives the optional dialog.
                    if ("Y".equalsIgnoreCase(response.getForce())) {
                        showUpdateDialog(response.getLog(),response.getUrl(), true);
                    } else {
                        showUpdateDialog(response.getLog(), response.getUrl(), false);
                    }
                }
            }
        }));
    }


    private void setPushEnabled(boolean enabled) {
        showProgressDialog("正在设置");
        PushRequestEntity requestEntity = new PushRequestEntity();
        // The server expects "Y" or "N" rather than a boolean.
        requestEntity.setIspush(enabled ? "Y" : "N");
        performRequest(requestHelper.pushMessage(this, requestEntity, new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                handlePushResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            // The response body is empty, so success only closes the progress dialog.
            public void handlePushResponse(BaseResponseWrapper.EmptyEntity response) {
                removeProgressDialog();
            }
        }));
    }


    /* 升级对话框 */
    private void showUpdateDialog(String content, final String url, boolean isForce) {
        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(SettingsActivity.this).inflate(
                R.layout.download_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(SettingsActivity.this).create();
        // A default ColorDrawable is transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // AlertDialog installs its own content view when first shown, which would replace a layout
        // set before show().
        dialog.show();  /* 在dialog.setContentView()之前调用 */

        dialog.setContentView(dialogLayout);
        // Clearing these flags lets the dialog window take focus and interact with the input
        // method.
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView no = (TextView) dialogLayout.findViewById(R.id.close_btn);
        TextView txt = (TextView) dialogLayout.findViewById(R.id.content_text);
        TextView yes = (TextView) dialogLayout.findViewById(R.id.up_load);
        txt.setText(content);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the download from the server's url and closes the dialog.
                ApkDownloader.download(SettingsActivity.this,url);
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A forced update hides the close button and makes the dialog ignore back presses, so the
        // only way out is the download button.
        if (isForce) {
            no.setVisibility(View.GONE);
            dialog.setCancelable(false);
        }else{
            no.setVisibility(View.VISIBLE);
            dialog.setCancelable(true);
        }
    }

    private void clearCache() {
        SweetAlertDialog dialog =new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.title_tips))
                .setContentText(getString(R.string.prompt_clear_cache_str))
                .setConfirmText(getString(R.string.action_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Runs only on confirm; clearing then happens on a background thread while
                        // a progress dialog stays up until MSG_CLEAR_CACHE_DONE arrives.
                        MobclickAgent.onEvent(SettingsActivity.this, "clearmomery");
                        sDialog.dismissWithAnimation();
                        showProgressDialog("正在清除...", false);
                        new Thread(clearCacheTask).start();
                    }
                }).setCancelText(getString(R.string.action_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    private void logout() {
        MyApplication myApplication = (MyApplication) getApplication();
        // The phone is read before logout(null) so it still comes from the session being ended,
        // then passed to the login screen.
        String phone = myApplication.getUserInfo().getPhone();
        myApplication.logout(null);
        startActivity(LoginActivity.newIntent(this, phone));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.push_setting_checkbox:
                userPreferences.setReceiveMessage(isChecked);
                setPushEnabled(isChecked);
                break;
        }
    }

}
