/*
 * First step of password recovery: the user enters a phone number, requests an SMS code for the
 * "returnpwd" purpose, then submits the phone and code to verifyVcode. On success it opens
 * PwdFindFinishActivity with both values and stays underneath it in the back stack. The
 * smsRequesting flag limits code requests to one at a time. It is set when a request is sent and
 * cleared either when that request fails or when the 60-second countdown after a success ends.
 * Both buttons go through the single onClick handler.
 */
package com.dallarix.guanyinshan.property.activities.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.account.AccountApi;
import com.dallarix.guanyinshan.property.sms.SmsValidatorApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base2.ApiException;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.request.SmsValidatorRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;

public class PwdFindValidateActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "PwdFindValidateActivity";

    private SmsValidatorApi smsApi = new SmsValidatorApi();
    private AccountApi accountApi = new AccountApi();

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button requestCodeButton;

    /**
     * True from the moment a code request is sent until it fails or its 60-second countdown
     * finishes; while it is true, a tap on the request button still validates the phone but sends
     * nothing.
     */
    private boolean smsRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_pwd_find_validate);
        initialize();
    }

    private void initialize() {
        getXTActionBar().setTitleText("修改密码");
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        smsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
        requestCodeButton = (Button) findViewById(R.id.action_request_sms_code);
        findViewById(R.id.action_sign_up).setOnClickListener(this);
        findViewById(R.id.action_request_sms_code).setOnClickListener(this);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID; both the sign-up and request-code buttons register this activity
        // as their listener in initialize.
        switch (v.getId()) {
            case R.id.action_sign_up:
                validator();
                break;
            case R.id.action_request_sms_code:
                requestSmsCode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机验证码
     */
    private void requestSmsCode() {
        // The phone is checked for emptiness first and then with PhoneValidator.isMobile.
        // Validation errors still appear during a running countdown, because these checks come
        // before the smsRequesting test.
        phoneEdit.setError(null);
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            phoneEdit.requestFocus();
        } else if (!PhoneValidator.isMobile(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            phoneEdit.requestFocus();
        } else if (!smsRequesting) {
            smsRequesting = true;
            showProgressDialog(R.string.gl_wait_msg);
            performRequest(smsApi.requestSmsValidator(this, new SmsValidatorRequestEntity(phone, "returnpwd"), new GSonRequest.Callback<Object>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    removeProgressDialog();

                    // Only an ApiException reaches the user, as a toast with its message. A
                    // ServerError is only logged, and other error types just close the progress
                    // dialog.
                    if (error instanceof ApiException) {
                        ApiException ex = (ApiException) error;
                        showToast(ex.getMsg(), Toast.LENGTH_SHORT);
                    } else if (error instanceof ServerError) {
                        Log.d("error",error.getMessage()+"");
                    }
                    // Clearing the flag and restoring the label let the user request a code again
                    // right away after a failure.
                    smsRequesting = false;
                    requestCodeButton.setText(R.string.action_request_sms_code);
                }

                @Override
                public void onResponse(Object response) {
                    removeProgressDialog();
                    // Counts down 60000 ms with a tick every 1000 ms. The label shows the whole
                    // seconds left by integer division, so 45800 ms remaining displays "45秒后再次获取".
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            requestCodeButton.setText((millisUntilFinished / 1000) + "秒后再次获取");
                        }

                        @Override
                        public void onFinish() {
                            // Only here, once the countdown ends, does a successful request free
                            // the button for the next request.
                            smsRequesting = false;
                            requestCodeButton.setText(R.string.action_request_sms_code);
                        }
                    }.start();
                }
            }));
        }
    }

    /**
     * 验证信息
     */
    private void validator() {
        // Checks the code before the phone, so when both are invalid the phone field is the one
        // that receives focus.
        phoneEdit.setError(null);
        smsCodeEdit.setError(null);

        String phone = phoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        boolean cancel = false;
        View focusView = null;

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
        } else if (!PhoneValidator.isMobile(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            submitVerification();
        }
    }

    /**
     * 提交验证2
     */
    private void submitVerification() {
        // These are captured as finals so the success callback hands the next screen exactly the
        // values that were submitted, even if the fields change while the request is running.
        final String phone = phoneEdit.getText().toString();
        final String smsCode = smsCodeEdit.getText().toString();
        showProgressDialog(R.string.gl_wait_msg);
        GSonRequest<String> request = accountApi.verifyVcode(this, phone, smsCode, new GSonRequest.Callback<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            @Override
            public void onResponse(String response) {
                removeProgressDialog();
                startActivity(PwdFindFinishActivity.newIntent(PwdFindValidateActivity.this, phone, smsCode));
            }
        });

        performRequest(request);
    }
}
