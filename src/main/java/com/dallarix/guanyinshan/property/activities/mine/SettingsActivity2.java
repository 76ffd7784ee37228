/*
 * Runs the settings screen. It shows the app version and the cache size, lets the user switch push
 * messages, clear the cache and check for a new version, and opens feedback, the service agreement
 * and logout. onCreate binds the views in initView before the cache, version and push setup, since
 * those write to them. Slow cache work runs on plain threads that report back through mHandler,
 * whose two message codes decide what it shows. Each network call is built by AccountApi with a
 * GSonRequest callback, is sent through performRequest and opens a progress dialog that both of
 * its callback paths close.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.WebViewActivity;
import com.dallarix.guanyinshan.property.activities.login.LoginActivity;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.UserPreferences;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.VersionEntity;
import com.dallarix.guanyinshan.property.entities.request.CheckVersionRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.PushRequestEntity;
import com.dallarix.guanyinshan.property.common2.ApkDownloader;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;

/**
 * Serves as the click listener for the six controls bound in initView; its onCheckedChanged
 * applies the same push update as a click on the checkbox.
 */
public class SettingsActivity2 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private static final String TAG = SettingsActivity2.class.getSimpleName();

    private RelativeLayout feedbackBtn, clearCacheBtn, checkVersionBtn;
    private Button logoutBtn;
    private CheckBox pushSettingCheckbox;
    private TextView cacheSizeTv;

    private AccountApi settingsApi;
    private UserPreferences userSetting;
    private TextView serviceAgreementTv;
    private TextView versionCodeTv;
    private CheckBox secondCheckbox;
    private TextView extraTv;

    /**
     * Records an analytics event named "setting" each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        com.umeng.analytics.MobclickAgent.onEvent(this, "setting");
        super.onResume();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_about_us);
        settingsApi = new AccountApi();
        initActionBar();
        initView();
        initCacheAndVersion();
        initPushSetting();
    }

    private void initCacheAndVersion() {
        // The cache size is measured on a new thread and handed back through mHandler, so the
        // screen does not wait for it. Until that message arrives, cacheSizeTv keeps its layout
        // text.
        new Thread(cacheSizeTask).start();
        // The version name is shown with a " v" prefix.
        versionCodeTv.setText(" v" + DensityUtils.getVersionName(this));
    }

    private void initPushSetting() {
        MyApplication application = (MyApplication) getApplication();
        // Preferences are kept per user and keyed by the logged-in uid, so this expects user info
        // on the application. The checkbox starts from the stored receive-message value.
        userSetting = UserPreferences.getInstance(this, application.getUserInfo().getUid());
        pushSettingCheckbox.setChecked(userSetting.isReceiveMessage());
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_settings);
    }

    private void initView() {
        feedbackBtn = (RelativeLayout) findViewById(R.id.feedback_btn);
        clearCacheBtn = (RelativeLayout) findViewById(R.id.clear_cache_btn);
        checkVersionBtn = (RelativeLayout) findViewById(R.id.check_version_btn);
        pushSettingCheckbox = (CheckBox) findViewById(R.id.push_setting_checkbox);
        logoutBtn = (Button) findViewById(R.id.logout_btn);
        serviceAgreementTv = (TextView) findViewById(R.id.service_agreement_tv);
        cacheSizeTv = (TextView) findViewById(R.id.cache_size_tv);
        versionCodeTv = (TextView) findViewById(R.id.version_code);

        feedbackBtn.setOnClickListener(this);
        clearCacheBtn.setOnClickListener(this);
        checkVersionBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        serviceAgreementTv.setOnClickListener(this);
        pushSettingCheckbox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_agreement_tv:
                openServiceAgreement();
                break;
            case R.id.push_setting_checkbox:
                // isChecked is read after the click has toggled the box, so it is the new value.
                // It is stored locally first and then sent; a failed request only shows an error,
                // and the new local value and check state remain.
                boolean receiveMessage = pushSettingCheckbox.isChecked();
                userSetting.setReceiveMessage(receiveMessage);
                updatePushSetting(pushSettingCheckbox.isChecked());
                break;
            case R.id.clear_cache_btn:
                clearCache();
                break;
            case R.id.check_version_btn:
                checkVersion();
                break;
            case R.id.feedback_btn:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.logout_btn:
                //退出当前登录并且返回当前登录的手机号码
                showPromptDialog(
                        getString(R.string.title_tips),
                        getString(R.string.prompt_logout_str),
                        getString(R.string.action_confirm),
                        getString(R.string.action_cancel),
                        new SweetAlertDialog.OnSweetClickListener() {
                            // This listener only closes the dialog.
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        },
                        new SweetAlertDialog.OnSweetClickListener() {
                            // This listener logs the analytics event "cancel", closes the dialog
                            // and then logs out.
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                com.umeng.analytics.MobclickAgent.onEvent(SettingsActivity2.this, "cancel");
                                sweetAlertDialog.dismissWithAnimation();
                                logout();
                            }
                        }
                );
                break;
        }
    }

    private void checkVersion() {
        // Sends the platform as "android" and the installed version code as a decimal string.
        showProgressDialog("正在检测,请稍候");
        CheckVersionRequestEntity versionRequest = new CheckVersionRequestEntity();
        versionRequest.setCtype("android");
        versionRequest.setVnumber(String.valueOf(DensityUtils.getVersionCode(this)));
        Request request = settingsApi.checkVersion(this, versionRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object o) {
                VersionEntity entity = (VersionEntity) o;
                onSuccess(entity);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                showErrorMsg(volleyError);
            }

            private void onSuccess(VersionEntity entity) {
                removeProgressDialog();
                // A null entity only closes the progress dialog. Otherwise sversion is parsed as
                // an integer and compared with the installed code. With installed 12 and server 12
                // or lower, a toast reports the app is current. With server 15 and force "Y" or
                // "y", the forced dialog opens, and any other force value gives the dialog with a
                // cancel button. A non-numeric sversion throws NumberFormatException.
                if (entity != null) {
                    int serverVersion = Integer.parseInt(entity.getSversion());
                    if (DensityUtils.getVersionCode(SettingsActivity2.this) >= serverVersion) {
                        showToast("当前已是最新版本", Toast.LENGTH_SHORT);
                    } else if ("Y".equalsIgnoreCase(entity.getForce())) {
                        showUpdateDialog(entity.getLog(), entity.getUrl(), true);
                    } else {
                        showUpdateDialog(entity.getLog(), entity.getUrl(), false);
                    }
                }
            }
        });
        performRequest(request);
    }

    private void updatePushSetting(boolean pushEnabled) {
        showProgressDialog("正在设置");
        PushRequestEntity pushRequest = new PushRequestEntity();
        // The server takes "Y" or "N". A successful reply carries no data and only closes the
        // progress dialog.
        pushRequest.setIspush(pushEnabled ? "Y" : "N");
        Request request = settingsApi.pushMessage(this, pushRequest, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object o) {
                BaseResponseWrapper.EmptyEntity response = (BaseResponseWrapper.EmptyEntity) o;
                onSuccess(response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                showErrorMsg(volleyError);
            }

            private void onSuccess(BaseResponseWrapper.EmptyEntity response) {
                removeProgressDialog();
            }
        });
        performRequest(request);
    }

    private void showUpdateDialog(String log, final String apkUrl, final boolean force) {
        // The forced dialog has no cancel button and setCancelable(false) stops the back key or an
        // outside touch from closing it. Its confirm button starts ApkDownloader with the URL and
        // then dismisses.
        if (force) {
            SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("发现新版本")
                    .setContentText(log)
                    .setConfirmText("立即更新")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            ApkDownloader.download(SettingsActivity2.this, apkUrl);
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .showCancelButton(false);
            alert.setCancelable(false);
            alert.show();
        } else {
            // The optional dialog adds a cancel button that only dismisses; confirming starts the
            // same download.
            SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("发现新版本")
                    .setContentText(log)
                    .setConfirmText("立即更新")
                    .setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            ApkDownloader.download(SettingsActivity2.this, apkUrl);
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
            alert.show();
        }
    }

    private void openServiceAgreement() {

        // Opens the agreement page in WebViewActivity under a fixed title, using the URL from
        // ApiUrls.
        startActivity(WebViewActivity.newIntent(
                this,
                "服务协议",
                ApiUrls.agreementLiveUrl));
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper
     * and may update views. Returning false lets the Handler's own handleMessage run too, which
     * does nothing here since it is not overridden.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_CACHE_SIZE:
                    // obj holds a boxed Long from cacheSizeTask. Dividing by 1024 twice with
                    // integer division gives whole units, so 5767168 shows "5 MB" and anything
                    // under 1048576 shows "0 MB".
                    long size = (long) message.obj;
                    long result = size / 1024 / 1024;
                    cacheSizeTv.setText(result + " MB");
                    break;
                // Sent after clearCacheTask finishes. The label is set to 0 MB directly rather
                // than measured again.
                case MSG_CACHE_CLEARED:
                    removeProgressDialog();
                    cacheSizeTv.setText("0 MB");
                    showToast("清除成功！", Toast.LENGTH_SHORT);
                    break;
            }
            return false;
        }
    });
    /**
     * The only two what codes mHandler acts on; any other code is ignored.
     */
    public static final int MSG_CACHE_SIZE = 101;
    public static final int MSG_CACHE_CLEARED = 102;
    /**
     * Runs on the thread started in initCacheAndVersion. It only measures and posts, and leaves
     * the view update to mHandler.
     */
    private Runnable cacheSizeTask = new Runnable() {
        @Override
        public void run() {
            long size = DensityUtils.getCacheSize(SettingsActivity2.this);
            Message msg = mHandler.obtainMessage(MSG_CACHE_SIZE);
            msg.obj = size;
            mHandler.sendMessage(msg);
        }
    };

    private void clearCache() {
        // Nothing is deleted until the user confirms. Confirming logs "clearmomery", shows a
        // progress dialog that cannot be cancelled and starts clearCacheTask on a new thread; that
        // task's message closes the dialog.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.title_tips))
                .setContentText(getString(R.string.prompt_clear_cache_str))
                .setConfirmText(getString(R.string.action_confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        com.umeng.analytics.MobclickAgent.onEvent(SettingsActivity2.this, "clearmomery");
                        sweetAlertDialog.dismissWithAnimation();
                        showProgressDialog("正在清除...", false);
                        new Thread(clearCacheTask).start();
                    }
                })
                .setCancelText(getString(R.string.action_cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    private Runnable clearCacheTask = new Runnable() {
        @Override
        public void run() {
            // Deletion runs off the main thread. The empty message is sent only after clearCache
            // returns, so the progress dialog stays up for the whole deletion.
            DensityUtils.clearCache(SettingsActivity2.this);
            mHandler.sendEmptyMessage(MSG_CACHE_CLEARED);
        }
    };

    private void logout() {
        // The phone number is read before application.logout is called and is then passed to
        // LoginActivity.newIntent.
        MyApplication application = (MyApplication) getApplication();
        String phone = application.getUserInfo().getPhone();
        application.logout(null);
        startActivity(LoginActivity.newIntent(this, phone));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the push checkbox is handled: its new state is saved locally and sent to the
        // server, as a click does. Other ids do nothing.
        switch (buttonView.getId()) {
            case R.id.push_setting_checkbox:
                userSetting.setReceiveMessage(isChecked);
                updatePushSetting(isChecked);
                break;
        }

    }
}
