/*
 * Registration screen: the user enters a phone number, an SMS code and a password, can request a
 * code for the "register" purpose, and can open the user agreement from the protocol text. A code
 * request is limited by the smsRequesting flag and the same 60-second countdown as in password
 * recovery. Sign-up first validates the fields locally. It then sends a
 * RegisterFinishRequestEntity with the trimmed phone, the hashed password, a client identifier, an
 * alias equal to the phone and the code. A success opens MainActivity with clearing flags.
 */
package com.dallarix.guanyinshan.property.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.common.WebViewActivity;
import com.dallarix.guanyinshan.property.account.AccountApi;
import com.dallarix.guanyinshan.property.sms.SmsValidatorApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.HashUtil;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.RegisterFinishRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.SmsValidatorRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "RegisterActivity";

    private SmsValidatorApi smsApi = new SmsValidatorApi();
    private AccountApi accountApi = new AccountApi();

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit;

    private Button requestCodeButton;
    private Button signUpButton;

    /**
     * Set when a code request is sent; cleared on failure or when the countdown after a success
     * finishes. While it is set, further request taps send nothing.
     */
    private boolean smsRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_register);
        initActionBar();
        initView();
        initListener();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("注册");
    }

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        requestCodeButton = (Button) findViewById(R.id.action_request_sms_code);

        TextView protocolText = (TextView) findViewById(R.id.protocol_text);
        // Html.fromHtml colours only the agreement title. The listener in initListener is on the
        // whole TextView, so a tap anywhere on the text opens the agreement.
        protocolText.setText(Html.fromHtml("我已阅读并同意<font color='#ffeb6100'>《用户服务协议》</font>"));
    }

    private void initListener() {
        findViewById(R.id.protocol_text).setOnClickListener(this);
        // Kept as a field because submitRegistration disables this button while the request is
        // running and both callbacks enable it again.
        signUpButton = (Button) findViewById(R.id.action_sign_up);
        signUpButton.setOnClickListener(this);
        findViewById(R.id.action_request_sms_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_sign_up:
                validator();
                break;
            case R.id.action_request_sms_code:
                requestSmsCode();
                break;
            case R.id.protocol_text:
                openUserAgreement();
                break;
            default:
                break;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * 打开用户服务协议
     */
    private void openUserAgreement() {
        // Opens the agreement page at ApiUrls.agreementLiveUrl in WebViewActivity, titled
        // "用户服务协议".
        startActivity(WebViewActivity.newIntent(this, "用户服务协议", ApiUrls.agreementLiveUrl));
    }

    private void submitRegistration() {
        showProgressDialog(R.string.gl_wait_msg);
        // Making the button unclickable blocks a second submission while the first is still
        // running; onErrorResponse and onRegistered both restore it.
        signUpButton.setClickable(false);
        String identifier = DensityUtils.getClientIdentifier(this);
        RegisterFinishRequestEntity entity = new RegisterFinishRequestEntity();
        // The values are trimmed here, while validator checked the untrimmed text. The password is
        // hashed with HashUtil.hash and upper-cased before it is set.
        entity.setPhone(phoneEdit.getText().toString().trim());
        entity.setPwd(HashUtil.hash(passwordEdit.getText().toString().trim()).toUpperCase());
        entity.setCidentifier(identifier);
        // The alias is read back from the entity, so it is the trimmed phone rather than the raw
        // field text.
        entity.setAlias(entity.getPhone());
        entity.setVcode(smsCodeEdit.getText().toString().trim());

        // This is a raw Callback, so onResponse receives an Object and casts it to UserInfoEntity
        // before passing it to onRegistered.
        performRequest(accountApi.registerFinish(this, entity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                onRegistered((UserInfoEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
                signUpButton.setClickable(true);
            }

            // The returned entity is not read here. Unlike the password recovery flow, this
            // activity does not call finish() and leaves the back stack to the intent flags.
            public void onRegistered(UserInfoEntity entity) {
                removeProgressDialog();
                signUpButton.setClickable(true);
                Intent mainIntent = new Intent(RegisterActivity.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//进入主页移除注册登录等界面
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
            }
        }));
    }

    /**
     * 获取手机验证码
     */
    private void requestSmsCode() {
        // Unlike the recovery screen, a failed code request here always goes through showErrorMsg,
        // whatever type the error is.
        phoneEdit.setError(null);
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            phoneEdit.requestFocus();
        } else if (!isValidPhone(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            phoneEdit.requestFocus();
        } else if (!smsRequesting) {
            smsRequesting = true;
            showProgressDialog(R.string.gl_wait_msg);
            GSonRequest<Object> request = smsApi.requestSmsValidator(this, new SmsValidatorRequestEntity(phone, "register"), new GSonRequest.Callback<Object>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    removeProgressDialog();
                    showErrorMsg(error);
                    smsRequesting = false;
                    requestCodeButton.setText(R.string.action_request_sms_code);
                }

                @Override
                public void onResponse(Object response) {
                    removeProgressDialog();

                    // The label shows the whole seconds left, for example 45800 ms remaining gives
                    // "45秒后再次获取"; smsRequesting stays true until onFinish.
                    new CountDownTimer(60000, 1000) {//第一个参数总时间，第二个参数是多长时间执行一次  ，毫秒单位
                        @Override
                        public void onTick(long millisUntilFinished) {
                            requestCodeButton.setText((millisUntilFinished / 1000) + "秒后再次获取");
                        }

                        @Override
                        public void onFinish() {
                            smsRequesting = false;
                            requestCodeButton.setText(R.string.action_request_sms_code);
                        }
                    }.start();
                }
            });

            performRequest(request);
        }
    }

    /**
     * 验证信息
     */
    private void validator() {

        // Checks run in the order password, code, phone, and each failing check overwrites
        // focusView, so the last failure takes focus: the phone over the code, and the code over
        // the password.
        phoneEdit.setError(null);
        smsCodeEdit.setError(null);
        passwordEdit.setError(null);

        String phone = phoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // An empty password fails this regex first, then the empty check below replaces its
        // message with error_empty_password_register, so an empty field shows the empty-password
        // text.
        if (!isValidPassword(password)) {
            passwordEdit.setError(getString(R.string.error_invalid_password));
            focusView = passwordEdit;
            cancel = true;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.error_empty_password_register));
            focusView = passwordEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(smsCode)) {
            smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            focusView = smsCodeEdit;
            cancel = true;
        } else if (4 != smsCode.length()) {
            smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
            focusView = smsCodeEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            focusView = phoneEdit;
            cancel = true;
        } else if (!isValidPhone(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            submitRegistration();
        }
    }

    /**
     * The phone check is delegated entirely to PhoneValidator.isMobile, and validator and
     * requestSmsCode both use it.
     */
    private boolean isValidPhone(String phone) {
        return PhoneValidator.isMobile(phone);
    }

    //密码验证
    private boolean isValidPassword(String password) {
        // Allows 6 to 20 ASCII letters or digits: "abc123" passes, while "abc12" and "abc 123"
        // fail, as does any symbol. The pattern is compiled again on every call.
        String regex = "^[0-9a-zA-Z]{6,20}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

}
