/*
 * Edits the user's profile text fields and avatar. Nickname, sex, ID card and phone each open
 * EditSettingActivity with the current text and a field code that also serves as the request code.
 * onActivityResult shows the returned value, stores it in the app's user info and sets RESULT_OK
 * for the caller. The avatar goes through these steps: camera or gallery, then saveBitmapToFile on
 * a worker thread, then CropImageActivity, then a compressed OSS upload, then an editUserInfo
 * request carrying the object key. canClick stops a second avatar dialog or edit screen from
 * opening until the dialog closes or a result comes back.
 */
package com.dallarix.guanyinshan.property.activities.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.CropImageActivity;
import com.dallarix.guanyinshan.property.account2.AccountApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.entities.request.EditUserInfoRequestEntity;
import com.dallarix.guanyinshan.property.network.BaseResponseWrapper;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.network.RequestParamsWrapper;

import java.io.File;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditInfoActivity.class.getSimpleName();

    /**
     * Extra keys written by newIntent and read back in onCreate.
     */
    private static final String ARG_PHONE = "argPhone";
    private static final String ARG_SEX = "argSex";
    private static final String ARG_NICK_NAME = "argNickName";
    private static final String ARG_HEAD_PHOTO = "argHeadPhoto";
    private static final String ARG_ID_CARD = "argIdCard";

    /**
     * These codes and the EditSettingActivity codes are all cases of one switch in
     * onActivityResult, so every value must be distinct.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Bundle key that keeps currentTmpUri across recreation, since the activity can be destroyed
     * while the camera app is open.
     */
    private static final String STATE_CURRENT_TMP_URI = "stateCurrentTmpUri";

    private String phone;
    private String sex;
    private String nickname;
    private String headphoto;
    private String idcard;

    private LinearLayout headPhotoLayout;
    private LinearLayout sexLayout;
    private LinearLayout nickNameLayout;
    private LinearLayout phoneLayout;
    private LinearLayout idCardLayout;
    private LinearLayout parentLayout;

    private TextView sexText;
    private TextView nickNameText;
    private TextView phoneText;
    private TextView idCardText;

    private ImageView headPhotoView;

    private DialogPlus photoDialog;

    /**
     * 当前拍照输出的图像
     */
    private Uri currentTmpUri;
    /**
     * 最近一次送去裁剪的图像
     */
    private Uri lastTmpUri;
    /**
     * Set to false when the avatar dialog or an edit screen opens. It goes back to true when the
     * dialog is dismissed or any activity result arrives, so a double tap opens only one.
     */
    private Boolean canClick=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending camera file, so a REQUEST_CAMERA result that arrives after
            // recreation still finds the photo.
            currentTmpUri = savedInstanceState.getParcelable(STATE_CURRENT_TMP_URI);
        }
        Bundle extras = getIntent().getExtras();
        // Without extras every field stays null, and fillUserInfo then shows empty text.
        if (extras != null) {
            phone = extras.getString(ARG_PHONE);
            nickname = extras.getString(ARG_NICK_NAME);
            sex = extras.getString(ARG_SEX);
            headphoto = extras.getString(ARG_HEAD_PHOTO);
            idcard = extras.getString(ARG_ID_CARD);
        }
        setXTContentView(R.layout.activity_edit_info);
        initActionBar();
        initView();
        fillUserInfo();
    }

    @Override
    protected void onResume() {
        com.umeng.analytics.MobclickAgent.onEvent(this, "editinformation");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera Uri, which may be null if no photo is being taken.
        outState.putParcelable(STATE_CURRENT_TMP_URI, currentTmpUri);
    }

    private void fillUserInfo() {
        sexText.setText(sex);
        nickNameText.setText(nickname);
        phoneText.setText(phone);
        idCardText.setText(idcard);
        ImageDisplayHelper.displayAvatar(headPhotoView, headphoto, 80.0F);
    }

    private void initActionBar() {
        // actionbar
        getXTActionBar().setTitleText(R.string.activity_title_edit_info);
    }

    private void initView() {

        headPhotoLayout = (LinearLayout) findViewById(R.id.edit_head_photo_layout);
        sexLayout = (LinearLayout) findViewById(R.id.edit_sex_layout);
        nickNameLayout = (LinearLayout) findViewById(R.id.edit_nick_name_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.edit_phone_layout);
        idCardLayout = (LinearLayout) findViewById(R.id.edit_id_card_layout);
        parentLayout = (LinearLayout) findViewById(R.id.parent_layout);

        sexText = (TextView) findViewById(R.id.edit_sex);
        nickNameText = (TextView) findViewById(R.id.edit_nick_name);
        phoneText = (TextView) findViewById(R.id.edit_phone);
        idCardText = (TextView) findViewById(R.id.edit_id_card);
        headPhotoView = (ImageView) findViewById(R.id.edit_head_photo);

        headPhotoLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    public static Intent newIntent(Context context, String phone, String sex, String nickname, String headPhoto,String idCard) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra(ARG_PHONE, phone);
        intent.putExtra(ARG_SEX, sex);
        intent.putExtra(ARG_NICK_NAME, nickname);
        intent.putExtra(ARG_HEAD_PHOTO, headPhoto);
        intent.putExtra(ARG_ID_CARD, idCard);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // One listener serves the five row layouts and the three buttons inside the photo dialog,
        // which showPhotoDialog registers.
        switch (v.getId()) {
            case R.id.edit_head_photo_layout:
                //头像
                //打开选择框
                if(canClick) {
                    canClick = false;
                    showPhotoDialog();
                }
                break;
            case R.id.edit_nick_name_layout:
                //昵称
                openEditSetting(nickNameText.getText().toString(), EditSettingActivity.CODE_NICKNAME);
                break;
            case R.id.edit_sex_layout:
                //性别
                openEditSetting(sexText.getText().toString(), EditSettingActivity.CODE_SEX);
                break;
            case R.id.edit_id_card_layout:
                //身份证
                openEditSetting(idCardText.getText().toString(), EditSettingActivity.CODE_ID_CARD);

                break;
            case R.id.edit_phone_layout:
                //电话
                openEditSetting(phoneText.getText().toString(), EditSettingActivity.CODE_PHONE);
                break;
            case R.id.from_camera:
                //从相机获取
                takePhoto();
                break;
            case R.id.from_images:
                //从相册获取
                pickPhotoFromGallery();
                break;
            case R.id.from_cancel:
                photoDialog.dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * Sends the current text and the field code; the code is also the request code that
     * onActivityResult switches on to route the returned value.
     */
    private void openEditSetting(String arg, int requestCode) {
        if(canClick) {
        canClick=false;
         startActivityForResult(EditSettingActivity.class,EditSettingActivity.buildArguments(arg,requestCode),requestCode);
        }
    }

    private void showPhotoDialog() {
        // The dialog is built once and reused, and its three buttons lead back to onClick.
        if (photoDialog == null) {
            View v = (getLayoutInflater().inflate(R.layout.layout_take_pic_dialog, null));
            photoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(v))
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            canClick=true;
                        }
                    })
                    .setCancelable(true)
                    .create();

            photoDialog.getHolderView().findViewById(R.id.from_camera).setOnClickListener(this);
            photoDialog.getHolderView().findViewById(R.id.from_images).setOnClickListener(this);
            photoDialog.getHolderView().findViewById(R.id.from_cancel).setOnClickListener(this);
        }

        photoDialog.show();
    }

    /**
     * 从相机获取
     */
    private void takePhoto() {
        // Closes the dialog before the camera opens, which also runs its dismiss listener and
        // turns taps back on.
        photoDialog.dismiss();

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight to this new file through EXTRA_OUTPUT. Its Uri is kept in
        // currentTmpUri, which is saved across recreation, for handleCapturedPhoto to read.
        String path = DensityUtils.createFilePath(AppConstants.FileType.FILE_TYPE_TMP);
        try {
            File file = DensityUtils.createFile(path);
            if (file != null) {
                currentTmpUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        currentTmpUri);
                startActivityForResult(openCameraIntent, REQUEST_CAMERA);
            } else {
                Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while creating the file is logged and shown with the sdcard toast, and
            // the camera is not started.
            Log.e("takePhoto", e.getMessage(), e);
            Toast.makeText(this, "未检测到sdcard，请先插入sdcard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从相册中取图片
     */
    private void pickPhotoFromGallery() {
        photoDialog.dismiss();
        // The gallery returns a content Uri in the result data, which processPickedPhoto reads.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    // 从uri中裁剪图片
    private void handleCapturedPhoto() {
        // Without the saved Uri there is no file to read, so this throws instead of going on.
        if (currentTmpUri == null) {
            throw new RuntimeException("photo cannot be created.");
        }
        File file = new File(currentTmpUri.getPath());
        // Passes the camera file as both target and source. The camera has already written it, so
        // file.exists() is true, decoding is skipped and cropping starts directly.
        saveBitmapToFile(file, currentTmpUri);
    }

    private void processPickedPhoto(Intent data) {
        Uri uri = data.getData();
        // Makes a tmp path as the target for the picked image; any exception is reported with the
        // sdcard toast.
        String path = DensityUtils.createFilePath(AppConstants.FileType.FILE_TYPE_TMP);
        try {
            File file = DensityUtils.createFile(path);
            if (file != null) {
                saveBitmapToFile(file, uri);
            } else {
                Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "processPickPhoto" + e.getMessage(), e);
            Toast.makeText(this, "未检测到sdcard，请先插入sdcard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works on a background thread. If the target file does not exist yet, it decodes the source
     * Uri into a bitmap and writes it to the file as PNG. It then starts the crop screen on the UI
     * thread with the file's Uri. A progress dialog covers the work and is removed on both success
     * and failure. The bitmap is recycled in finally, because only the file is used afterwards.
     */
    private void saveBitmapToFile(final File file, final Uri uri) {
        showProgressDialog("正在处理", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (!file.exists()) {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        ImageUtil.writePng(bitmap, file);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeProgressDialog();
                            Uri u = Uri.fromFile(file);
                            Intent intent = new Intent(EditInfoActivity.this, CropImageActivity.class);
                            intent.putExtras(CropImageActivity.createArguments(u, 80.0F, 80.0F));
                            startActivityForResult(intent, REQUEST_CROP);
                            // Deletes the previous crop source before lastTmpUri moves to this
                            // file, so each new crop source replaces the old one on disk.
                            deleteLastTmpFile();
                            // 新的图像成为last
                            lastTmpUri = u;
                            // The camera file now lives on as lastTmpUri, so the next
                            // deleteLastTmpFile removes it, not deleteCurrentTmpFile.
                            currentTmpUri = null;
                        }
                    });
                } catch (Throwable e) {
                    // Catching Throwable means decoding errors such as OutOfMemoryError also end
                    // in the failure toast and do not leave the progress dialog up.
                    Log.e(TAG, e.getMessage(), e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeProgressDialog();
                            Toast.makeText(EditInfoActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }).start();
    }

    /**
     * 删除最近一次的图像文件
     */
    private void deleteLastTmpFile() {
        if (lastTmpUri != null) {
            File file = new File(lastTmpUri.getPath());
            if (file.exists()) {
                Log.d(TAG, "deleteLastTmpFile :" + file.getPath());
                file.delete();
            }
        }
    }

    /**
     * 删除当前照相的图像文件
     */
    private void deleteCurrentTmpFile() {
        if (currentTmpUri != null) {
            File file = new File(currentTmpUri.getPath());
            if (file.exists()) {
                Log.d(TAG, "deleteCurrentTmpFile :" + file.getPath());
                file.delete();
            }
        }
    }
    /**
     * Stores the new object key in the app's user info before the server call, so the local value
     * changes even if the request fails. It then sends type "headphoto" with the key through
     * editUserInfo. Success and error both remove the progress dialog that was opened before the
     * OSS upload.
     */
    private void uploadHeadPhoto(String headPhoto) {
        MyApplication.getInstance().getUserInfo().setHeadphoto(headPhoto);
        AccountApi accountApi = new AccountApi();
        EditUserInfoRequestEntity entity = new EditUserInfoRequestEntity();
                entity.setType("headphoto");
                entity.setValue(headPhoto);
                performRequest(accountApi.editUserInfo(new RequestParamsWrapper<>(this, entity), new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleUploadSuccess((BaseResponseWrapper.EmptyEntity)response);
                    }
                    void handleUploadSuccess(BaseResponseWrapper.EmptyEntity response) {
                        showToast("上传成功",Toast.LENGTH_SHORT);
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                        removeProgressDialog();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, cancels included, turns taps back on, since a screen launched from
        // openEditSetting had blocked them.
        canClick = true;
        switch (requestCode) {
            // 拍照处理
            case REQUEST_CAMERA: {
                if (resultCode == RESULT_OK) {
                    handleCapturedPhoto();
                    // RESULT_OK is set for the caller as soon as a photo arrives, before cropping
                    // or uploading finishes.
                    setResult(RESULT_OK);
                }
                break;
            }

            case REQUEST_PICK: {
                if (resultCode == RESULT_OK) {
                    // A pick result without data is ignored.
                    if (data != null) {
                        processPickedPhoto(data);
                        setResult(RESULT_OK);
                    }
                }
                break;
            }

            case REQUEST_CROP:{
                if(resultCode ==RESULT_OK&&data!=null){
                    // The crop screen returns a file path under "crop_bitmap". It must be present,
                    // because new File with a null path throws.
                    String path = data.getStringExtra("crop_bitmap");
                    Uri uri = Uri.fromFile(new File(path));
                    // Shows the cropped image at once, before the upload finishes.
                    ImageDisplayHelper.displayImage(headPhotoView,uri.toString());
                    //上传文件
                    showProgressDialog("正在上传，请稍后...");
                    // Uploads a compressed copy of the cropped file through OSSFileHelper. On
                    // success the object key goes to uploadHeadPhoto; on failure the dialog is
                    // removed and a toast shown on the UI thread.
                    OSSFileHelper.getInstance().asyncUpload(1, ImageUtil.compressFileToSize(path, 1024),new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    uploadHeadPhoto(request.getObjectKey());
                                }
                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeProgressDialog();
                                            Toast.makeText(EditInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                            );

                    setResult(RESULT_OK);
                }
                break;
            }
            // Each text field result arrives under "argCommon". The value is shown, copied into
            // the app's user info and reported to the caller with RESULT_OK.
            case EditSettingActivity.CODE_NICKNAME:{
                if(resultCode==RESULT_OK){
                    String nickName = data.getStringExtra("argCommon");
                    nickNameText.setText(nickName);
                    MyApplication.getInstance().getUserInfo().setNickname(nickName);
                    setResult(RESULT_OK);
                }
                break;
            }
            case EditSettingActivity.CODE_SEX:{
                if(resultCode==RESULT_OK){
                    String sex = data.getStringExtra("argCommon");
                    sexText.setText(sex);
                    MyApplication.getInstance().getUserInfo().setSex(sex);
                    setResult(RESULT_OK);
                }
                break;
            }
            case EditSettingActivity.CODE_ID_CARD:{
                if(resultCode==RESULT_OK){
                    String idCard = data.getStringExtra("argCommon");
                    idCardText.setText(idCard);
                    MyApplication.getInstance().getUserInfo().setIdcard(idCard);
                    setResult(RESULT_OK);
                }
                break;
            }
            case EditSettingActivity.CODE_PHONE:{
                if(resultCode==RESULT_OK){
                    String phone = data.getStringExtra("argCommon");
                    phoneText.setText(phone);
                    MyApplication.getInstance().getUserInfo().setPhone(phone);
                    setResult(RESULT_OK);

                }
                break;
            }
            default:
                break;
        }
    }
}
