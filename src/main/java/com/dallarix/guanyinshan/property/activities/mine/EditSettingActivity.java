/*
 * Edits one user profile field (nickname, sex, ID card number or phone) and returns the saved
 * value to the caller; the integer code passed in the launching Bundle selects the field. onCreate
 * reads the starting value and the code, bindViews wires the views, and initView shows only the
 * layout for that code and adds an action-bar save view. Nickname and ID card go through
 * validateAndSubmit, while sex submits the last selected label directly; both end in
 * submitUserInfo. Phone uses its own button to request an SMS code and then submitPhoneChange. On
 * success each path puts the new value under ARG_COMMON, sets RESULT_OK and finishes.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.base2.ApiException;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.request.EditUserInfoRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.EditUserPhoneRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.SmsValidatorRequestEntity;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.dallarix.guanyinshan.property.sms.SmsValidatorApi;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.views.ClearEditText;

import java.text.ParseException;

public class EditSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the field's starting value in the launching Bundle, and also for the saved value in
     * the result Intent.
     */
    public static final String ARG_COMMON = "argCommon";
    /**
     * Key for the field code; it is private, so callers set it through buildArguments.
     */
    private static final String ARG_TYPE = "argType";
    /**
     * Field codes: each value picks a layout in initView and a branch in the save handler.
     * CODE_PHONE has no save-handler branch and falls to default, because phone changes are sent
     * through signUpButton.
     */
    public static final int CODE_NICKNAME = 275;
    public static final int CODE_SEX = 276;
    public static final int CODE_ID_CARD = 277;
    public static final int CODE_PHONE = 278;

    private static final String TAG = EditSettingActivity.class.getSimpleName();
    // others layout
    private LinearLayout otherLayout;
    private ClearEditText otherEditText;

    // phone layout
    private LinearLayout phoneLayout;
    private ClearEditText phoneEdit;
    private Button requestSmsCodeButton;
    private ClearEditText smsCodeEdit;

    // sex layout
    private LinearLayout sexLayout;
    private TextView boyText;
    private TextView girlText;
    /**
     * Check-mark drawable placed to the right of the chosen sex option; it is created only in the
     * CODE_SEX branch of initView.
     */
    private Drawable confirmIcon;

    private Button signUpButton;

    /**
     * True while an SMS code request is in flight or its 60-second countdown runs; requestSmsCode
     * sends nothing while it is set, and only the error callback or the timer's onFinish clears
     * it.
     */
    private boolean smsSending = false;
    /**
     * Created only for CODE_PHONE, which is also the only mode that gives the SMS button a click
     * listener.
     */
    private SmsValidatorApi smsCodeRequester = null;

    /**
     * Field code from the Bundle; with no extras it stays 0, which matches no case, so no layout
     * is shown and save does nothing.
     */
    private int code;
    /**
     * Holds the starting value and then the value being saved; sex option clicks overwrite it, and
     * both success callbacks return it to the caller.
     */
    private String text;
    /**
     * Field name sent to the server by submitUserInfo; the save handler sets it just before each
     * submit.
     */
    private String type;
    
    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the views are set up because initView branches on code and
        // prefills the fields from text.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            text = args.getString(ARG_COMMON);
            code = args.getInt(ARG_TYPE);
        }
        setXTContentView(R.layout.activity_edit_setting);
        bindViews();
        initView();
    }

    private void bindViews() {
        otherLayout = (LinearLayout) findViewById(R.id.other_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.update_phone_layout);
        sexLayout = (LinearLayout) findViewById(R.id.update_sex_layout);
        otherEditText = (ClearEditText) findViewById(R.id.update_other_text);
        phoneEdit = (ClearEditText) findViewById(R.id.update_phone_edit);
        requestSmsCodeButton = (Button) findViewById(R.id.update_action_request_sms_code);
        smsCodeEdit = (ClearEditText) findViewById(R.id.update_sms_code_edit);
        boyText = (TextView) findViewById(R.id.update_boy_text);
        girlText = (TextView) findViewById(R.id.update_gril_text);
        boyText.setOnClickListener(this);
        girlText.setOnClickListener(this);
        signUpButton = (Button) findViewById(R.id.update_action_sign_up);
        signUpButton.setOnClickListener(this);
    }

    private void initView() {
        // The action view is created here; for CODE_PHONE it is later stripped of its listener and
        // label.
        final TextView actionTextView = new TextView(EditSettingActivity.this);
        actionTextView.setText("保存");
        actionTextView.setTextColor(getResources().getColor(R.color.white));
        actionTextView.setGravity(Gravity.CENTER);
        getXTActionBar().addActionView(actionTextView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // code is read at click time: nickname and ID card take the edit field's current
                // text and validate it, while sex submits whatever text last held.
                switch (code) {
                    case CODE_NICKNAME:
                        type = "nickname";
                        text = otherEditText.getText().toString();
                        validateAndSubmit(text);
                        break;
                    case CODE_SEX:
                        type = "sex";
                        // Sex skips validation; text is either the starting value or the label of
                        // the option tapped last.
                        submitUserInfo(text);
                        break;
                    case CODE_ID_CARD:
                        type = "idcard";
                        text = otherEditText.getText().toString();
                        validateAndSubmit(text);
                        break;
                    default:break;
                }
            }
        });
        switch (code) {
            case CODE_NICKNAME:
                getXTActionBar().setTitleText(R.string.activity_title_name_setting);
                otherLayout.setVisibility(View.VISIBLE);
                otherEditText.setHint("输入昵称");
                otherEditText.setText(text);
                // Moves the cursor to the end of the prefilled value.
                otherEditText.setSelection(otherEditText.getText().length());
                break;
            case CODE_SEX:
                getXTActionBar().setTitleText(R.string.activity_title_sex_setting);
                sexLayout.setVisibility(View.VISIBLE);
                confirmIcon = getResources().getDrawable(R.drawable.ic_sex_confirm);
                // setCompoundDrawables draws nothing without bounds, so the bounds are set once
                // here from the drawable's minimum size.
                confirmIcon.setBounds(0, 0, confirmIcon.getMinimumWidth(), confirmIcon.getMinimumHeight());
                // Marks the option whose label equals the starting value; any other value leaves
                // both options unmarked.
                if (text.equals("男")) {
                    boyText.setCompoundDrawables(null, null, confirmIcon, null);
                } else if (text.equals("女")) {
                    girlText.setCompoundDrawables(null, null, confirmIcon, null);
                }
                break;
            case CODE_ID_CARD:
                getXTActionBar().setTitleText(R.string.activity_title_card_setting);
                otherLayout.setVisibility(View.VISIBLE);
                otherEditText.setHint("请输入身份证号码");
                otherEditText.setText(text);
                otherEditText.setSelection(otherEditText.getText().length());
                break;
            case CODE_PHONE:
                smsCodeRequester = new SmsValidatorApi();
                getXTActionBar().setTitleText(R.string.activity_title_phone_setting);
                phoneLayout.setVisibility(View.VISIBLE);
                requestSmsCodeButton.setOnClickListener(this);
                // The phone screen saves through signUpButton, so the action view loses its
                // listener and its label.
                actionTextView.setOnClickListener(null);
                actionTextView.setText("");
                signUpButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 1. null empty
     * 2. validator
     * @param inputText
     */
    private void validateAndSubmit(String inputText) {
        // Empty input only sets an error on the field; nothing is sent.
        if (TextUtils.isEmpty(inputText)) {
            otherEditText.setError(getString(R.string.edit_text_be_empty));
        } else {
            switch (code) {
                case CODE_NICKNAME:
                    // After the empty check the lower bound cannot fail; for example, 9 characters
                    // are rejected and 8 pass.
                    if (inputText.length() < 1 || inputText.length() > 8) {
                        otherEditText.setError("昵称长度是1-8位哦");
                        return;
                    }
                    break;
                case CODE_ID_CARD:
                    try {
                        // A non-empty result from checkIdCard is shown as the field error, and a
                        // ParseException gets a generic format message; either way submission
                        // stops.
                        String idCardValidateFail = PhoneValidator.checkIdCard(inputText);
                        if (!TextUtils.isEmpty(idCardValidateFail)) {
                            otherEditText.setError(idCardValidateFail);
                            return;
                        }
                    } catch (ParseException e) {
                        otherEditText.setError("身份证格式不正确");
                        return;
                    }
                    break;
                default:break;
            }
            // Reached only when the field-specific checks pass.
            submitUserInfo(inputText);
        }
    }

    private void submitUserInfo(String inputText) {
        // Sends type and inputText as one edit request while a progress dialog blocks the screen.
        AccountApi request = new AccountApi();
        EditUserInfoRequestEntity data = new EditUserInfoRequestEntity();
        data.setType(type);
        data.setValue(inputText);
        showProgressDialog("请稍候");
        performRequest(request
                .editUserInfo(new RequestParamsWrapper<EditUserInfoRequestEntity>(this, data),
                        new Response.Listener<BaseResponseWrapper.EmptyEntity>() {
                    @Override
                    public void onResponse(BaseResponseWrapper.EmptyEntity emptyEntity) {
                        // The result carries text rather than inputText. Both callers make them
                        // equal: the save handler either assigns text first or passes text itself.
                        removeProgressDialog();
                        Intent mIntent = new Intent();
                        mIntent.putExtra(ARG_COMMON, text);
                        EditSettingActivity.this.setResult(Activity.RESULT_OK, mIntent);
                        EditSettingActivity.this.finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the screen stays open so the user can correct the input and
                        // save again.
                        showErrorMsg(error);
                        removeProgressDialog();
                    }
                }));
        
    }

    /**
     * currentValue is stored as the starting value under ARG_COMMON. code selects which field is
     * edited.
     */
    public static Bundle buildArguments(String currentValue, int code) {
        // onCreate reads both keys back from the Intent extras.
        Bundle b = new Bundle();
        b.putString(ARG_COMMON, currentValue);
        b.putInt(ARG_TYPE, code);
        return b;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_boy_text:
                // Tapping an option stores its displayed label as the value to save and moves the
                // check mark to it; nothing is sent until save.
                text = boyText.getText().toString();
                boyText.setCompoundDrawables(null, null, confirmIcon, null);
                girlText.setCompoundDrawables(null, null, null, null);
                break;
            case R.id.update_gril_text:
                text = girlText.getText().toString();
                boyText.setCompoundDrawables(null, null, null, null);
                girlText.setCompoundDrawables(null, null, confirmIcon, null);
                break;
            case R.id.update_action_request_sms_code:
                requestSmsCode();
                break;
            case R.id.update_action_sign_up:
                // Clears old errors so that only the first failing check below shows one.
                smsCodeEdit.setError(null);
                phoneEdit.setError(null);
                // Checks run in this order: phone empty, phone format, code empty, code length.
                // The first failure sets its error and focuses that field; for example, a valid
                // number with the code "123" fails the length check, since 3 is not 4.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    phoneEdit.setError("请输入手机号码");
                    phoneEdit.requestFocus();
                } else if(!PhoneValidator.isMobile(phoneEdit.getText().toString())){
                    phoneEdit.setError("请输入正确的手机号码");
                    phoneEdit.requestFocus();
                }else if (TextUtils.isEmpty(smsCodeEdit.getText().toString())) {
                    smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                    smsCodeEdit.requestFocus();
                } else if (4 != smsCodeEdit.getText().toString().length()) {
                    smsCodeEdit.setError(getString(R.string.error_invalid_sms_code));
                    smsCodeEdit.requestFocus();
                } else {
                    // Only a valid mobile number together with a 4-character code reaches the
                    // request.
                    submitPhoneChange();
                }
                break;
        }
    }

    private void requestSmsCode() {
        // Reset errors.
        phoneEdit.setError(null);

        // Phone number to send the code to.
        String phoneStr = phoneEdit.getText().toString();

        // Validation marks failure and the field to focus, so focus is requested once after all
        // checks.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phoneStr)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            focusView = phoneEdit;
            cancel = true;
        } else if (!isValidPhone(phoneStr)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't request a code and focus the
            // field with the error.
            focusView.requestFocus();
        } else if (!smsSending) {
            // The flag is set before sending, so taps during the request or the countdown are
            // ignored.
            smsSending = true;
            // request sms code.
            showProgressDialog(R.string.gl_wait_msg);
            performRequest(smsCodeRequester.requestSmsValidator(this,
                    new SmsValidatorRequestEntity(phoneStr, "modifyphone"), new GSonRequest.Callback<Object>() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    removeProgressDialog();
                    // An ApiException shows its server message, a ServerError is only logged, and
                    // other errors show nothing. In each case the flag is cleared and the button
                    // label restored so the user can retry.
                    if (error instanceof ApiException) {
                        ApiException e = (ApiException) error;
                        showToast(e.getMsg(), Toast.LENGTH_SHORT);
                    } else if (error instanceof ServerError) {
                        Log.d("error", "" + error.getMessage());
                    }
                    smsSending = false;
                    requestSmsCodeButton.setText(R.string.action_request_sms_code);
                }

                @Override
                public void onResponse(Object response) {
                    removeProgressDialog();
                    // Runs a 60-second countdown with 1-second ticks; a tick with l = 42000 shows
                    // 42 followed by the suffix. The button stays enabled, but smsSending blocks
                    // new requests until onFinish.
                    new CountDownTimer(1000 * 60, 1000) {
                        @Override
                        public void onTick(long l) {
                            requestSmsCodeButton.setText(l / 1000 + "秒后再次获取");
                        }

                        @Override
                        public void onFinish() {
                            smsSending = false;
                            requestSmsCodeButton.setText(R.string.action_request_sms_code);
                        }
                    }.start();

                }
            }));
        }
    }

    private boolean isValidPhone(String phone) {
        return PhoneValidator.isMobile(phone);
    }

    private void submitPhoneChange() {
        // Sends the number and SMS code exactly as typed; onClick has already checked both.
        AccountApi request = new AccountApi();
        EditUserPhoneRequestEntity data = new EditUserPhoneRequestEntity();
        data.setPhone(phoneEdit.getText().toString());
        data.setVcode(smsCodeEdit.getText().toString());
        showProgressDialog("请稍后...");
        performRequest(request
                .editUserPhone(new RequestParamsWrapper<EditUserPhoneRequestEntity>(this, data), new GSonRequest.Callback<BaseResponseWrapper.EmptyEntity>() {
                    @Override
                    public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                        // text is set to the new number so the result Intent returns it to the
                        // caller.
                        text = phoneEdit.getText().toString();
                        Intent mIntent = new Intent();
                        mIntent.putExtra(ARG_COMMON, text);
                        EditSettingActivity.this.setResult(Activity.RESULT_OK, mIntent);
                        EditSettingActivity.this.finish();
                        removeProgressDialog();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                        removeProgressDialog();
                    }
                }));
    }
}
