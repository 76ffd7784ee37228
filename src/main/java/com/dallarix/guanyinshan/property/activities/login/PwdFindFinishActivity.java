/*
 * Final step of password recovery: takes the phone and verification code passed in by the previous
 * screen, asks for the new password twice, checks both entries locally, then submits the phone,
 * the code and the hashed password. On success it shows a toast, opens LoginActivity with clearing
 * flags and finishes itself. Both the validation and the submission run from the one sign-up
 * button listener set up in initialize.
 */
package com.dallarix.guanyinshan.property.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.account.AccountApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common2.HashUtil;
import com.dallarix.guanyinshan.property.network.GSonRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PwdFindFinishActivity extends BaseActivity {

    public static final String TAG = "PwdFindFinishActivity";

    private AccountApi accountApi = new AccountApi();

    private EditText passwordEdit;
    private EditText rePasswordEdit;

    private String phone;
    private String vcode;

    /**
     * Builds the only intent shown that carries the "phone" and "vcode" extras; these keys must
     * match the ones initialize reads back.
     */
    public static Intent newIntent(Context context, String phone, String vcode) {
        Intent intent = new Intent(context, PwdFindFinishActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("vcode", vcode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_pwd_find_finish);
        initialize();
    }

    private void initialize() {
        // If the activity was started without these extras, phone and vcode are null and are
        // passed to pwdFindFinish unchanged.
        phone = getIntent().getStringExtra("phone");
        vcode = getIntent().getStringExtra("vcode");
        getXTActionBar().setTitleText("新密码");
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        rePasswordEdit = (EditText) findViewById(R.id.re_password_edit);
        findViewById(R.id.action_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator();
            }
        });
    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Clears old errors first so messages from a previous attempt do not linger. Both fields are
     * always checked, and because the confirmation check runs second, it takes focus when both
     * fail; for example "abc" and "" flag both fields and focus the confirmation field.
     */
    private void validator() {
        passwordEdit.setError(null);
        rePasswordEdit.setError(null);

        String password = passwordEdit.getText().toString();
        String rePassword = rePasswordEdit.getText().toString();
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password) || !isValidPassword(password)) {
            passwordEdit.setError(getString(R.string.error_invalid_password));
            focusView = passwordEdit;
            cancel = true;
        }
        if (TextUtils.isEmpty(rePassword) || !isValidPassword(rePassword)) {
            rePasswordEdit.setError("再次输入密码");
            focusView = rePasswordEdit;
            cancel = true;
        } else if (!rePassword.equals(password)) {
            rePasswordEdit.setError("两次密码输入不一致");
            focusView = rePasswordEdit;
            cancel = true;
        }
        // focusView is non-null here, because every branch that sets cancel also sets focusView.
        if (cancel) {
            focusView.requestFocus();
        } else {
            submitNewPassword();
        }
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {
        String password = passwordEdit.getText().toString();
        showProgressDialog(R.string.gl_wait_msg);
        // The password is read from the field again, hashed with HashUtil.hash and upper-cased, so
        // the raw text is never placed in the request.
        GSonRequest<String> request = accountApi.pwdFindFinish(this, phone, HashUtil.hash(password).toUpperCase(), vcode, new GSonRequest.Callback<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showErrorMsg(error);
            }

            @Override
            public void onResponse(String response) {
                removeProgressDialog();
                showToast("密码更改成功，请登录", Toast.LENGTH_SHORT);
                Intent intent = new Intent(PwdFindFinishActivity.this, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task;
                // finish() below also closes this screen whatever the flags do.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        performRequest(request);
    }


    /**
     * Accepts only 6 to 20 ASCII letters or digits: "abc123" passes, while "abc12" (five
     * characters), "abc 123" (a space) and any symbol or non-ASCII letter fail. The empty string
     * fails as well. The pattern is compiled again on every call.
     */
    private boolean isValidPassword(String password) {
        String regex = "^[0-9a-zA-Z]{6,20}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
