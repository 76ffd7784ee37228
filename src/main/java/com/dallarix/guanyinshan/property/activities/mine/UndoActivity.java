/*
 * Screen for asking to revoke one user's link to a house. A caller builds the extras with
 * newArguments; onCreate reads the house id and the parcelable user, sets the title, then
 * bindViews fills in the user's photo, name, phone and registration date and wires the reason box
 * and the submit button. On submit, a target who is the logged-in user (same uid and phone) is
 * sent as type "0" with no reason required; any other target needs a non-empty reason and is sent
 * as type "1". The request goes through AccountApi.undoRecord, and success returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.BitmapPostProcessor;
import com.dallarix.guanyinshan.property.entities.MyFamilyEntity;
import com.dallarix.guanyinshan.property.entities.request.UndoRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.umeng.analytics.MobclickAgent;

public class UndoActivity extends BaseActivity {

    /**
     * Extra keys shared by newArguments and onCreate; both must use the same names for the values
     * to arrive.
     */
    public static String HOUSE_ID_EXTRA = "houseid";
    public static String USER_ENTITY_EXTRA = "userEntity";

    private ImageView headImage;
    private TextView nameText;
    private TextView phoneText;
    private TextView textSizeText;
    private TextView mTimeText;
    private EditText mEditText;
    private Button submitBtn;
    private String houseid;
    private MyFamilyEntity.HousesEntity.UsersEntity targetUser;
    private UserToken userToken;
    private static final String TAG = UndoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_undo);
        Bundle bundle = getIntent().getExtras();
        // Without extras, houseid and targetUser stay null, yet bindViews reads targetUser right
        // away.
        if (bundle != null) {
            houseid = bundle.getString(HOUSE_ID_EXTRA);
            targetUser = bundle.getParcelable(USER_ENTITY_EXTRA);
        }
        initView();
        bindViews();
    }

    private void bindViews() {
        headImage = (ImageView) findViewById(R.id.undo_head_image);
        nameText = (TextView) findViewById(R.id.undo_name);
        phoneText = (TextView) findViewById(R.id.undo_phone);
        textSizeText = (TextView) findViewById(R.id.undo_text_size);
        mEditText = (EditText) findViewById(R.id.undo_edit);
        mTimeText = (TextView) findViewById(R.id.undo_time);
        submitBtn = (Button) findViewById(R.id.undo_action_sign_up);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length out of 200 after each edit, e.g. 35 characters gives
                // "35/200".
                textSizeText.setText(mEditText.getText().length() + "/200");
            }
        });
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .postProcessor(new BitmapPostProcessor()).build();
        // The photo URL is the OSS bucket base with the user's stored photo path appended.
        String imageUrl = ApiUrls.ossBucketUrl + targetUser.getUserphoto();
        ImageLoader.getInstance().displayImage(imageUrl, headImage, options);
        nameText.setText(targetUser.getUsername());
        phoneText.setText("手机号码:" + targetUser.getUserphone());
        mTimeText.setText("注册时间:" + targetUser.getUserregisterdate());
        // The logged-in user's token is read once here and used by the submit listener to tell
        // self-revocation from revoking someone else.
        userToken = MyApplication.getInstance().getUserToken();
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both uid and phone must match for the self case; if either differs, a reason
                // becomes required.
                if(targetUser.getUserid().equals(userToken.getUid())&&targetUser.getUserphone().equals(userToken.getPhone())){

                    submitUndo("0");
                }else {
                    if (TextUtils.isEmpty(mEditText.getText().toString())) {
                        showToast("请输入撤销原因", Toast.LENGTH_SHORT);
                        return;
                    }
                    submitUndo("1");
                }
            }
        });
    }


    @Override
    protected void onResume() {
        MobclickAgent.onEvent(this, "houserevoke");
        super.onResume();
    }

    // type 为 "0" 时撤销当前登录用户本人, 为 "1" 时需填写撤销原因
    private void submitUndo(String type) {
        AccountApi accountApi = new AccountApi();
        UndoRequestEntity entity = new UndoRequestEntity();
        // The typed text is sent in both cases, so a self-revocation may carry an empty content.
        entity.setContent(mEditText.getText().toString());
        entity.setHouseid(houseid);
        entity.setType(type);
        entity.setUserid(targetUser.getUserid());
        showProgressDialog("请稍后...");
        performRequest(accountApi.undoRecord(new RequestParamsWrapper<UndoRequestEntity>(this, entity),
                new Response.Listener<BaseResponseWrapper.EmptyEntity>() {
                    @Override
                    public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                        handleUndoSuccess(response);
                    }


                    public void handleUndoSuccess(BaseResponseWrapper.EmptyEntity entity) {
                        // Shows the toast, sets RESULT_OK and finishes, then closes the progress
                        // dialog.
                        UndoActivity.this.showToast("提交成功!", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        finish();
                        removeProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the screen stays open with the typed reason kept, so the user
                        // can submit again.
                        showErrorMsg(error);
                        removeProgressDialog();
                    }
                }));
    }

    private void initView() {
        getXTActionBar().setTitleText("申请撤销");
    }

    @Override
    public String setTag() {
        return null;
    }

    /**
     * Builds the extras onCreate expects: the house id as a string and the user as a Parcelable,
     * stored under HOUSE_ID_EXTRA and USER_ENTITY_EXTRA.
     */
    public static Bundle newArguments(String houseid, MyFamilyEntity.HousesEntity.UsersEntity users) {
        Bundle bundle = new Bundle();
        bundle.putString(HOUSE_ID_EXTRA,houseid);
        bundle.putParcelable(USER_ENTITY_EXTRA, users);
        return bundle;
    }
}
