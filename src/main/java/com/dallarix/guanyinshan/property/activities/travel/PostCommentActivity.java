/*
 * Screen for writing a text comment on a travel line or a live entry, with optional photos or one
 * video; it uploads the media through OSSFileHelper and then posts the comment through TravelApi.
 * The intent extra "activity" picks the mode: "live" hides the star rating and, when a "video"
 * path is given, shows the video cover instead of the photo grid, while any other value shows the
 * rating. Photos come from the camera or the gallery screen through onActivityResult, are scaled
 * on a worker thread and kept in PostImageAdapter together with their file paths. The action bar
 * button checks the input, shows a progress dialog and calls submitLiveComment or
 * submitCommentWithPhotos. Each of these starts asynchronous uploads, waits in a background task
 * until they have reported back, then sends the request whose callback removes the dialog and
 * finishes with RESULT_OK.
 */
package com.dallarix.guanyinshan.property.activities.travel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.adapters.PostImageAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.entities.request.TravelCommRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;
import com.dallarix.guanyinshan.property.widgets.gallery.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PostCommentActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Returned by setTag() for BaseActivity.
     */
    public static final String TAG = "PostCommentActivity";

    /**
     * Action of the local broadcast sent by sendUploadBroadcast after a live video comment has
     * been posted.
     */
    public static final String UPLOAD_BROADCAST_ACTION = "send_home_page_upload_data";


    @Override
    public String setTag() {
        return TAG;
    }


    private EditText messageEdit;

    private InputMethodManager inputMethodManager;

    private NoScrollGridView photosList;

    private PostImageAdapter photoAdapter;

    /**
     * Request code for the camera capture started from onClick; onActivityResult uses it to choose
     * loadCapturedPhoto.
     */
    private static final int REQUEST_CAMERA = 10012;

    /**
     * Request code for GalleryActivity; onActivityResult uses it to choose loadSelectedPhotos.
     */
    private static final int REQUEST_IMAGES = 10013;

    /**
     * Created lazily by showPhotoPickerDialog and reused; onActivityResult dismisses it once the
     * camera or gallery returns.
     */
    private DialogPlus photoDialog;

    private LinearLayout ratingLayout;

    private ImageView videoCover;

    private FrameLayout videoContainer;

    private DialogPlus videoDialog;

    private RatingBar starRatingBar;

    private TextView levelText;

    private TextView writtenCountText;

    /**
     * Builds the comment requests that are passed to performRequest.
     */
    private TravelApi requester = new TravelApi();

    /**
     * Star score sent as the comment score in non-live mode. It starts at 5 to match
     * starRatingBar.setRating(5) and is updated by the rating listener.
     */
    private int level = 5;

    /**
     * Line id read from the "rid" extra and copied into every request entity.
     */
    private String lineId = "";

    /**
     * File name chosen when the camera is launched; loadCapturedPhoto resolves it again through
     * getImageFile, so both sides find the same file.
     */
    private String cameraImagePath = "";

    private String videoPath;

    /**
     * Frame taken from the video in initView; submitLiveComment saves it to a temp file and
     * uploads it as the video cover.
     */
    private Bitmap videoThumbnail;

    /**
     * Mode string from the "activity" extra; the value "live" switches off the rating and turns on
     * the video path.
     */
    private String activity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_live_comment);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The extras must be read before initView and initActionBar, because both branch on
        // activity and videoPath.
        activity = getIntent().getStringExtra("activity");
        lineId = getIntent().getStringExtra("rid");
        videoPath = getIntent().getStringExtra("video");

        initView();
        initActionBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker dialog is dismissed for any result, including a cancelled one, so it doesn't
        // remain over the screen after returning.
        if (photoDialog != null) {
            photoDialog.dismiss();
        }

        // Only successful results are handled; a cancelled camera or gallery leaves the adapter
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    loadCapturedPhoto();
                    break;
                case REQUEST_IMAGES:
                    loadSelectedPhotos(data);
                    break;
            }
        }
    }

    private void loadCapturedPhoto() {
        // The camera wrote its output to getImageFile(cameraImagePath), so the same call rebuilds
        // that location here.
        addPhotoFromPath(getImageFile(cameraImagePath).getPath());
    }

    private void loadSelectedPhotos(Intent data) {
        // Gallery result: the list of chosen file paths under the key GalleryActivity is started
        // with. Only a non-empty list is passed on for scaling.
        List<String> paths = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
        if (paths.size() != 0) {
            compressPhotos(paths);
        }
    }

    /**
     * Sets the title by mode and adds the post button that checks the input and starts the upload.
     */
    private void initActionBar() {
        if ("live".equals(activity)) {
            getXTActionBar().setTitleText(R.string.activity_title_live_comm);
        } else {
            getXTActionBar().setTitleText(R.string.activity_title_travel_comm);
        }
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        getXTActionBar().enableLeftBack();

        ImageView rightView = new ImageView(PostCommentActivity.this);
        rightView.setImageResource(R.drawable.travel_post_live);

        getXTActionBar().addRightView(rightView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating is required only outside live mode. Setting the bar to 0, or to
                // anything below 1, leaves level at 0 and blocks posting here.
                if (!"live".equals(activity) && level < 1) {
                    Toast.makeText(PostCommentActivity.this,
                            "请对旅游线路进行打分", Toast.LENGTH_LONG).show();
                    return;
                }
                // Text made only of whitespace fails the trim check, so "   " is rejected as well
                // as an empty field.
                if (TextUtils.isEmpty(messageEdit.getText().toString()) || messageEdit.getText().toString().trim().length() < 1) {
                    Toast.makeText(PostCommentActivity.this,
                            "请输入发表内容", Toast.LENGTH_LONG).show();
                    return;
                }
                // The progress dialog shown here is removed by whichever path ends the submit:
                // upload failure, request error or request success.
                showProgressDialog(R.string.gl_wait_msg);

                // The video path is used only in live mode with a non-empty video; live mode
                // without a video, and every travel comment, go through the photo uploader.
                if ("live".equals(activity) && !TextUtils.isEmpty(videoPath)) {
                    submitLiveComment();
                } else {
                    submitCommentWithPhotos();
                }
            }
        });
    }

    /**
     * Uploads the video and its cover frame in parallel, then posts a live comment that refers to
     * both object keys.
     */
    private void submitLiveComment() {
        final TravelCommRequestEntity entity = new TravelCommRequestEntity();
        entity.setContent(messageEdit.getText().toString());
        entity.setLineid(lineId);
        entity.setUserid(MyApplication.getInstance().getUserInfo().getUid());

        // count reaches 2 only after both uploads have succeeded, and failed is set by the first
        // failure; the background wait below watches both values.
        final AtomicInteger count = new AtomicInteger(0);
        final AtomicBoolean failed = new AtomicBoolean(false);
        OSSFileHelper.getInstance().asyncUpload(2, videoPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Each callback writes a different field of the shared entity, so the two uploads
                // can finish in either order.
                entity.setVideo(request.getObjectKey());
                count.addAndGet(1);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                failed.set(true);
            }
        });

        // The cover frame must exist as a file before it can be uploaded, so it is written to a
        // new temp path first.
        String path = DensityUtils.createFilePath(AppConstants.FileType.FILE_TYPE_TMP);
        File bitmapFile = null;
        try {
            bitmapFile = DensityUtils.createFile(path);
            ImageUtil.saveBitmap(videoThumbnail, bitmapFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // If saving the frame fails the method ends here with a toast, before the waiting task
            // starts, so no comment request is sent.
            removeProgressDialog();
            showToast("图片处理失败", Toast.LENGTH_SHORT);
            return;
        }

        OSSFileHelper.getInstance().asyncUpload(2, bitmapFile.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                entity.setVideoframe(request.getObjectKey());
                count.addAndGet(1);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                failed.set(true);
            }
        });

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Waits until both keys are on the entity or one upload has failed. Example: video
                // succeeds (count 1), cover fails, failed becomes true and the loop ends with
                // count still 1.
                while (count.get() != 2 && !failed.get()) {
                    //do nothing here
                }

                if (failed.get()) {
                    // The dialog and toast must be handled on the UI thread, because this code
                    // runs in doInBackground.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeProgressDialog();
                            showToast("上传失败", Toast.LENGTH_SHORT);
                        }
                    });
                    return null;
                }

                // Reached only when count is 2, so both setVideo and setVideoframe have been
                // called on entity.
                Request req = requester.commentTravel(PostCommentActivity.this, entity,
                        new GSonRequest.Callback() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse(null);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                removeProgressDialog();
                                showErrorMsg(error);
                            }

                            // The argument isn't read; onResponse calls this with null.
                            public void handleResponse(Objects objects) {
                                removeProgressDialog();
                                // Only this live video path notifies listeners through the local
                                // broadcast before returning RESULT_OK.
                                sendUploadBroadcast();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                performRequest(req);

                return null;
            }
        }.execute();
    }

    /**
     * Uploads every photo path held by the adapter, then posts the comment with the object keys
     * that succeeded: as a live comment in live mode, or as a rated travel reply otherwise.
     */
    private void submitCommentWithPhotos() {
        final TravelCommRequestEntity entity = new TravelCommRequestEntity();
        entity.setContent(messageEdit.getText().toString());
        entity.setLineid(lineId);
        entity.setUserid(MyApplication.getInstance().getUserInfo().getUid());
        // Only travel comments carry a score; live comments are sent without one.
        if (!"live".equals(activity)) {
            entity.setScore(String.valueOf(level));
        }

        // Taken once, so the wait below compares count against the size of this exact snapshot.
        final List<String> photos = photoAdapter.getPhotos();
        final AtomicInteger count = new AtomicInteger(0);
        // Upload callbacks may run on other threads, so the key list is synchronized. Keys are
        // added in the order uploads finish, which need not match the order of the photos.
        final List<String> keys = Collections.synchronizedList(new ArrayList<String>());

        for (String path : photos) {

            OSSFileHelper.getInstance().asyncUpload(2, path, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    keys.add(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException,
                                      ServiceException serviceException) {
                    // A failure also counts, so the wait ends after every photo has reported. That
                    // photo's key is simply left out of the request.
                    count.addAndGet(1);
                }
            });

        }

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Example: 3 photos, one fails; count ends at 3 and keys holds 2 keys. With no
                // photos, size is 0 and the loop ends at once, so the comment goes out with an
                // empty key list.
                while (count.get() != photos.size()) {
                    //do nothing here
                }

                if ("live".equals(activity)) {
                    // In live mode the keys go into the photos field and the live comment endpoint
                    // is used.
                    entity.setPhotos(keys);

                    Request req = requester.commentTravel(PostCommentActivity.this, entity,
                            new GSonRequest.Callback() {
                                @Override
                                public void onResponse(Object response) {
                                    handleResponse(null);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    removeProgressDialog();
                                    showErrorMsg(error);
                                }

                                public void handleResponse(Objects objects) {
                                    removeProgressDialog();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                    performRequest(req);
                } else {
                    // For travel comments the keys go into the attaches field and
                    // replyTravelComment is called.
                    entity.setAttaches(keys);

                    Request req = requester.replyTravelComment(PostCommentActivity.this, entity,
                            new GSonRequest.Callback() {
                                @Override
                                public void onResponse(Object response) {
                                    handleResponse(null);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    removeProgressDialog();
                                    showErrorMsg(error);
                                }

                                public void handleResponse(Objects objects) {
                                    removeProgressDialog();
                                    Intent intent = new Intent();
                                    // Travel replies hand the posted entity back to the caller in
                                    // the "data" extra, while the live photo path returns only
                                    // RESULT_OK.
                                    intent.putExtra("data", entity);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                    performRequest(req);
                }

                return null;
            }
        }.execute();

    }


    /**
     * Binds views, sets up the rating bar and text counter, chooses which media area is shown for
     * the mode, and wires the photo grid to the picker, the viewer and removal.
     */
    private void initView() {
        ratingLayout = (LinearLayout) findViewById(R.id.rating_layout);
        starRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        levelText = (TextView) findViewById(R.id.level_text);
        messageEdit = (EditText) findViewById(R.id.message_title_text);
        photosList = (NoScrollGridView) findViewById(R.id.show_photos_gridview);
        writtenCountText = (TextView) findViewById(R.id.write_num_text);
        videoCover = (ImageView) findViewById(R.id.video_cover);
        videoContainer = (FrameLayout) findViewById(R.id.video_view);

        levelText.setTextColor(getResources().getColor(R.color.red));
        levelText.setTextSize(12);
        // The bar starts at 5 to match the default of level.
        starRatingBar.setRating(5);
        starRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                // level keeps the integer part while the label uses ranges, so 3.5 gives level 3
                // but shows the four-star text because 3.5 falls in (3, 4].
                level = (int) rating;
                if (rating == 1) {
                    levelText.setText(getResources().getString(R.string.action_one_star));
                } else if (rating > 1 && rating <= 2) {

                    levelText.setText(getResources().getString(R.string.action_two_star));
                } else if (rating > 2 && rating <= 3) {

                    levelText.setText(getResources().getString(R.string.action_three_star));
                } else if (rating > 3 && rating <= 4) {

                    levelText.setText(getResources().getString(R.string.action_four_star));
                } else if (rating > 4 && rating <= 5) {
                    levelText.setText(getResources().getString(R.string.action_five_star));
                } else {
                    levelText.setText("");
                }
            }
        });

        // Live mode never shows the rating. A given video replaces the photo grid, and without one
        // the grid is shown for photos.
        if ("live".equals(activity)) {
            ratingLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(videoPath)) {
                videoContainer.setVisibility(View.VISIBLE);
                photosList.setVisibility(View.GONE);

                // The frame is kept in videoThumbnail because submitLiveComment uploads it later
                // as the cover.
                videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                        MediaStore.Images.Thumbnails.MINI_KIND);
                videoCover.setImageBitmap(videoThumbnail);

                videoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPlayVideoDialog(videoPath);
                    }
                });
            } else {
                videoContainer.setVisibility(View.GONE);
                photosList.setVisibility(View.VISIBLE);
            }
        } else {
            // In travel mode only the rating is switched on; the grid keeps the visibility it has
            // in the layout.
            ratingLayout.setVisibility(View.VISIBLE);
        }

        // Optional photo passed in by the caller; it is added to the adapter before the grid is
        // shown.
        String path = getIntent().getStringExtra("photo");
        messageEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            private final int maxLength = 1000;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = messageEdit.getSelectionStart();
                selectionEnd = messageEdit.getSelectionEnd();
                // The counter shows the current length against the 1000 limit.
                writtenCountText.setText(String.valueOf(temp.length()) + " / " + maxLength);
                if (temp.length() > maxLength) {
                    Toast.makeText(getApplicationContext(),
                            R.string.error_max_text_ling,
                            Toast.LENGTH_LONG).show();
                    // Above the limit, the text from one before the selection start up to the
                    // selection end is cut. Example: typing the 1001st character at the end with
                    // the cursor at 1001 deletes range 1000 to 1001.
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText fires this watcher again, but the text is then within the limit, so
                    // nothing more is deleted; the saved start puts the cursor back.
                    messageEdit.setText(editable);
                    messageEdit.setSelection(tempSelection);
                }
            }
        });


        photoAdapter = new PostImageAdapter(this);
        if (!TextUtils.isEmpty(path)) {
            addPhotoFromPath(path);
        }
        photosList.setAdapter(photoAdapter);
        photosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideMySoftKeyboard();
                if (photoAdapter.getPhotoAt(position).getType() == 1) {
                    //camera item
                    showPhotoPickerDialog();
                } else {    //图片显示
                    ArrayList<String> paths = new ArrayList<>();
                    for (String path : photoAdapter.getPhotos()) {
                        paths.add(Uri.fromFile(new File(path)).toString());
                    }
                    Intent intent = ViewPagerActivity.createLocalIntent(PostCommentActivity.this, paths, position);
                    startActivity(intent);
                }
            }
        });
        photosList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean consumed = false;
                // Only type 0 items (photos) can be removed. Returning false for the add tile
                // leaves the long press unconsumed.
                if (photoAdapter.getPhotoAt(position).getType() == 0) {
                    //图片删除提醒确认
                    confirmRemovePhoto(position);
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    /**
     * Hides the keyboard only when the window isn't already set to hidden and some view holds
     * focus, since a window token is needed.
     */
    void hideMySoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager
                        .hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Scales every chosen image to a square thumbnail on a worker thread, then adds all thumbnails
     * with their original paths to the adapter on the UI thread.
     */
    private void compressPhotos(final List<String> paths) {
        showProgressDialog("图片处理中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (String path : paths) {
                    try {
                        // decodeFile returns null for a file it can't decode; the exception that
                        // follows is caught below and ends the batch.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        int size = DensityUtils.dip2px(PostCommentActivity.this, 50);
                        Bitmap smallBitmap = ImageUtil.scaleBitmap(bitmap, size, size);
                        // Only the full-size bitmap is freed; the adapter keeps the small copy and
                        // the path, so uploads still read the original file.
                        bitmap.recycle();
                        bitmaps.add(smallBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                removeProgressDialog();
                                showToast("图片处理失败", Toast.LENGTH_SHORT);
                            }
                        });
                        // One failed image ends the whole batch, so none of the selected photos
                        // are added.
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeProgressDialog();

                        // bitmaps and paths line up by index only because the batch either adds
                        // every image in order or none.
                        photoAdapter.addPhotos(bitmaps, paths);
                    }
                });
            }
        }).start();
    }

    /**
     * Single-image version of compressPhotos, used for the camera result and the "photo" extra.
     */
    private void addPhotoFromPath(final String path) {
        showProgressDialog("图片处理中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    Bitmap temp = BitmapFactory.decodeFile(path);
                    int size = DensityUtils.dip2px(PostCommentActivity.this, 50);
                    bitmap = ImageUtil.scaleBitmap(temp, size, size);
                    temp.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeProgressDialog();
                            showToast("图片处理失败", Toast.LENGTH_SHORT);
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeProgressDialog();
                        photoAdapter.addPhoto(bitmap, path);
                    }
                });
            }
        }).start();
    }

    /**
     * Removes the photo at the long-pressed position, but only after the user confirms in the
     * dialog.
     */
    private void confirmRemovePhoto(final int position) {
        new SweetAlertDialog(this).setTitleText("确认移除已添加图片吗？").
                setCancelText("取消").setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        photoAdapter.remove(position);
                        sweetAlertDialog.dismiss();
                    }
                }).showCancelButton(true).show();
    }

    /**
     * Builds the picker dialog once and routes its three buttons to this activity's onClick; later
     * calls just show it again.
     */
    private void showPhotoPickerDialog() {
        if (photoDialog == null) {
            photoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(R.layout.layout_take_pic_dialog))
                    .setCancelable(true).create();

            View header = photoDialog.getHolderView();
            header.findViewById(R.id.from_camera).setOnClickListener(this);
            header.findViewById(R.id.from_images).setOnClickListener(this);
            header.findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        photoDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_camera:
                // A new path is made for each capture and kept in a field, because
                // onActivityResult needs it after the camera returns.
                cameraImagePath = DensityUtils.createFilePath(AppConstants.FileType.FILE_TYPE_IMAGE);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to this file, so the result intent carries no
                // picture data.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(cameraImagePath)));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
                break;
            case R.id.from_images:
                Intent nsIntent = new Intent(PostCommentActivity.this, GalleryActivity.class);
                //限制最多能选择的图片数，itemCount里已包含了一个选中按钮所以需要减1
                nsIntent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", AppConstants.MAX_IMAGE_SIZE - photoAdapter.getCount() + 1);
                startActivityForResult(nsIntent, REQUEST_IMAGES);
                break;
            case R.id.from_cancel:
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resolves a name inside the app's image folder on external storage and creates the folder
     * first if it is missing.
     */
    private File getImageFile(String name) {
        File path = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.IMAGE_DIR);
        if (!path.exists()) {
            path.mkdirs();
        }

        return new File(path, name);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app get the action.
     */
    private void sendUploadBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(new Intent(UPLOAD_BROADCAST_ACTION));
    }

    /**
     * Plays the local video in a centered dialog; the dialog is inflated once and reused, and an
     * empty path does nothing.
     */
    private void showPlayVideoDialog(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (videoDialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_video_play_dialog, null);
                videoDialog = DialogPlus.newDialog(this)
                        .setContentHolder(new ViewHolder(view))
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .create();
            }
            VideoView videoView = (VideoView) videoDialog.getHolderView().findViewById(R.id.video_view);

            // Each call attaches a new MediaController and sets the URI again before starting, so
            // the reused VideoView always plays the given path from the beginning.
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();

            videoDialog.show();
        }
    }
}
