/*
 * Signs a user in with phone number and password. The form is validated locally, then the password
 * is sent as an upper-case MD5 digest together with the device id, and on success the main screen
 * replaces this one. The activity is its own GSonRequest callback, so onResponse and
 * onErrorResponse receive the login result and both dismiss the progress dialog that login()
 * shows.
 */
package com.dallarix.guanyinshan.property.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.account.AccountApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.HashUtil;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.LoginRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.util.regex.Pattern;

/**
 * A login screen that offers login via phone/password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, GSonRequest.Callback {

    public static final String TAG = "LoginActivity";
    /**
     * Extra carrying a phone number to pre-fill; newIntent sets it and initView reads it.
     */
    public static final String EXTRA_FAILURE_PHONE = "failure.phone";

    // UI references.
    private EditText phoneEdit;
    private EditText passwordEdit;

    private AccountApi accountRequester;

    public LoginActivity() {
        accountRequester = new AccountApi();
    }

    @Override
    public void onResponse(Object response) {
        UserInfoEntity user = (UserInfoEntity) response;
        onLoginSuccess(user);
    }

    /**
     * 登录失败进入登录Activity
     */
    public static Intent newIntent(Context context, String phone){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_FAILURE_PHONE, phone);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_login);
        initActionBar();
        initView();
        initListener();
    }
    @Override
    public String setTag() {
        return TAG;
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("登录");
        // The left button is hidden, so the title bar offers no back action from this screen.
        getXTActionBar().hideLeftButton();
    }

    private void initView() {
        // Set up the login form.
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        String failurePhone = getIntent().getStringExtra(EXTRA_FAILURE_PHONE);
        if(!TextUtils.isEmpty(failurePhone)) {
            phoneEdit.setText(failurePhone);
        }
    }

    private void initListener() {
        findViewById(R.id.action_sign_in).setOnClickListener(this);
        findViewById(R.id.action_sign_up).setOnClickListener(this);
        findViewById(R.id.action_forgot_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_sign_up:
                goToRegister();
                break;
            case R.id.action_sign_in:
                validator();
                break;
            case R.id.action_forgot_password:
                goToForgotPassword();
                break;
        }
    }

    private void goToRegister(){
        startActivity(new Intent(this, RegisterActivity.class));
    }

    private void goToForgotPassword(){
        startActivity(new Intent(this, PwdFindValidateActivity.class));
    }

    /**
     * Password checks come before phone checks, so when both fail the phone field gets focus. An
     * empty password first gets the empty-password error, which isPasswordValid then overwrites
     * with the invalid-password message, since an empty string fails the pattern.
     */
    private void validator(){
        // Reset errors.
        phoneEdit.setError(null);
        passwordEdit.setError(null);

        // Store values at the time of the login attempt.
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;
        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.error_empty_password));
            focusView = passwordEdit;
            cancel = true;
        }
        if(!isPasswordValid(password)){
            passwordEdit.setError(getString(R.string.error_invalid_password));
            focusView = passwordEdit;
            cancel = true;
        }

        // Check for a valid phone.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            focusView = phoneEdit;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Perform the user login attempt.
            login(phone, password);
        }
    }

    private boolean isPhoneValid(String username) {
        return PhoneValidator.isMobile(username);
    }

    private boolean isPasswordValid(String password) {
        // Accepts 6 to 20 ASCII letters or digits: abc123 passes, while abc12 (5 characters) and
        // abc_123 (underscore) fail.
        Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
        return p.matcher(password).matches();
    }

    private void login(String phone, String password){
        showProgressDialog("请稍等", false);
        String identifier = DensityUtils.getDeviceId(this);
        // The plain password is hashed with HashUtil.md5 and upper-cased before it goes into the
        // request; the phone is passed twice to the entity as given.
        String pwdMD5 = HashUtil.md5(password).toUpperCase();
        LoginRequestEntity param = new LoginRequestEntity(phone, pwdMD5, identifier, phone);
        // This activity is passed as the callback, so the result arrives in onResponse or
        // onErrorResponse.
        com.android.volley.Request request = accountRequester.login(this, param, this);
        performRequest(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        removeProgressDialog();
        showErrorMsg(error);
    }

    /**
     * The user entity is not stored here. The main screen is started and this activity finishes,
     * so back does not return to login.
     */
    public void onLoginSuccess(UserInfoEntity user) {
        removeProgressDialog();
        goToMain();
        finish();
    }

    private void goToMain(){
        Intent mainIntent = new Intent(this, MainActivity.class);
        // The clear-top and clear-task flags ask Android to drop activities already in the stack
        // when MainActivity starts.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }
}
