/*
 * Shows a single image full screen, from a local file or from a remote download. onCreate first
 * tries the Uri extra: if its file exists, the bitmap comes from ImageCache or, on a miss, from a
 * LocalImageLoadTask. Failing that, a non-empty remote path is loaded through Universal Image
 * Loader while a progress dialog shows the percentage. Otherwise a default drawable is shown. A
 * successful remote load sets downloadComplete, which makes the back key return RESULT_OK, and
 * tapping the image closes the screen.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.easemob.utils.ImageCache;
import com.dallarix.guanyinshan.property.tasks.LocalImageLoadTask;
import com.dallarix.guanyinshan.property.widgets.photoview.PhotoView;

import java.io.File;

public class ShowBigImageActivity extends Activity {
    private static final String TAG = ShowBigImageActivity.class.getSimpleName();

    /**
     * 要加载的Bitmap的Uri地址
     */
    public static final String EXTRA_URI = "extra:uri";

    /**
     * 远程图片网络地址
     */
    public static final String EXTRA_REMOTE_PATH = "extra:remotePath";

    private PhotoView photoView;
    private ProgressBar localLoadProgress;

    private int defaultImageRes = R.drawable.default_image;
    private Bitmap bitmap;
    /**
     * Set only by onLoadingComplete and read by onBackPressed.
     */
    private boolean downloadComplete;

    private DisplayImageOptions displayImageOptions;
    private ProgressDialog progressDialog;

    /**
     * Each factory sets just one extra, and that extra selects the branch onCreate takes.
     */
    public static Intent createIntentWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, ShowBigImageActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        return intent;
    }

    public static Intent createIntentWithRemotePath(Context context, String remotePath) {
        Intent intent = new Intent(context, ShowBigImageActivity.class);
        intent.putExtra(EXTRA_REMOTE_PATH, remotePath);
        return intent;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        Uri uri = getIntent().getParcelableExtra(EXTRA_URI);
        String remotePath = getIntent().getExtras().getString(EXTRA_REMOTE_PATH);
        Log.d(TAG, "show big image uri:" + uri + " remotePath:" + remotePath);
        initView();
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar)
                .build();
        // The local branch wins whenever the file exists, even if a remote path was also supplied.
        if (uri != null && new File(uri.getPath()).exists()) {
            Log.d(TAG, "showbigimage file exists. directly show it");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // A cached bitmap is shown at once. Only a cache miss starts the background decode,
            // which is given the view, the progress bar and the values 640 and 960.
            bitmap = ImageCache.getInstance().get(uri.getPath());
            if (bitmap == null) {
                LocalImageLoadTask loadTask = new LocalImageLoadTask(ShowBigImageActivity.this, uri.getPath(),
                        photoView, localLoadProgress, 640, 960);
                // From API 11 on, plain execute runs tasks one at a time on a shared serial
                // executor, so the thread pool lets this load run alongside other tasks.
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    loadTask.execute();
                }
            } else {
                photoView.setImageBitmap(bitmap);
            }
        } else if (!TextUtils.isEmpty(remotePath)) {
            Log.d(TAG, "download remote image");
            downloadRemoteImage(remotePath);
        } else {
            photoView.setImageResource(defaultImageRes);
        }

        // Closing by tap calls finish directly and never sets RESULT_OK, unlike the back key.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        photoView = (PhotoView) findViewById(R.id.image);
        localLoadProgress = (ProgressBar) findViewById(R.id.pb_load_local);
    }

    /**
     * 下载远程图片
     */
    private void downloadRemoteImage(String remotePath) {
        final String promptText = getResources().getString(R.string.prompt_download_photo);
        // The dialog is created before displayImage so the listener can show it in
        // onLoadingStarted. Each callback checks for null because onDestroy clears the field.
        progressDialog = new ProgressDialog(ShowBigImageActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(promptText + "0%");
        ImageLoader.getInstance().displayImage(
                remotePath, photoView, displayImageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (progressDialog != null)
                            progressDialog.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        downloadComplete = true;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                }, new ImageLoadingProgressListener() {

                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // The percentage comes from the progress counts: current 512 of total 2048
                        // gives 0.25, times 100, so the message ends in 25%.
                        if (progressDialog != null)
                            progressDialog.setMessage(promptText + (int) (((float) current / total) * 100) + "%");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK only after a completed remote download; a local image or a failed
        // download closes with the default result.
        if (downloadComplete)
            setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity window, and nulling
        // the field makes later loader callbacks skip it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
        super.onDestroy();
    }
}
