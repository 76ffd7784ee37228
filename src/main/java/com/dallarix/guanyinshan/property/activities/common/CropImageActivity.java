/*
 * Lets the user crop a picture, given by a URI, to a fixed square region and returns the result as
 * a file path. onCreate reads the URI and the target size in dip from the extras built by
 * createArguments. initView then decodes the image, scales it and shows it with its Exif data in a
 * CropImageView. Tapping confirm runs saveCroppedImage on a new thread under a progress dialog; it
 * writes the crop at the target pixel size to a temp file and finishes with RESULT_OK and the path
 * under "crop_bitmap". Cancel finishes with no result set.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.edmodo.cropper.CropImageView;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;

import java.io.File;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CropImageActivity.class.getSimpleName();
    private static final String ASPECT_RATIO_X_KEY = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y_KEY = "ASPECT_RATIO_Y";
    private static final String ARG_BITMAP_URI = "arg_bitmap_uri";
    private static final String ARG_CROP_BITMAP_WIDTH="arg_crop_bitmap_width";
    private static final String ARG_CROP_BITMAP_HEIGHT="arg_crop_bitmap_height";
    private static final int ROTATE_ANGLE = 90;
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO;
    /**
     * A compile-time constant, so the field initializer above it reads 10 even though this line
     * comes later; 10:10 makes the crop box square.
     */
    private static final int DEFAULT_ASPECT_RATIO = 10;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO;
    private Uri uri;
    private TextView cancelButton;
    private TextView confirmButton;
    private CropImageView cropImageView;
    private String croppedFilePath;
    /**
     * Target crop size in dip, taken from the extras; getFloat yields 0 when an extra is missing.
     */
    float cropWidthDip;
    float cropHeightDip;
    /**
     * Screen size in pixels, read once in onCreate.
     */
    int width;
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content view is inflated by setXTContentView below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so the activity has to be started
        // with the bundle from createArguments.
        uri = ((Uri) bundle.getParcelable(ARG_BITMAP_URI));
        cropWidthDip = bundle.getFloat(ARG_CROP_BITMAP_WIDTH);
        cropHeightDip = bundle.getFloat(ARG_CROP_BITMAP_HEIGHT);
        setXTContentView(R.layout.activity_crop_image);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE) ;
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initView();
    }

    private void initView() {
        hideXTActionBar();
        // set status bar color to transparent
        setStatusBarResource(android.R.color.transparent);
        cancelButton = (TextView) findViewById(R.id.cancel);
        confirmButton = (TextView) findViewById(R.id.confirm);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // The fixed 10:10 ratio locks the crop frame to a square whatever the image's own shape.
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO, DEFAULT_ASPECT_RATIO);
        cropImageView.setFixedAspectRatio(true);

        cropImageView.setGuidelines(1);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        Bitmap imgBitmap = null;
        try {
            ContentResolver resolver = getContentResolver();
            // Pixels are read through the content resolver, while the Exif data is read from the
            // URI's path as a file.
            imgBitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
            ExifInterface exif = new ExifInterface(uri.getPath());

            // The crop is taken from this scaled copy, not the original, and saveCroppedImage then
            // rescales it to the requested size.
            Bitmap scaledBitmap =  ImageUtil.compressAndScale(imgBitmap,720f,1280f);
            cropImageView.setImageBitmap(scaledBitmap, exif);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // only the decoded original is released, the scaled copy stays on screen
            if (imgBitmap!=null){
                imgBitmap.recycle();
            }

        }
    }

    private void cropInBackground() {
        showProgressDialog("正在处理图片", false);
        // Cropping and writing the file run off the UI thread; the finally block removes the
        // dialog whether saving succeeds or throws.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    saveCroppedImage();
                } catch (Exception e) {
                } finally {
                    removeProgressDialog();
                }
            }
        });
        t.start();
    }
    private void saveCroppedImage() throws Exception {
        Bitmap croppedImage = cropImageView.getCroppedImage();
        String imageFileName = DensityUtils.getTempPath(AppConstants.FileType.FILE_TYPE_TMP);
        try {
            File file = DensityUtils.createFile(imageFileName);
            if (file != null) {
                // The requested dip size is converted to pixels for this device and passed to
                // saveScaledBitmap as the output size.
                int cropWidthPx=DensityUtils.dip2px(this,cropWidthDip);
                int cropHeightPx=DensityUtils.dip2px(this,cropHeightDip);
                ImageUtil.saveScaledBitmap(croppedImage, file.getAbsolutePath(),cropWidthPx,cropHeightPx );
                croppedFilePath = file.getPath();
                Intent intent = new Intent();
                intent.putExtra("crop_bitmap", croppedFilePath);
                // The caller reads the path under the key "crop_bitmap"; this point is reached
                // only after the file has been written.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // A null file shows this toast and then throws, and the catch below shows its own
                // toast and wraps the exception, so the user sees two messages.
                showToastOnUiThread("文件创建失败");
                throw new Exception("file cannot be created.");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            showToastOnUiThread("未检测到sdcard，请先插入sdcard");
            // Rethrown wrapped; cropInBackground drops it after the finally block removes the
            // dialog.
            throw new Exception(e);
        }
    }

    /**
     * saveCroppedImage runs on cropInBackground's thread, which has no looper to make a toast on.
     */
    private void showToastOnUiThread(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CropImageActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void uploadCroppedImage() {
        // Both callbacks remove the progress dialog; only a failure shows a message to the user.
        OSSFileHelper.getInstance().asyncUpload(1, croppedFilePath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                removeProgressDialog();
                Log.d(TAG, "CropImageActivity onSuccess :" + request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                removeProgressDialog();
                showToast("图片上传失败", Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * Stores the aspect ratio in the saved instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt(ASPECT_RATIO_X_KEY,  mAspectRatioX);
        savedInstanceState.putInt(ASPECT_RATIO_Y_KEY, mAspectRatioY);
    }

    /**
     * Reads the aspect ratio back from the saved instance state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getInt returns 0 for a missing key, so a bundle without these entries sets both ratios
        // to 0.
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X_KEY);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y_KEY);
    }

    /**
     * Bundle for the launching intent's extras. onCreate reads the uri and the crop size back.
     */
    public static Bundle createArguments(Uri uri,float width,float height) {
        // Width and height are in dip; saveCroppedImage converts them to pixels only at save time.
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_BITMAP_URI, uri);
        bundle.putFloat(ARG_CROP_BITMAP_WIDTH,width);
        bundle.putFloat(ARG_CROP_BITMAP_HEIGHT,height);
        return bundle;
    }

    @Override
    public void onClick(View view) {
        // Ids other than cancel and confirm are ignored.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.confirm:
                cropInBackground();
                break;

        }
    }
}
