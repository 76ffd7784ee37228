/*
 * Collects the profile a user must complete after signing in: an optional cropped avatar, a sex
 * choice, a 2–8 character nickname, an optional referrer phone and a community binding handled by
 * BindCommunityWidget. Avatar images come from the camera or the gallery. They are copied to a
 * temp file on a worker thread and then cropped by CropImageActivity, whose output path is kept in
 * headphoto. On submit, validator() gates requestData(), which uploads the avatar and any
 * certificate photos through OSSFileHelper, waits on a shared counter until every upload has
 * reported, then sends either the house-certificate or the house-code request. A successful
 * response is stored by saveUserInfo() before the screen closes.
 */
package com.dallarix.guanyinshan.property.activities.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.VolleyError;
import com.google.zxing.client.android.CaptureActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.BindCommunityWidget;
import com.dallarix.guanyinshan.property.activities.common.CropImageActivity;
import com.dallarix.guanyinshan.property.adapters.PhotoAdapter;
import com.dallarix.guanyinshan.property.account.AccountApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserPreferences;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.PerfectByHouseCertRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.PerfectByHouseCodeRequestEntity;
import com.dallarix.guanyinshan.property.events.CommunityChangedEvent2;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.views.CircleImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener, BindCommunityWidget.OnPickListener {

    public static final String TAG = "CompleteInfoActivity";

    /**
     * Request codes 1–3 belong to the avatar flow. onActivityResult hands every other code to
     * bindCommunityWidget, so codes the widget uses must stay outside this range or they would be
     * handled as avatar results.
     */
    private static final int requestCodeCamera = 1;
    private static final int requestCodePick = 2;

    private static final int requestCodeCrop = 3;

    private CircleImageView avatarImage;
    private RadioGroup sexGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private EditText nicknameEdit;
    private EditText phoneEdit;

    private BindCommunityWidget bindCommunityWidget;


    //上次的临时文件
    private Uri lastTmpUri;

    /**
     * File URI the camera is told to write to. It is set in onClick, read by processCameraPhoto
     * and cleared once the crop is launched, and onSaveInstanceState persists it across
     * recreation.
     */
    private Uri cameraPhotoUri;
    private DialogPlus photoDialog;

    /**
     * Local path of the cropped avatar returned by CropImageActivity. An empty or null value means
     * requestData uploads no avatar.
     */
    private String headphoto;
    /**
     * Sex value sent in both request entities. It starts as the male value and is replaced by the
     * radio group listener in initView.
     */
    private String sex = "男";

    private AccountApi accountRequester;

    public CompleteInfoActivity() {
        accountRequester = new AccountApi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI, because the activity can be recreated while the camera
        // app is in front. Without it processCameraPhoto would find a null URI and throw.
        if (savedInstanceState != null) {
            cameraPhotoUri = savedInstanceState.getParcelable("cameraPhotoUri");
        }
        setXTContentView(R.layout.activity_complete_info);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // CommunityChangedEvent2 only while this activity exists.
        EventBus.getDefault().register(this);
        initActionBar();
        initView();
        initListener();
        initialize();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraPhotoUri", cameraPhotoUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each community change and makes the widget reload its list.
     */
    public void onEventMainThread(CommunityChangedEvent2 event) {
        bindCommunityWidget.reloadCommunities();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText("资料完善");
        getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        avatarImage = (CircleImageView) findViewById(R.id.user_avatar_iv);
        sexGroup = (RadioGroup) findViewById(R.id.sex_rg);
        maleRadio = (RadioButton) findViewById(R.id.male_sex_rb);
        femaleRadio = (RadioButton) findViewById(R.id.female_sex_rb);
        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);

        bindCommunityWidget = (BindCommunityWidget) findViewById(R.id.bind_community_widget);
        bindCommunityWidget.setListener(this);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.male_sex_rb == checkedId) {
                    sex = "男";
                } else if (R.id.female_sex_rb == checkedId) {
                    sex = "女";
                }
            }
        });
    }

    private void initListener() {
        findViewById(R.id.ly_photo).setOnClickListener(this);
        findViewById(R.id.action_request).setOnClickListener(this);
    }

    private void initialize() {
        // Marks the current user's action as incomplete in per-uid preferences, which requires
        // MyApplication to already hold the signed-in user's info.
        UserPreferences pref = UserPreferences.getInstance(this, MyApplication.getInstance().getUserInfo().getUid());
        pref.setActionComplete(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_photo:
                showPhotoDialog();
                break;
            case R.id.action_request:
                validator();
                break;
            // Camera option from the photo dialog. It first makes a temp file path so the camera
            // writes to a known location, and remembers it in cameraPhotoUri for
            // processCameraPhoto. Any exception while creating the file is reported to the user as
            // a missing SD card.
            case R.id.from_camera:
                Intent getImageByCamera = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                String tmpPhotoName = DensityUtils.getFileName(AppConstants.FileType.FILE_TYPE_TMP);
                try {
                    File photoFile = DensityUtils.createFile(tmpPhotoName);
                    if (photoFile == null) {
                        Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    cameraPhotoUri = Uri.fromFile(photoFile);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
                    startActivityForResult(getImageByCamera, requestCodeCamera);
                } catch (Exception e) {
                    Log.e("takePhoto", e.getMessage(), e);
                    Toast.makeText(this, "未检测到sdcard，请先插入sdcard", Toast.LENGTH_SHORT).show();
                }
                break;
            // Gallery option. The chosen image URI comes back in the result intent and is copied
            // into a temp file by processPickedPhoto.
            case R.id.from_images:
                Intent getImage = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                getImage.setType("image/*");
                startActivityForResult(getImage, requestCodePick);
                break;
            case R.id.from_cancel:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result closes the chooser dialog first, including cancelled ones.
        if (null != photoDialog && photoDialog.isShowing()) {
            photoDialog.dismiss();
        }
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop leaves headphoto and
        // the avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodeCamera:
                    processCameraPhoto();
                    break;
                case requestCodePick:
                    if (null != data) {
                        processPickedPhoto(data);
                    }
                    break;
                // The crop result carries a file path, not a bitmap. The file is decoded for
                // display and its path is kept in headphoto for the later upload.
                case requestCodeCrop:
                    if (null != data) {
                        headphoto = data.getStringExtra("crop_bitmap");
                        Bitmap mBitmap = BitmapFactory.decodeFile(headphoto);
                        avatarImage.setImageBitmap(mBitmap);
                    }
                    break;
                // Any other code comes from a BindCommunityWidget request. An empty intent is
                // substituted because a camera result may carry none, and the widget's own camera
                // target path is added as temp_path.
                default:
                    if (data == null) {
                        data = new Intent();
                    }
                    if (tempUri != null) {
                        data.putExtra("temp_path", tempUri.getPath());
                    }
                    bindCommunityWidget.handleActivityResult(requestCode, data);
                    break;
            }
        }
    }

    @Override
    public void onScanRequest(int requestCode) {
        startActivityForResult(new Intent(this, CaptureActivity.class), requestCode);
    }

    /**
     * Output URI supplied by the widget for its own camera request; onActivityResult passes its
     * path back to the widget.
     */
    private Uri tempUri;
    @Override
    public void onCameraRequest(int requestCode, Uri uri) {
        tempUri = uri;
        Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(getImageByCamera, requestCode);
    }

    @Override
    public void onImagesRequest(int requestCode) {
        Intent getImage = new Intent(Intent.ACTION_PICK);
        getImage.setType("image/*");
        startActivityForResult(getImage, requestCode);
    }

    private void showPhotoDialog() {
        // The dialog is built once and reused. Its three buttons route back into onClick.
        if (photoDialog == null) {
            View showView = getLayoutInflater().inflate(R.layout.layout_take_pic_dialog, null);
            photoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(showView))
                    .setCancelable(true)
                    .create();
            View customView = photoDialog.getHolderView();
            customView.findViewById(R.id.from_camera).setOnClickListener(this);
            customView.findViewById(R.id.from_images).setOnClickListener(this);
            customView.findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        photoDialog.show();
    }

    /**
     * 处理拍照后的照片
     */
    private void processCameraPhoto() {
        // Throws if no camera request set the URI, or if cropPhoto already cleared it after
        // launching a crop.
        if (null == cameraPhotoUri) {
            throw new RuntimeException("photo cannot be created.");
        }
        String photoPath = cameraPhotoUri.getPath();
        File photoFile = new File(photoPath);
        // The camera has already written photoFile, so cropPhoto finds it on disk and uses it
        // without decoding originUri.
        cropPhoto(photoFile, cameraPhotoUri);
    }

    /**
     * 处理从相册中取的照片
     */
    private void processPickedPhoto(Intent data) {
        // The picked content URI is passed with a fresh temp file. cropPhoto copies the image into
        // that file only when the file does not yet exist on disk.
        Uri uri = data.getData();
        String tmpPhotoName = DensityUtils.getFileName(AppConstants.FileType.FILE_TYPE_TMP);
        try {
            File tmpFile = DensityUtils.createFile(tmpPhotoName);
            if (tmpFile == null) {
                Toast.makeText(this, "文件创建失败", Toast.LENGTH_SHORT).show();
            } else {
                cropPhoto(tmpFile, uri);
            }
        } catch (Exception e) {
            Log.e(TAG, "StatusAuthActivity processPickPhoto" + e.getMessage(), e);
            Toast.makeText(this, "未检测到sdcard，请先插入sdcard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param photoFile 待裁剪的文件
     * @param originUri 原始文件uri
     */
    private void cropPhoto(final File photoFile, final Uri originUri) {
        // Decoding and writing a full-size image happens off the main thread behind a
        // non-cancelable progress dialog. Both the success and the failure branch post back to the
        // UI thread to remove it.
        showProgressDialog("正在处理", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap photo = null;
                try {
                    // An existing file is used as is. Otherwise the image at originUri is decoded
                    // and written to photoFile as PNG.
                    if (!photoFile.exists()) {
                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), originUri);
                        ImageUtil.writePng(photo, photoFile);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeProgressDialog();
                            Uri uri = Uri.fromFile(photoFile);
                            Intent intent = new Intent(CompleteInfoActivity.this, CropImageActivity.class);
                            // Asks CropImageActivity for an 80 by 80 crop of the temp file; the
                            // result returns under requestCodeCrop.
                            intent.putExtras(CropImageActivity.createArguments(uri, 80, 80));
                            startActivityForResult(intent, requestCodeCrop);
                            // The previous temp file is deleted, and the new one becomes
                            // lastTmpUri, so at most one earlier temp file from this flow remains
                            // between crops.
                            deleteLastTmpFile();
                            lastTmpUri = uri;
                            cameraPhotoUri = null;
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeProgressDialog();
                        }
                    });
                } finally {
                    // The bitmap is recycled on the worker thread. The posted UI runnable uses
                    // only the file, never the bitmap.
                    if (photo != null) {
                        photo.recycle();
                    }
                }
            }
        }).start();
    }

    /**
     * 删除上次的临时文件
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
     * Every check runs so that all invalid fields show errors, and focusView ends on the last
     * failing check in the order nickname, phone, community. For example, a bad nickname plus an
     * unbound community puts focus on the widget.
     */
    private void validator() {
        nicknameEdit.setError(null);
        phoneEdit.setError(null);

        String nickname = nicknameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();


        boolean cancel = false;
        View focusView = null;

        // 检查昵称
        if (TextUtils.isEmpty(nickname)) {
            nicknameEdit.setError("请输入昵称");
            focusView = nicknameEdit;
            cancel = true;
        } else if (nickname.length() < 2 || nickname.length() > 8) {
            nicknameEdit.setError("亲、昵称只能位2-8之间哦");
            focusView = nicknameEdit;
            cancel = true;
        }

        // 检查手机号
        if(!TextUtils.isEmpty(phone)) {
            if (!isPhoneValid(phone)) {
                phoneEdit.setError("请输入正确的手机号");
                focusView = phoneEdit;
                cancel = true;
            }
        }

        // 检查是否关联了小区
        if (!bindCommunityWidget.validate()) {
            focusView = bindCommunityWidget;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            requestData();
        }
    }

    private boolean isPhoneValid(String username) {
        return PhoneValidator.isMobile(username);
    }

    /**
     * Both request entities are filled with the shared fields because the widget's type decides
     * which one is sent: type 2 sends the certificate request, and any other type sends the
     * house-code request.
     */
    private void requestData(){
        // deviceId
        String deviceId = DensityUtils.getDeviceId(this);
        //nickname
        String nickname = nicknameEdit.getText().toString();
        //recommendPhone
        String phone = phoneEdit.getText().toString();

        int type = bindCommunityWidget.getType();
        //communityId
        String communityId = bindCommunityWidget.getCommunityId();
        //houseValidateCode
        String houseValidateCode = bindCommunityWidget.getHouseValidateCode();
        //房产证
        List<PhotoAdapter.PhotoItem> housecerPhotos = bindCommunityWidget.getHousecerPhotos();
        //证件照
        List<PhotoAdapter.PhotoItem> idCardPhotos = bindCommunityWidget.getIdCardPhotos();

        final PerfectByHouseCodeRequestEntity houseCodeRequest = new PerfectByHouseCodeRequestEntity();
        final PerfectByHouseCertRequestEntity houseCertRequest = new PerfectByHouseCertRequestEntity();

        houseCodeRequest.setCidentifier(deviceId);
        houseCodeRequest.setNickname(nickname);
        houseCodeRequest.setHousevalidatecode(houseValidateCode);
        houseCodeRequest.setSex(sex);
        houseCodeRequest.setRecommendphone(phone);

        houseCertRequest.setCidentifier(deviceId);
        houseCertRequest.setNickname(nickname);
        houseCertRequest.setCommunityid(communityId);
        houseCertRequest.setSex(sex);
        houseCertRequest.setRecommendphone(phone);

        // Every upload callback increments count, on success or failure, so the background wait
        // ends once all started uploads have reported; all counts how many were started. Example:
        // an avatar, two house-certificate photos and one ID photo give all = 4, and the request
        // is sent after the fourth callback.
        final AtomicInteger count = new AtomicInteger(0);
        int all = 0;
        showProgressDialog(R.string.gl_wait_msg);
        if(!TextUtils.isEmpty(headphoto)) {
            all ++;

            OSSFileHelper.getInstance().asyncUpload(0, headphoto, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The uploaded object key, not the local path, is sent as headphoto. On
                    // failure the field stays unset and the request goes out without it.
                    houseCodeRequest.setHeadphoto(request.getObjectKey());
                    houseCertRequest.setHeadphoto(request.getObjectKey());
                    count.getAndAdd(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                    count.getAndAdd(1);
                }
            });
        }


        // Certificate and ID photos are uploaded only for type 2. Their keys are gathered in
        // synchronized lists because the upload callbacks add to them from the upload client's
        // threads.
        if(type == 2) {   //证件

            final List<String> housecerPhotoUrls = Collections.synchronizedList(new ArrayList<String>());
            final List<String> idCardPhotoUrls = Collections.synchronizedList(new ArrayList<String>());



            for (PhotoAdapter.PhotoItem photo : housecerPhotos) {
                all++;
                OSSFileHelper.getInstance().asyncUpload(1, photo.getPath(), new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        housecerPhotoUrls.add(request.getObjectKey());
                        count.addAndGet(1);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                        count.addAndGet(1);
                    }
                });
            }
            for (PhotoAdapter.PhotoItem photo : idCardPhotos) {
                all ++;
                OSSFileHelper.getInstance().asyncUpload(1, photo.getPath(), new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        idCardPhotoUrls.add(request.getObjectKey());
                        count.addAndGet(1);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                        count.addAndGet(1);
                    }
                });
            }
            // The count in all is final here, since every upload was counted before being started,
            // and it is copied so the anonymous task can read it.
            final int finalAllCount = all;
            // doInBackground loops on count until it equals finalAllCount, then builds and queues
            // the request. With no uploads at all (no avatar and empty photo lists) the loop exits
            // at once.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 等待所有上传结束
                    do {

                    } while (finalAllCount != count.get());

                    // The lists hold only the keys of successful uploads, so they can be shorter
                    // than the photo lists picked in the widget.
                    houseCertRequest.setHousecerphotos(housecerPhotoUrls);
                    houseCertRequest.setIdcardphotos(idCardPhotoUrls);

                    com.android.volley.Request request = accountRequester.perfectByHouseCert(CompleteInfoActivity.this, houseCertRequest, new GSonRequest.Callback() {
                        @Override
                        public void onResponse(Object response) {
                            // The response is cast to UserInfoEntity. A null user skips
                            // saveUserInfo, and the screen still finishes.
                            UserInfoEntity user = (UserInfoEntity) response;
                            onLoginSuccess(user);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            removeProgressDialog();
                            showErrorMsg(error);
                        }

                        private void onLoginSuccess(UserInfoEntity user) {
                            removeProgressDialog();
                            if (user != null) {
                                saveUserInfo(user);
                            }
                            finish();
                        }
                    });
                    performRequest(request);
                    return null;
                }
            }.execute();
        } else {
            // Same wait as the certificate path, but only the avatar upload can be pending here.
            final int finalAllCount = all;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // 等待所有上传结束
                    do {

                    } while (finalAllCount != count.get());

                    com.android.volley.Request request = accountRequester.perfectByHouseCode(CompleteInfoActivity.this, houseCodeRequest, new GSonRequest.Callback() {
                        @Override
                        public void onResponse(Object response) {
                            UserInfoEntity user = (UserInfoEntity) response;
                            onLoginSuccess(user);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            removeProgressDialog();
                            showErrorMsg(error);
                        }

                        private void onLoginSuccess(UserInfoEntity user) {
                            removeProgressDialog();
                            if(user != null) {
                                saveUserInfo(user);
                            }
                            // Only this path reports RESULT_OK to the caller; the certificate path
                            // finishes without setting a result.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    performRequest(request);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Replaces the application's stored user and token with the values from the response before
     * the community token is updated.
     */
    private void saveUserInfo(UserInfoEntity user) {
        UserToken ut = new UserToken(user.getToken(), user.getPhone(), user.getUid());
        MyApplication.getInstance().setUserInfo(user);
        MyApplication.getInstance().setUserToken(ut);

        CommunityToken communityToken = MyApplication.getInstance().getCommunityToken();
        AppPreferences pref = AppPreferences.getInstance(this);

        // 处理绑定小区
        if (bindCommunityWidget.getType() == 1) {
            UserInfoEntity.Houses houses = (UserInfoEntity.Houses) user.getHouses().get(0);
            communityToken.setHouseNumber(houses.getIsbound());
            communityToken.setDistrictName(houses.getCommunitycode());
            communityToken.setCommunityId(houses.getCommunityid());
            communityToken.setCommunityName(houses.getCommunityname());
            communityToken.setBuildingName(houses.getCommunitytel());
            MyApplication.getInstance().setCommunityToken(communityToken);
            pref.saveCommunityToken(communityToken);

        } else {
            String communityId = bindCommunityWidget.getCommunityId();
            if (communityToken.getCommunityId().equals(communityId)) {
                communityToken.setHouseNumber("Y");
                MyApplication.getInstance().setCommunityToken(communityToken);
                pref.saveCommunityToken(communityToken);
            }
        }
    }


}
