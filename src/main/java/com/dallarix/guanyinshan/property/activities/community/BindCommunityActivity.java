/*
 * Binds the user to a property community, either with a house verification code or by uploading
 * house-certificate and ID-card photos. BindCommunityWidget collects the input and asks this
 * activity, through the pick callbacks, to start the scanner, the camera or the gallery; results
 * return through onActivityResult and are handed back to the widget. requestData validates the
 * widget and shows a progress dialog. For type 1 it sends the code request and stores the returned
 * user. Otherwise it uploads every photo to OSS, waits in a background task until each upload has
 * reported, then sends the certificate request with the collected object keys.
 */
package com.dallarix.guanyinshan.property.activities.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.zxing.client.android.CaptureActivity;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.BindCommunityWidget;
import com.dallarix.guanyinshan.property.adapters.PhotoAdapter;
import com.dallarix.guanyinshan.property.community.CommunityBindApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.entities.ResultEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityCerBoundRequestEntity;
import com.dallarix.guanyinshan.property.entities.request.CommunityCodeBoundRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 绑定物业
 */
public class BindCommunityActivity extends BaseActivity implements BindCommunityWidget.OnPickListener, BindCommunityWidget.OnTypeChangeListener {

    private static final String TAG = BindCommunityActivity.class.getSimpleName();

    private BindCommunityWidget communityWidget;
    /**
     * Kept so onActivityResult can pass the photo path to the widget, because a camera started
     * with EXTRA_OUTPUT can return no data. Once set it stays set, so every later OK result also
     * carries temp_path.
     */
    private Uri captureUri;//拍照输出地址

    /**
     * Created along with the activity on the main thread, so it uses the main looper and the
     * delayed finish posted to it runs on the UI thread; the callback returns false, so messages
     * are not consumed here.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    private CommunityBindApi bindRequestFactory = new CommunityBindApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_bind_community);
        initialize();
    }

    private void initialize() {
        getXTActionBar().setTitleText(R.string.action_binding_estate);

        communityWidget = (BindCommunityWidget) findViewById(R.id.bind_community_widget);
        communityWidget.setListener(this);
        communityWidget.setChangeListener(this);
        findViewById(R.id.action_bind_community).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onScanRequest(int requestCode) {
        Intent captureIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(captureIntent, requestCode);
    }

    @Override
    public void onCameraRequest(int requestCode, Uri captureUri) {
        this.captureUri = captureUri;
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        startActivityForResult(imageCaptureIntent, requestCode);
    }

    @Override
    public void onImagesRequest(int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A null Intent, which the camera can return, is replaced
        // by an empty one so the widget always gets a non-null Intent.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) data = new Intent();
            if (captureUri != null) data.putExtra("temp_path", captureUri.getPath());
            communityWidget.handleActivityResult(requestCode, data);
        }
    }

    @Override
    public void onTypeChanged(int checkedId) {
        // Only the two radio ids change the title; any other id leaves it as it is.
        switch (checkedId) {
            case R.id.btn_binding_estate:
                getXTActionBar().setTitleText(R.string.action_binding_estate);
                break;
            case R.id.btn_prove_estate:
                getXTActionBar().setTitleText(R.string.action_prove_estate);
                break;
        }
    }

    /**
     * Builds a UserToken from the returned user and stores both in the application. For code
     * binding (type 1) it scans the houses for the first one whose community id equals the current
     * community token's; that match sets the house number to "Y" and saves the token in the
     * application and the preferences. Example: current id "12", houses "7" and "12", so the
     * second house matches and the scan stops. A null or empty list, or no match, leaves the token
     * unchanged.
     */
    private void saveUserAndMarkBound(UserInfoEntity userInfo) {
        UserToken userToken = new UserToken(userInfo.getToken(), userInfo.getPhone(), userInfo.getUid());
        MyApplication.getInstance().setUserInfo(userInfo);
        MyApplication.getInstance().setUserToken(userToken);
        CommunityToken token = MyApplication.getInstance().getCommunityToken();
        AppPreferences preferences = AppPreferences.getInstance(this);
        if (communityWidget.getType() == 1) {
            String communityId = token.getCommunityId();
            List<UserInfoEntity.Houses> houses = userInfo.getHouses();
            if (houses != null && houses.size() > 0) {
                for (UserInfoEntity.Houses house : houses) {
                    String houseCommunityId = house.getCommunityid();
                    if (houseCommunityId.equals(communityId)) {
                        token.setHouseNumber("Y");
                        MyApplication.getInstance().setCommunityToken(token);
                        preferences.saveCommunityToken(token);
                        break;
                    }
                }
            }
        }
    }

    private void requestData() {
        if (communityWidget.validate()) {
            // Read into finals so the anonymous callbacks and the background task can use them
            // after this method returns.
            final int type = communityWidget.getType();
            final String communityId = communityWidget.getCommunityId();
            final String houseValidateCode = communityWidget.getHouseValidateCode();
            final List<PhotoAdapter.PhotoItem> housecerPhotos = communityWidget.getHousecerPhotos();
            final List<PhotoAdapter.PhotoItem> idCardPhotos = communityWidget.getIdCardPhotos();
            CommunityCodeBoundRequestEntity codeBoundEntity = new CommunityCodeBoundRequestEntity();
            final CommunityCerBoundRequestEntity cerBoundEntity = new CommunityCerBoundRequestEntity();

            // The code entity carries only the verification code and the certificate entity only
            // the community id here; the photo keys are added after the uploads finish.
            codeBoundEntity.setHousevcode(houseValidateCode);
            cerBoundEntity.setCommunityid(communityId);

            showProgressDialog("请稍等！", false);
            if (type == 1) {
                performRequest(bindRequestFactory.bindCommunityCode(this, codeBoundEntity, new GSonRequest.Callback() {
                    @Override
                    public void onResponse(Object response) {
                        handleBound((UserInfoEntity) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                    }

                    // Even with a null response the result is RESULT_OK and the activity finishes;
                    // the user and community token are only updated when a user came back.
                    public void handleBound(UserInfoEntity userInfo) {
                        removeProgressDialog();
                        if (userInfo != null) {
                            saveUserAndMarkBound(userInfo);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                }));
            } else {
                // The lists are synchronized and the counters atomic because the OSS callbacks can
                // run on other threads while the AsyncTask thread reads them.
                final List<String> housePhotoKeys =Collections.synchronizedList(new ArrayList<String>());
                final List<String> idCardKeys = Collections.synchronizedList(new ArrayList<String>());
                final AtomicInteger uploadedCount=new AtomicInteger(0);
                final AtomicInteger idCardUploadedCount=new AtomicInteger(0);
                for (PhotoAdapter.PhotoItem housePhoto : housecerPhotos) {
                    // Each photo is compressed through ImageUtil.compressFileToSize with a limit
                    // of 1024 before upload; on success the object key is kept for the request.
                    OSSFileHelper.getInstance().asyncUpload(1, ImageUtil.compressFileToSize(housePhoto.getPath(), 1024), new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            housePhotoKeys.add(request.getObjectKey());
                            uploadedCount.addAndGet(1);
                        }
                        @Override
                        public void onFailure(PutObjectRequest request, ClientException e, ServiceException clientException) {
                            // A failure is counted too, so the wait below still ends when uploads
                            // fail; the failed photo just has no key. Example: 3 house photos with
                            // one failure give a count of 3 and 2 keys.
                            uploadedCount.addAndGet(1);
                        }
                    });
                }
                for (PhotoAdapter.PhotoItem idCard : idCardPhotos) {
                    OSSFileHelper.getInstance().asyncUpload(1, ImageUtil.compressFileToSize(idCard.getPath(), 1024), new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            idCardKeys.add(request.getObjectKey());
                            idCardUploadedCount.addAndGet(1);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException e, ServiceException clientException) {
                            idCardUploadedCount.addAndGet(1);
                        }
                    });
                }
                // The waiting and the request building run off the UI thread. With no photos in a
                // list its counter already equals the size of 0, so the wait ends at once.
                new AsyncTask<Void,Void,Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // 等待所有图片上传结束
                        while(uploadedCount.get()!=housecerPhotos.size()||idCardUploadedCount.get()!=idCardPhotos.size()){
                        }
                        // Reached only after every upload callback has fired, so both key lists
                        // are complete; their order follows completion order, not the order of the
                        // photos.
                        cerBoundEntity.setHousecerphotos(housePhotoKeys);
                        cerBoundEntity.setIdcardphotos(idCardKeys);

                        Request request = bindRequestFactory.bindCommunityCer(BindCommunityActivity.this, cerBoundEntity, new GSonRequest.Callback() {
                            @Override
                            public void onResponse(Object response) {
                                handleResult((ResultEntity) response);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                removeProgressDialog();
                                showErrorMsg(error);
                            }

                            // This path never calls setResult, so the caller gets the default
                            // cancelled result. The toast shows the server's result text, and the
                            // activity finishes 200 ms later through mHandler.
                            public void handleResult(ResultEntity result) {
                                removeProgressDialog();
                                if (result != null) {
                                    Toast.makeText(BindCommunityActivity.this,result.getResult(),Toast.LENGTH_SHORT).show();
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },200);
                            }
                        });
                        performRequest(request);
                        return null;
                    }
                }.execute();
            }
        }
    }
}
