/*
 * Collects a repair, complaint or advice request and submits it: phone, text, an optional voice
 * recording, photos and a video, the chosen bound house and a located address. onCreate calls
 * initialize, which wires views and listeners, starts a one-shot location fix and fills the house
 * spinner. Captured media come back through onActivityResult into the PhotoAdapter, and the voice
 * clip through the record button's callback into mRecordPath. On submit, validator checks the
 * input, and attemptPostData starts one asynchronous upload per media file. A background task
 * waits until every upload has reported, then sends the request. The params entity is shared
 * state, written by the segment listener, the location listener and the upload callbacks before it
 * is sent.
 */
package com.dallarix.guanyinshan.property.activities.repair;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.justice.MovieRecorderActivity;
import com.dallarix.guanyinshan.property.adapters.PhotoAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.RepairAddRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.repair2.RepairRequests;
import com.dallarix.guanyinshan.property.views.RecordButton;
import com.dallarix.guanyinshan.property.widgets.gallery.GalleryActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class RepairActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, Drillable {


    public static final String TAG = RepairActivity.class.getSimpleName();

    /**
     * The scroll view is told not to intercept touches while the record button is held, so a
     * press-and-hold is not taken over as a scroll.
     */
    private ScrollView scrollView;
    private SegmentedGroup segmentGroup;
    private RecordButton mRecordButton;
    /**
     * One player is reused for both reading a recording's duration and playing it back; every use
     * resets it first.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    private TextView mTimeText;


    /**
     * Request code for the gallery picker; 101 is the video recorder and 102 the camera, used as
     * literals in onClick and onActivityResult.
     */
    private static final int REQUEST_IMAGES = 103;


    private PhotoAdapter mAlbumAdapter;
    private EditText phoneEdit;

    private EditText contentEdit;
    private TextView addressText;
    private Spinner houseSpinner;

    private TextView writeCountText;


    private DialogPlus actionDialog;
    private DialogPlus videoDialog;

    /**
     * The request body, filled piece by piece before posting: rtype from the segment, rlocation
     * from the location listener, uploaded object keys from the upload callbacks, and the form
     * fields in attemptPostData.
     */
    private RepairAddRequestEntity params = new RepairAddRequestEntity();
    /**
     * Maps house name to house id for bound houses only; insertion order is kept, so the spinner
     * lists names in the user's order, and the selected name is looked up here on submit.
     */
    private Map<String, String> houseMap = new LinkedHashMap<>();

    private RepairRequests repairRequester = new RepairRequests();

    /**
     * Path of the current voice recording; null or empty means no recording. validator and
     * attemptPostData both test it.
     */
    String mRecordPath;

    private InputMethodManager inputMethodManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setXTContentView(R.layout.activity_repair);

        initialize();
    }

    private void initialize() {
        // Default type matches the segment's initial choice; onCheckedChanged overwrites it when
        // the user switches.
        params.setRtype("repair");
        getXTActionBar().setTitleText("报修投诉");
        ImageView rightIv = new ImageView(this);
        rightIv.setImageResource(R.drawable.ic_history);
        getXTActionBar().addRightView(rightIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepairActivity.this.startActivity(new Intent(RepairActivity.this, RepairHistoryActivity.class));
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        segmentGroup = (SegmentedGroup) findViewById(R.id.segment_text);
        segmentGroup.setTintColor(getResources().getColor(R.color.gl_btn_color_pressed));
        mRecordButton = (RecordButton) findViewById(R.id.record_button);
        playImage = (ImageView) findViewById(R.id.play_image);
        mTimeText = (TextView) findViewById(R.id.time_text);

        GridView albumWidget = (GridView) findViewById(R.id.album_gv);

        addressText = (TextView) findViewById(R.id.address_text);
        houseSpinner = (Spinner) findViewById(R.id.house_spinner);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        writeCountText = (TextView) findViewById(R.id.write_num_text);


        contentEdit.requestFocus();
        findViewById(R.id.have_tel).setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        segmentGroup.setOnCheckedChangeListener(this);
        // When recording finishes, the record button is swapped for the playback control, and the
        // player is prepared once just to show the length, e.g. 4500 ms becomes "4''" by integer
        // division.
        mRecordButton.setAudioRecord(new RecordButton.AudioRecorder());
        mRecordButton.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String savePath) {
                Log.d(TAG,savePath);
                findViewById(R.id.control_ly).setVisibility(View.VISIBLE);
                mRecordButton.setVisibility(View.GONE);
                mRecordPath = savePath;

                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(mRecordPath);
                    mPlayer.prepare();
                    mTimeText.setText((mPlayer.getDuration() / 1000) + "''");
                } catch (IOException e) {
                    Log.e(TAG, "prepare() failed");
                }
            }
        });

        findViewById(R.id.control_ly).setOnClickListener(this);
        findViewById(R.id.delete_buttton).setOnClickListener(this);
        findViewById(R.id.action_request).setOnClickListener(this);

        // Any touch other than ACTION_UP keeps the ScrollView from intercepting, and releasing the
        // button gives scrolling back; returning false lets the button still handle the touch
        // itself.
        mRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        Bitmap defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_focused);
        // The adapter's items have types: type 1 opens the media source dialog, type 2 is the
        // video (tap plays, long press offers removal), and anything else is a photo whose tap
        // offers removal.
        mAlbumAdapter = new PhotoAdapter(this, defaultImage, 2);
        albumWidget.setAdapter(mAlbumAdapter);
        albumWidget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideMySoftKeyboard();

                if (1 == mAlbumAdapter.getItemAt(position).getType()) {
                    showActionDialog();
                } else if (2 == mAlbumAdapter.getItemAt(position).getType()) {
                    showPlayVideoDialog(mAlbumAdapter.getItemAt(position).getPath());
                } else {
                    confirmRemoveAlbum(mAlbumAdapter, position);
                }
            }
        });

        albumWidget.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean bRet = false;
                if (2 == mAlbumAdapter.getItemAt(position).getType()) {
                    confirmRemoveVideo(mAlbumAdapter, position);
                    bRet = true;
                }
                return bRet;
            }
        });
        // Location and houses are loaded after all views are bound, since both write to
        // addressText and houseSpinner.
        startLocating();
        loadHouses();
        UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
        // The phone field is prefilled from the logged-in user when there is one; otherwise it
        // stays empty and validator will flag it.
        if (userInfo != null) {
            phoneEdit.setText(userInfo.getPhone());
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the running length against 500, e.g. 12 characters gives "12/500"; this
                // watcher only displays the count and does not cut the text.
                writeCountText.setText(String.format("%s/500", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Hides the keyboard only when the window's soft input mode isn't already state-hidden and
     * some view has focus, since the window token comes from the focused view.
     */
    void hideMySoftKeyboard() {
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }


    @Override
    public void onClick(View v) {
        // Handles both the form buttons and the four buttons of the media source dialog, which
        // showActionDialog routes here.
        switch (v.getId()) {
            case R.id.action_request:
                validator();
                break;
            case R.id.have_tel:
                phoneEdit.requestFocus();
                // Selecting all text lets the user overwrite the prefilled number by typing
                // straight away.
                phoneEdit.setSelectAllOnFocus(true);
                phoneEdit.selectAll();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phoneEdit, 0);
                break;
            case R.id.control_ly:

                // The playback control toggles: a tap while playing stops, otherwise playback
                // restarts from the beginning.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
                break;
            case R.id.delete_buttton:
                // Deleting removes the recorded file from disk and clears the path, so validator
                // and attemptPostData no longer see a recording.
                if (!TextUtils.isEmpty(mRecordPath)) {
                    File file = new File(mRecordPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mRecordPath = null;
                }
                findViewById(R.id.control_ly).setVisibility(View.GONE);
                mRecordButton.setVisibility(View.VISIBLE);
                break;
            case R.id.from_video:
                // Only one video is allowed: the recorder opens only when the adapter holds no
                // type 2 item, otherwise the dialog closes and a toast says so.
                if (mAlbumAdapter.getTypeTwoItems().size() == 0) {
                    startActivityForResult(new Intent(this, MovieRecorderActivity.class), 101);
                } else {
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    showToast("最多上传一个视频", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.from_camera:
                // Camera and gallery are refused once the adapter holds three photos; the gallery
                // is given the remaining slots as AppConstants.MAX_CROP_COUNT minus the current
                // count.
                if (mAlbumAdapter.getPhotos().size() < 3) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 102);
                } else {
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    showToast("最多上传三张图片", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.from_images:
                if (mAlbumAdapter.getPhotos().size() < 3) {
                    Intent intent = new Intent(RepairActivity.this, GalleryActivity.class);
                    intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", AppConstants.MAX_CROP_COUNT - mAlbumAdapter.getPhotos().size());
                    startActivityForResult(intent, REQUEST_IMAGES);
                } else {
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    showToast("最多上传三张图片", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.from_cancel:
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each segment button to the rtype string sent to the server; unknown ids leave the
        // type unchanged.
        if (group == segmentGroup) {
            switch (checkedId) {
                case R.id.btn_repair:
                    params.setRtype("repair");
                    break;
                case R.id.btn_complaint:
                    params.setRtype("complaint");
                    break;
                case R.id.btn_consult:
                    params.setRtype("advice");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // The media source dialog is dismissed first, whichever result comes back, including a
        // cancelled one.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);

        // The recorder returns the saved video path in the "path" extra; a thumbnail is made from
        // it for the grid.
        if (resultCode == RESULT_OK && requestCode == 101) {

            String path = data.getStringExtra("path");
            Bitmap videoThumbnail = createVideoThumbnail(path);
            Log.e("videoPath", path);
            mAlbumAdapter.addTypeTwoImage(videoThumbnail, path);
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // The camera intent without an output URI returns only a small bitmap in the "data"
            // extra, so it is copied and written as PNG under the app's image folder to get a file
            // path for upload.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

            String fileName = DensityUtils.generateFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
            Log.e("fileName", fileName);
            File fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.IMAGE_DIR);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = null;
            try {
                file = new File(fileDir, fileName);
                Bitmap copyBmp = bitmap.copy(bitmap.getConfig(), false);
                ImageUtil.writePng(copyBmp, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path is empty only when building the File object itself threw; a failed PNG
            // write still leaves the path set.
            mAlbumAdapter.addPhoto(bitmap, file == null ? "" : file.getPath());
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGES) {
            // The gallery returns a list of chosen file paths; each is decoded at full size and
            // added as a photo.
            List<String> list = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
            if (list.size() == 0) return;
            for (String s : list) {
                Bitmap bitmap = BitmapFactory.decodeFile(s);
                mAlbumAdapter.addPhoto(bitmap, s);
            }

        }
    }

    /**
     * Stopping playback when the activity leaves the screen; the animation timer then sees the
     * player idle and stops itself.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlaying();
    }

    /**
     * The video dialog is built once and reused; each call attaches a new MediaController, loads
     * the given path and starts playback before showing.
     */
    private void showPlayVideoDialog(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (videoDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_video_play_dialog, null);
            videoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(view))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .create();
        }

        VideoView videoView = (VideoView) videoDialog.getHolderView().findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        videoDialog.show();
    }

    /**
     * Built once on first use; its four buttons send clicks to this activity's onClick, and
     * onActivityResult closes it when a picker returns.
     */
    private void showActionDialog() {
        if (actionDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_take_multimedia_dialog, null);
            actionDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(view))
                    .setCancelable(true)
                    .create();
            actionDialog.getHolderView().findViewById(R.id.from_video).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_camera).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_images).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_cancel).setOnClickListener(this);
        }
        actionDialog.show();
    }


    /**
     * The position is captured when the dialog opens, and the item at that index is removed only
     * if the user confirms.
     */
    private void confirmRemoveAlbum(final PhotoAdapter adapter, final int position) {
        new SweetAlertDialog(this)
                .setTitleText("确认移除已添加图片吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        adapter.remove(position);
                        sweetAlertDialog.dismiss();
                    }
                })
                .showCancelButton(true)
                .show();
    }

    private void confirmRemoveVideo(final PhotoAdapter adapter, final int position) {
        new SweetAlertDialog(this)
                .setTitleText("确认移除已添加的视频吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        adapter.remove(position);
                        sweetAlertDialog.dismiss();
                    }
                })
                .showCancelButton(true)
                .show();

    }

    /**
     * Playback animation state: a timer ticks every 500 ms, index cycles the frame, and the
     * handler swaps the image on the thread that created it.
     */
    private ImageView playImage;
    Timer animTimer = null;
    TimerTask animTask = null;
    int index = 1;
    VoiceAnimHandler animHandler = null;


    /**
     * Resets and prepares the player from mRecordPath on every play, refreshing the shown
     * duration, then starts the frame animation.
     */
    private void startPlaying() {

        try {
            mPlayer.reset();
            mPlayer.setDataSource(mRecordPath);
            mPlayer.prepare();
            mTimeText.setText((mPlayer.getDuration() / 1000) + "''");
            mPlayer.start();
            startPlayAnimation(playImage);
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Stops only an active player; calling stop on an idle one is avoided. The animation is not
     * cancelled here, it ends on its next tick.
     */
    private void stopPlaying() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    private void startPlayAnimation(ImageView imageView) {
        // Any earlier timer is cancelled, and the old handler is sent 3 so its image returns to
        // the resting frame before a new handler replaces it.
        stopPlayAnimation();

        animTimer = new Timer();
        if (null != animHandler) {
            final Message msg = new Message();
            msg.what = 3;
            animHandler.sendMessage(msg);
        }

        animHandler = new VoiceAnimHandler(imageView);
        // Each tick advances the frame while playing: index starting at 1 gives frames 2, 0, 1, 2
        // and so on. Once the player is idle it sends 3 for the rest frame, and stops the timer
        // only if playback had been seen, so a tick before start doesn't end the animation.
        animTask = new TimerTask() {
            boolean wasPlaying = false;

            @Override
            public void run() {
                if (mPlayer.isPlaying()) {
                    wasPlaying = true;
                    index = (index + 1) % 3;
                    final Message msg = new Message();
                    msg.what = index;
                    animHandler.sendMessage(msg);
                } else {
                    final Message msg = new Message();
                    msg.what = 3;
                    animHandler.sendMessage(msg);

                    if (wasPlaying) {
                        stopPlayAnimation();
                    }
                }

            }
        };

        // First tick runs at once, then every 500 ms on the timer's own thread, which is why
        // frames go through the handler.
        animTimer.schedule(animTask, 0, 500);

    }

    /**
     * Cancels both timer and task and clears them, so a later start always begins fresh and a
     * repeat call does nothing.
     */
    private void stopPlayAnimation() {


        if (null != animTimer) {
            animTimer.cancel();
            animTimer = null;
        }

        if (null != animTask) {
            animTask.cancel();
            animTask = null;
        }
    }

    /**
     * Static so it holds no reference to the activity, only to the image it animates. Codes 0 to 2
     * pick the three frames, and any other code (3 is used) shows the third frame as the rest
     * image.
     */
    private static class VoiceAnimHandler extends Handler {

        ImageView imageView;

        public VoiceAnimHandler(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView.setImageResource(R.drawable.voice_playing_f1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.voice_playing_f2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.voice_playing_f3);
                    break;
                default:
                    imageView.setImageResource(R.drawable.voice_playing_f3);

            }
        }
    }

    private void startLocating() {
        // Asks for a high-accuracy fix with address every 1000 ms, but the listener stops the
        // client after the first result, so only one address is used.
        final LocationClient locationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        locationClient.setLocOption(option);

        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The same address string goes into the request and onto the screen.
                params.setRlocation(bdLocation.getAddrStr());
                addressText.setText(bdLocation.getAddrStr());
                locationClient.stop();
            }

        });
        locationClient.start();
    }

    private void loadHouses() {

        UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            // Only houses flagged "Y" as bound are offered; a repeated name keeps the later id and
            // appears once in the spinner.
            for (UserInfoEntity.Houses house : userInfo.getHouses()) {
                if ("Y".equals(house.getIsbound())) {
                    String houseId = house.getHouseid();
                    String houseName = house.getHousename();
                    houseMap.put(houseName, houseId);
                }
            }
        }

        // With no bound house the user is told and the activity finishes, since a request needs a
        // house id.
        if (houseMap.size() == 0) {
            showToast("您还未绑定房产", Toast.LENGTH_SHORT);
            finish();
        }
        List<String> bindHouses = new ArrayList<>();
        for (String name : houseMap.keySet()) {
            bindHouses.add(name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bindHouses);
        houseSpinner.setAdapter(adapter);
    }

    /**
     * Phone must be present and pass PhoneValidator; the content needs at least one of recording,
     * photo, video or text. When both checks fail, focus goes to the content field because it is
     * set last.
     */
    private void validator() {
        // Reset errors.
        phoneEdit.setError(null);
        contentEdit.setError(null);
        String phone = phoneEdit.getText().toString();
        String content = contentEdit.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.prompt_username));
            focusView = phoneEdit;
            cancel = true;
        } else if (!PhoneValidator.isValidPhone(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            cancel = true;
        }
        if (TextUtils.isEmpty(mRecordPath)
                && mAlbumAdapter.getPhotos().size() == 0
                && mAlbumAdapter.getTypeTwoItems().size() == 0
                && TextUtils.isEmpty(content)) {
            contentEdit.setError("请输入报修/投诉的内容");
            focusView = contentEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // mPostStatus blocks a second submission while one is in flight; both response
            // callbacks clear it.
            if (!mPostStatus) {
                attemptPostData();
            }
        }
    }

    private boolean mPostStatus = false;

    private void attemptPostData() {
        mPostStatus = true;
        showProgressDialog("请稍等", false);
        String phone = phoneEdit.getText().toString();
        String content = contentEdit.getText().toString();


        params.setPhone(phone);
        params.setRcontent(content);
        // The spinner holds house names, so the selected name is turned back into its id through
        // houseMap.
        params.setHouseid(houseMap.get(houseSpinner.getSelectedItem()));

        // count is bumped by every upload callback, success or failure, and files counts the
        // uploads started. E.g. a recording, a video and two photos give files = 4, and the post
        // waits until count reaches 4. With no media, files is 0 and the post goes out at once.
        final AtomicInteger count = new AtomicInteger(0);
        int files = 0;
        if (!TextUtils.isEmpty(mRecordPath)) {
            // 上传语音
            OSSFileHelper.getInstance().asyncUpload(3, mRecordPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    params.setRadioname(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    count.addAndGet(1);
                    showToast("语音上传失败！", Toast.LENGTH_SHORT);
                }
            });
            files++;
        }
        final List<PhotoAdapter.PhotoItem> typeTwoItems = mAlbumAdapter.getTypeTwoItems();
        final List<PhotoAdapter.PhotoItem> photoItems = mAlbumAdapter.getPhotos();
        if (typeTwoItems.size() > 0) {
            // 上传视频
            OSSFileHelper.getInstance().asyncUpload(4, typeTwoItems.get(0).getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    params.setVideoname(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    count.addAndGet(1);
                    showToast("视频上传失败！", Toast.LENGTH_SHORT);
                }
            });
            files++;
        }

        // The list is synchronized so that adds from several photo callbacks are serialized.
        // Photos that fail to upload are simply left out.
        final List<String> photos = Collections.synchronizedList(new ArrayList<String>());
        if (photoItems.size() > 0) {
            // 上传图片
            for (PhotoAdapter.PhotoItem photoItem : photoItems) {
                files++;
                // Each photo is uploaded as kind 5, and its object key is appended in completion
                // order, not grid order.
                OSSFileHelper.getInstance().asyncUpload(5, photoItem.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        photos.add(request.getObjectKey());
                        count.addAndGet(1);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        count.addAndGet(1);
                    }
                });
            }

        }
        // Copied into a final local so the background task can compare against the total number of
        // uploads started.
        final int finalAllCount = files;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // wait until every upload has finished, successfully or not
                while (count.get() != finalAllCount) {

                }
                // Runs only after every upload has reported, so the photo keys and the audio and
                // video names are set by now.
                RepairActivity.this.params.setPhotos(photos);
                Request request = repairRequester.addRepair(RepairActivity.this, RepairActivity.this.params, new GSonRequest.Callback<Object>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                        mPostStatus = false;
                    }

                    @Override
                    public void onResponse(Object response) {
                        // On success the user confirms a notice and is taken to the history
                        // screen, and this screen closes.
                        removeProgressDialog();
                        mPostStatus = false;
                        new SweetAlertDialog(RepairActivity.this)
                                .setTitleText("")
                                .setContentText("您提交的报修/投诉内容，已经受理，我们会尽快处理，感谢您的支持！")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        startActivity(new Intent(RepairActivity.this, RepairHistoryActivity.class));
                                        finish();
                                    }
                                })
                                .show();
                    }
                });
                performRequest(request);
                return null;
            }
        }.execute();

    }

    /**
     * Uses MediaMetadataRetriever through reflection. Up to SDK 9 it grabs a frame with
     * captureFrame. Later versions try the file's embedded cover picture first, then fall back to
     * getFrameAtTime. Any failure is logged and yields null, and the retriever is released in
     * finally whenever it was created.
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        Method m;
        Class mediaMetadataRetriever;
        Object retriever = null;

        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever = Class.forName("android.media.MediaMetadataRetriever");
            retriever = mediaMetadataRetriever.newInstance();
            m = mediaMetadataRetriever.getMethod("setDataSource", String.class);//setDataSource
            m.invoke(retriever, filePath);

            if (Build.VERSION.SDK_INT <= 9) {
                m = mediaMetadataRetriever.getMethod("captureFrame");//captureFrame取得视频的一帧
                bitmap = (Bitmap) m.invoke(retriever);
            } else {
                m = mediaMetadataRetriever.getMethod("getEmbeddedPicture");//getEmbeddedPicture取得视频文件的内嵌的封面图
                byte[] data = (byte[]) m.invoke(retriever);
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (bitmap == null) {
                    m = mediaMetadataRetriever.getMethod("getFrameAtTime");//getFrameAtTime取得视频的一帧
                    bitmap = (Bitmap) m.invoke(retriever);
                }
            }
        } catch (RuntimeException ex) {
            Log.e("TAG", "createVideoThumbnail", ex);
        } catch (InstantiationException e) {
            Log.e("TAG", "createVideoThumbnail", e);
        } catch (IllegalAccessException e) {
            Log.e("TAG", "createVideoThumbnail", e);
        } catch (NoSuchMethodException e) {
            Log.e("TAG", "createVideoThumbnail", e);
        } catch (ClassNotFoundException e) {
            Log.e("TAG", "createVideoThumbnail", e);
        } catch (InvocationTargetException e) {
            Log.e("TAG", "createVideoThumbnail", e);
        } finally {
            try {
                if (retriever != null) {
                    mediaMetadataRetriever = Class.forName("android.media.MediaMetadataRetriever");
                    m = mediaMetadataRetriever.getMethod("release");//release释放
                    m.invoke(retriever);
                }

            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Looks up the file path behind a content URI by reading the media DATA column of the first
     * row; returns null when the query has no rows.
     */
    private String getFilePathFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String filePath = null;
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(index);
        }
        cursor.close();
        return filePath;
    }

    /**
     * Returns an empty intent with no target or extras.
     */
    @Override
    public Intent makeDrillIntent(String nodeId) {
        return new Intent();
    }

    /**
     * 报修界面用到的图片查看对话框: 建一个无标题、背景透明的空对话框，内容由调用方加入。
     */
    public static class PicBuilder {

        /**
         * Context used to build each dialog.
         */
        private final Context context;

        public PicBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new dialog with the style_ios theme; nothing is cached.
         */
        public Dialog create() {
            return new Dialog(context, R.style.style_ios);
        }
    }
}
