/*
 * Builds a report form where the user picks a type, records a voice note, attaches up to three
 * photos and one video, enters a phone number and text, and picks a bound house, while a location
 * lookup fills in the address. onCreate only fetches the type list, and initialize wires up the
 * form once a non-empty list arrives. On submit, validator checks the fields and hands off to
 * attemptPostData, which starts one asynchronous upload per attachment and counts the finished
 * ones in an AtomicInteger. A background task waits until that count reaches the number started,
 * then sends the add request built from the shared params entity. mPostStatus blocks a second
 * submit while one is in flight.
 */
package com.dallarix.guanyinshan.property.activities.justice;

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
import android.widget.RadioButton;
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
import com.dallarix.guanyinshan.property.adapters.PhotoAdapter;
import com.dallarix.guanyinshan.property.repair.RepairApi;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common.Drillable;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.common2.PhoneValidator;
import com.dallarix.guanyinshan.property.entities.JusticeTypeListEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.RepairAddRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.views.RecordButton;
import com.dallarix.guanyinshan.property.widgets.gallery.GalleryActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity is its own click listener for the form buttons and for the buttons of the
 * media-source dialog, and its own listener for the type segments, so onClick and onCheckedChanged
 * dispatch on the view or group that fired.
 */
public class JusticeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, Drillable {


    public static final String TAG = "JusticeActivity";

    /**
     * Gallery request code, matched in onActivityResult. The video recorder and the camera use the
     * literal codes 101 and 102 there, so all three codes must stay distinct.
     */
    private static final int REQUEST_IMAGES = 103; //选择图片

    private ScrollView scrollView;

    private SegmentedGroup segmentGroup;

    private RecordButton mRecordButton;//录音按钮

    /**
     * A single player is reused for the whole screen and is reset before every setDataSource call.
     * recordEnd uses it only to read the duration, startPlaying uses it to play, and the playback
     * timer task polls isPlaying from the timer thread.
     */
    private MediaPlayer mPlayer = new MediaPlayer();

    Timer playbackTimer = null;

    TimerTask playbackTask = null;

    /**
     * Current playback-icon frame, 0 to 2, advanced by the timer task. Starting at 1 means the
     * first tick computes (1 + 1) % 3 = 2, then 0, then 1, and so on.
     */
    int index = 1;

    /**
     * Built in startPlaybackAnimation on the thread that handles clicks, so messages posted from
     * the timer thread are handled on that thread, where the ImageView may be touched.
     */
    PlaybackIconHandler playbackHandler = null;

    private TextView mTimeText;//录音时间


    /**
     * Null or empty means there is no voice note. recordEnd sets it, the delete button clears it,
     * and validator and attemptPostData test it.
     */
    String mRecordPath;//录音位置

    private PhotoAdapter mAlbumAdapter;//图片视频adpater

    private ImageView playImage;//录音

    private TextView addressText;

    private Spinner houseSpinner;

    private EditText phoneEdit;

    private EditText contentEdit;

    private TextView wordCountText;


    private DialogPlus actionDialog;

    private DialogPlus videoDialog;

    /**
     * Request entity filled in piece by piece: the type from the segments, the address from the
     * location callback, object keys from the upload callbacks, and phone, text and house id at
     * submit time.
     */
    private RepairAddRequestEntity params = new RepairAddRequestEntity();

    /**
     * Maps house name to house id. Insertion order is kept, so the spinner lists houses in the
     * order the user info returns them. If two houses share a name, the later id wins and the
     * spinner shows that name once.
     */
    private Map<String, String> houseIdMap = new LinkedHashMap<>();

    private RepairApi justiceRequester = new RepairApi();

    /**
     * Set to true when attemptPostData starts and reset only in the add-request callbacks.
     * validator skips posting while it is true.
     */
    private boolean mPostStatus = false;

    private InputMethodManager inputMethodManager;


    /**
     * Replaced by the server's list. A type's position in this list is also its radio button id,
     * which is how onCheckedChanged maps a checked button back to a type code.
     */
    private List<JusticeTypeListEntity.JusticeTypeBean> justiceTypes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setXTContentView(R.layout.activity_repair_justice);
        // No widget is bound or given a listener here. initialize runs only from the type-list
        // callback, so if the request fails or returns no types, the layout stays inert.
        loadJusticeTypes();

    }

    private void loadJusticeTypes() {
        Request request = justiceRequester.getJusticeTypes(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                // The response object is cast to the type-list entity, which is what
                // getJusticeTypes is expected to deliver to this callback.
                handleJusticeTypes((JusticeTypeListEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                // Shows the error and a toast. Because initialize never runs on this path, the
                // form stays without listeners.
                showToast("类型初始化失败！", Toast.LENGTH_LONG);
            }

            // A null entity, a null list or an empty list all return without calling initialize.
            // Only a list with at least one entry builds the form.
            public void handleJusticeTypes(JusticeTypeListEntity entity) {
                if (entity == null)
                    return;
                if (entity.getList() != null && entity.getList().size() > 0) {
                    justiceTypes = entity.getList();
                } else {
                    return;
                }
                initialize();
            }
        });
        performRequest(request);
    }

    private void initialize() {

        // Default type. It stands until onCheckedChanged receives a checked segment and overwrites
        // it with that type's code.
        params.setRtype("justice");
        getXTActionBar().setTitleText("执法在线");

        // The history icon in the action bar opens the list of earlier submissions.
        ImageView rightImage = new ImageView(this);
        rightImage.setImageResource(R.drawable.ic_history);
        getXTActionBar().addRightView(rightImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JusticeActivity.this, JusticeHistoryActivity.class));
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        segmentGroup = (SegmentedGroup) findViewById(R.id.segment_text);

        mRecordButton = (RecordButton) findViewById(R.id.record_button);

        playImage = (ImageView) findViewById(R.id.play_image);

        mTimeText = (TextView) findViewById(R.id.time_text);//时间

        GridView albumGrid = (GridView) findViewById(R.id.album_gv);

        addressText = (TextView) findViewById(R.id.address_text);

        houseSpinner = (Spinner) findViewById(R.id.house_spinner);

        phoneEdit = (EditText) findViewById(R.id.phone_edit);

        contentEdit = (EditText) findViewById(R.id.content_edit);

        wordCountText = (TextView) findViewById(R.id.write_num_text);

        // Content gets focus first, so a click on the phone field or the have_tel view is needed
        // to move the keyboard to the phone number.
        contentEdit.requestFocus();
        findViewById(R.id.have_tel).setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        segmentGroup.setOnCheckedChangeListener(this);

        // Each button's id is its list index i, and null entries are skipped without shifting
        // later ids. Only index 0 starts checked, so the first type is the one shown as
        // preselected.
        for (int i = 0; i < justiceTypes.size(); i++) {
            JusticeTypeListEntity.JusticeTypeBean item = justiceTypes.get(i);
            if (item != null) {
                RadioButton radioButton = (RadioButton) View.inflate(this, R.layout.activity_repair_justice_type_item, null);
                radioButton.setText(item.getValue());
                radioButton.setId(i);
                if (i == 0) {
                    radioButton.setChecked(true);
                }
                segmentGroup.addView(radioButton);
            }
        }
        // Tint and background are applied after the loop so that the styling covers every button
        // that was added.
        segmentGroup.setTintColor(getResources().getColor(R.color.gl_btn_color_pressed));
        segmentGroup.updateBackground();

        mRecordButton.setAudioRecord(new RecordButton.AudioRecorder());
        // After a recording ends, the record button is swapped for the playback control. The
        // player is prepared only to read the length in whole seconds; for example, 4700 ms / 1000
        // shows as 4''. If prepare fails, only a log line is written, but the path is still kept
        // for upload.
        mRecordButton.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String recordPath) {
                Log.d(TAG, recordPath);
                findViewById(R.id.control_ly).setVisibility(View.VISIBLE);
                mRecordButton.setVisibility(View.GONE);

                mRecordPath = recordPath;
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(mRecordPath);
                    mPlayer.prepare();
                    mTimeText.setText(mPlayer.getDuration() / 1000+"''");

                } catch (IOException e) {
                    Log.e(TAG, "prepare() failed");
                }
            }
        });

        findViewById(R.id.control_ly).setOnClickListener(this);

        findViewById(R.id.delete_buttton).setOnClickListener(this);

        findViewById(R.id.action_request).setOnClickListener(this);

        // While a finger is down or moving on the record button, the scroll view is told not to
        // intercept, so a press-and-hold is not taken over as a scroll. ACTION_UP hands
        // interception back. Returning false lets the RecordButton run its own touch handling.
        mRecordButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        Bitmap repairAdd = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_focused);
        mAlbumAdapter = new PhotoAdapter(this, repairAdd, 2);
        albumGrid.setAdapter(mAlbumAdapter);
        // Hides the keyboard first, then branches on the item type. Type 1 opens the media-source
        // dialog, type 2 plays the video at its path, and any other type asks to remove that
        // photo.
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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

        // Only type 2 items offer removal on long press. Returning true consumes the event; other
        // types return false.
        albumGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (2 == mAlbumAdapter.getItemAt(position).getType()) {
                    confirmRemoveVideo(mAlbumAdapter, position);
                    return true;
                }
                return false;
            }
        });

        // Location and house loading start only after the types have arrived. loadHouses may close
        // the screen if the user has no bound house.
        startLocation();

        loadHouses();

        // Prefills the phone field from the cached user info when it exists; the user can still
        // edit it.
        UserInfoEntity userInfoEntity = MyApplication.getInstance().getUserInfo();

        if (userInfoEntity != null) {
            phoneEdit.setText(userInfoEntity.getPhone());
        }

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the live length against 500, for example 42 characters gives "42/500".
                // This only displays the count and does not limit input.
                wordCountText.setText(String.format("%s/500", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Does nothing when the window's soft-input mode is exactly STATE_HIDDEN. A focused view is
     * needed because the window token comes from it.
     */
    void hideMySoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_request: {
                validator();
                break;
            }
            case R.id.have_tel: {
                // Focuses the phone field, selects its whole text so typing replaces the number,
                // and asks for the keyboard.
                phoneEdit.requestFocus();
                phoneEdit.setSelectAllOnFocus(true);
                phoneEdit.selectAll();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phoneEdit, 0);
                break;
            }
            case R.id.control_ly: {
                // Toggles voice playback. Stopping leaves the player stopped, and the next start
                // resets and prepares it again.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
                break;
            }
            case R.id.delete_buttton: {
                // Deletes the recorded file if it exists, clears the path so validation and upload
                // ignore the voice note, and shows the record button again.
                if (!TextUtils.isEmpty(mRecordPath)) {
                    File file = new File(mRecordPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                mRecordPath = null;
                findViewById(R.id.control_ly).setVisibility(View.GONE);
                mRecordButton.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.from_video: {
                // Allows at most one video: the recorder (request code 101) opens only while the
                // adapter holds no type 2 item. Otherwise the dialog closes and a toast is shown.
                if (mAlbumAdapter.getTypeTwoItems().size() == 0) {
                    startActivityForResult(new Intent(this, MovieRecorderActivity.class), 101);
                } else {
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    showToast("最多上传一个视频", Toast.LENGTH_SHORT);
                }
                break;
            }
            case R.id.from_camera: {
                // Camera capture (request code 102) is allowed only while fewer than three photos
                // are attached.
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
            }
            case R.id.from_images: {
                if (mAlbumAdapter.getPhotos().size() < 3) {
                    Intent intent = new Intent(this, GalleryActivity.class);
                    // The picker is told how many more photos it may return. For example, with one
                    // photo already attached, it gets AppConstants.MAX_CROP_COUNT minus 1.
                    intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", AppConstants.MAX_CROP_COUNT - mAlbumAdapter.getPhotos().size());
                    startActivityForResult(intent, REQUEST_IMAGES);
                } else {
                    if (actionDialog != null && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    showToast("最多上传三张图片", Toast.LENGTH_SHORT);
                }
                break;
            }
            // The cancel button only dismisses the dialog; no activity is started.
            case R.id.from_cancel: {
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the list index that initialize assigned as the button id, so it indexes
        // justiceTypes directly.
        if (group == segmentGroup) {
            String type = justiceTypes.get(checkedId).getCode();
            params.setRtype(type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The action dialog is dismissed for every result, including a cancelled one, before the
        // request code is examined.
        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The recorder returns its file path under "path". The thumbnail comes from
        // createVideoThumbnail and may be null, and it is stored with the path as the single video
        // item.
        if (resultCode == RESULT_OK && requestCode == 101) {
            String videoPath = data.getStringExtra("path");
            Bitmap bitmap = createVideoThumbnail(videoPath);

            Log.e("videoPath", videoPath);

            mAlbumAdapter.addTypeTwoImage(bitmap, videoPath);

        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // With no output URI given, a camera capture returns only a small bitmap in the "data"
            // extra. That bitmap is written as a PNG under the app's external image folder so that
            // the upload has a file path.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            String filename = DensityUtils.createFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
            Log.e("fileName", filename);
            // 文件保存目录
            File imageStorageDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + AppConstants.IMAGE_DIR);
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            File targetFile = null;
            try {
                targetFile = new File(imageStorageDir, filename);

                ImageUtil.writePng(bitmap.copy(bitmap.getConfig(), false), targetFile);

            } catch (Exception e) {

                e.printStackTrace();
            }

            // An empty path is stored only when no target file object was created. The bitmap is
            // still shown either way.
            mAlbumAdapter.addPhoto(bitmap, targetFile == null ? "" : targetFile.getPath());

        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGES) {
            // The gallery returns absolute file paths. An empty list returns early. Each file is
            // decoded at full size, and BitmapFactory.decodeFile yields null for a file it cannot
            // decode, which is passed on unchanged.
            ArrayList<String> filePathArr = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");

            if (filePathArr.size() == 0)
                return;
            Iterator it = filePathArr.iterator();
            while (it.hasNext()) {
                String fileName = (String) it.next();
                Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                mAlbumAdapter.addPhoto(bitmap, fileName);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops voice playback. The running timer task then sees the player
        // idle, resets the icon and cancels itself.
        stopPlaying();
    }

    /**
     * An empty path is ignored. The dialog is built once and reused, and each call attaches a
     * fresh MediaController, sets the URI and starts playback before showing it.
     */
    private void showPlayVideoDialog(String path) {
        if (TextUtils.isEmpty(path))
            return;
        if (videoDialog == null) {
            View headerView = getLayoutInflater().inflate(R.layout.layout_video_play_dialog, null);
            videoDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(headerView))
                    .setGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .create();
        }

        VideoView videoView = (VideoView) videoDialog.getHolderView().findViewById(R.id.video_view);

        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        videoDialog.show();
    }

    /**
     * Built lazily once. Its four buttons route back to onClick, which is why onClick handles
     * from_video, from_camera, from_images and from_cancel.
     */
    private void showActionDialog() {
        if (actionDialog == null) {
            View headerView = getLayoutInflater().inflate(R.layout.layout_take_multimedia_dialog, null);
            actionDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(headerView))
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
     * The position is captured when the dialog opens, and confirming removes whatever item sits at
     * that index in the adapter.
     */
    private void confirmRemoveAlbum(final PhotoAdapter adapter, final int position) {
        SweetAlertDialog dialog = new SweetAlertDialog(this);
        dialog.setTitleText("确认移除已添加图片吗？").setCancelText("取消").setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        adapter.remove(position);
                        sweetAlertDialog.dismiss();
                    }
                })
                .showCancelButton(true)
                .show();
    }


    /**
     * Same flow as photo removal, but reached only from a long press on a type 2 item.
     */
    private void confirmRemoveVideo(final PhotoAdapter adapter, final int position) {
        SweetAlertDialog dialog = new SweetAlertDialog(this);
        dialog.setTitleText("确认移除已添加的视频吗？").setCancelText("取消").setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        adapter.remove(position);
                        sweetAlertDialog.dismiss();
                    }
                })
                .showCancelButton(true)
                .show();
    }

    /**
     * Reprepares from mRecordPath on every start, refreshes the seconds label, starts playback,
     * then starts the icon animation. Only IOException is caught, and it is only logged.
     */
    private void startPlaying() {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mRecordPath);
            mPlayer.prepare();
            mTimeText.setText(mPlayer.getDuration() / 1000+"''");
            mPlayer.start();

            startPlaybackAnimation(playImage);
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Only stops an active player. The icon animation ends on its own when its task next sees that
     * the player is not playing.
     */
    private void stopPlaying() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Cancels any earlier timer. If an older handler exists, it is sent what = 3, which resets
     * that icon to the rest frame before a new handler is bound to this icon. The task then runs
     * immediately and every 500 ms on the timer thread.
     */
    private void startPlaybackAnimation(ImageView icon) {
        stopPlaybackTimer();
        playbackTimer = new Timer();

        if (playbackHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            playbackHandler.sendMessage(msg);
        }
        playbackHandler = new PlaybackIconHandler(icon);

        playbackTask = new TimerTask() {
            // Records whether playback was ever observed. This keeps the timer alive if the first
            // ticks arrive before the player reports that it is playing.
            public boolean wasPlaying = false;

            @Override
            public void run() {
                if (mPlayer.isPlaying()) {
                    wasPlaying = true;
                    // Cycle through the three playback frames using the remainder of the
                    // division operation:
                    index = (index + 1) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    playbackHandler.sendMessage(msg);
                } else {
                    // When not playing, the rest frame is shown, and the timer is cancelled only
                    // after playback has been seen at least once.
                    Message msg = new Message();
                    msg.what = 3;
                    playbackHandler.sendMessage(msg);
                    if (wasPlaying)
                        stopPlaybackTimer();
                }
            }
        };
        playbackTimer.schedule(playbackTask, 0, 500);
    }

    /**
     * Called from the UI thread and from inside the timer task itself. Cancelling a Timer from its
     * own task lets the current run finish. Both fields are nulled so the next start begins fresh.
     */
    private void stopPlaybackTimer() {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        if (playbackTask != null) {
            playbackTask.cancel();
            playbackTask = null;
        }
    }


    /**
     * Requests high-accuracy location with an address, GPS enabled and a 1000 ms interval. The
     * client lives only in this local, captured by the listener.
     */
    private void startLocation() {

        final LocationClient mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setCoorType("bd09ll");
        /**
         * 设置返回经纬度坐标类型，bd09ll是百度经纬度坐标
         */
        option.setScanSpan(1000);
        /**
         * 设置发起定位请求的间隔时间为1000ms
         */
        option.setIsNeedAddress(true);
        /**
         * 返回的定位结果包含地址信息
         */
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The first fix's address goes into both the request entity and the label, and the
                // client then stops, so later fixes are not used. A fix without an address leaves
                // both empty.
                params.setRlocation(bdLocation.getAddrStr());
                addressText.setText(bdLocation.getAddrStr());
                mLocationClient.stop();
            }
        });
        mLocationClient.start();
    }

    /**
     * Only houses whose isbound flag equals "Y" are added. With none, a toast is shown and
     * finish() is called. finish() does not end this method, so the spinner below still receives
     * the empty list.
     */
    private void loadHouses() {
        UserInfoEntity userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            for (UserInfoEntity.Houses item : userInfo.getHouses()) {
                if ("Y".equals(item.getIsbound())) {
                    String houseId = item.getHouseid();
                    String houseName = item.getHousename();
                    houseIdMap.put(houseName, houseId);
                }

            }
        }

        if (houseIdMap.size() == 0) {
            showToast("您还未绑定房产", Toast.LENGTH_SHORT);
            finish();
        }

        List<String> houseNames = new ArrayList<>();
        for (String houseName : houseIdMap.keySet()) {
            houseNames.add(houseName);
        }

        houseSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item, houseNames));
    }

    /**
     * 提交数据
     */
    private void validator() {
        // Reset errors.
        phoneEdit.setError(null);
        // Previous field errors are cleared so that only the current attempt's problems are shown.
        contentEdit.setError(null);

        // Store values at the time of the submit attempt.
        String phone = phoneEdit.getText().toString();
        String content = contentEdit.getText().toString();

        // focusView receives the last field that failed. If both the phone check and the content
        // check fail, the content field gets focus.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            // An empty phone number and a malformed one get different messages, and PhoneValidator
            // decides which numbers are valid.
            phoneEdit.setError(getString(R.string.prompt_username));
            focusView = phoneEdit;
            cancel = true;
        } else if (!PhoneValidator.isValidPhone(phone)) {
            phoneEdit.setError(getString(R.string.error_invalid_username));
            focusView = phoneEdit;
            cancel = true;
        }
        // At least one of voice note, photo, video or text is required. Text is optional whenever
        // any attachment exists.
        if (TextUtils.isEmpty(mRecordPath) && mAlbumAdapter.getPhotos().size() == 0 && mAlbumAdapter.getTypeTwoItems().size() == 0 && TextUtils.isEmpty(content)) {
            contentEdit.setError("请输入具体的内容");
            focusView = contentEdit;
            cancel = true;
        }
        // A failing field only gets focus. When everything passes, posting still waits until no
        // earlier submit is in flight.
        if (cancel) {
            // There was an error; don't submit and focus the form
            // field with an error.
            focusView.requestFocus();
        } else if (!mPostStatus) {
            /**
             * 提交数据
             */
            attemptPostData();
        }


    }

    private void attemptPostData() {
        // Marked busy before any upload starts, with a progress dialog that cannot be cancelled,
        // so a repeated tap on submit is ignored until the request callbacks reset the flag.
        mPostStatus = true;
        showProgressDialog("请稍等", false);

        // Counts the uploads started. The waiter below compares the finished count against this
        // total.
        int allCount = 0;

        String phone = phoneEdit.getText().toString();
        String content = contentEdit.getText().toString();

        params.setPhone(phone);
        params.setRcontent(content);
        // The spinner shows house names, so its selected item is looked up in houseIdMap to get
        // the id.
        params.setHouseid(houseIdMap.get(houseSpinner.getSelectedItem()));

        // Incremented on both success and failure, so the waiter always reaches the total. A
        // failed upload simply leaves its field unset or its key out of the photo list.
        final AtomicInteger count = new AtomicInteger(0);
        // 语音
        if (!TextUtils.isEmpty(mRecordPath)) {
            allCount++;
            // On success the object key of the voice upload is stored in radioname.
            OSSFileHelper.getInstance().asyncUpload(3, mRecordPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    params.setRadioname(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    count.addAndGet(1);
                    showToast("语音上传失败！", Toast.LENGTH_SHORT);
                }
            });
        }

        // Only the first type 2 item is uploaded, which matches the one-video limit in onClick.
        List<PhotoAdapter.PhotoItem> videoItems = mAlbumAdapter.getTypeTwoItems();

        List<PhotoAdapter.PhotoItem> photoItems = mAlbumAdapter.getPhotos();
        //视频
        if (videoItems.size() > 0) {
            allCount++;
            OSSFileHelper.getInstance().asyncUpload(4, videoItems.get(0).getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    params.setVideoname(request.getObjectKey());
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    count.addAndGet(1);
                    showToast("视频上传失败！", Toast.LENGTH_SHORT);
                }
            });
        }
        // Synchronized because upload callbacks may add to it concurrently. Keys appear in the
        // order the callbacks run, not in adapter order.
        final List<String> photoUrls = Collections.synchronizedList(new ArrayList<String>());
        //图片
        if (photoItems.size() > 0) {
            for (PhotoAdapter.PhotoItem item : photoItems) {
                allCount++;
                OSSFileHelper.getInstance().asyncUpload(5, item.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        photoUrls.add(request.getObjectKey());
                        count.addAndGet(1);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // A failed photo upload shows no toast, and its key is just missing from
                        // photos.
                        count.addAndGet(1);
                    }
                });
            }
        }

        // With no attachments the total is 0, so the wait loop exits at once.
        final int finalAllCount = allCount;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the AsyncTask background thread and spins until every started upload has
                // reported, so photoUrls and the key fields are complete before they are read.
                while (true) {
                    if (count.get() == finalAllCount)
                        break;
                }
                // Photo keys are attached only now, after all callbacks have finished.
                JusticeActivity.this.params.setPhotos(photoUrls);
                // Both callbacks clear the progress dialog and the busy flag. An error leaves the
                // form as it is so the user can resubmit.
                Request request = justiceRequester.addRepair(JusticeActivity.this, JusticeActivity.this.params, new GSonRequest.Callback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        showErrorMsg(error);
                        mPostStatus = false;
                    }

                    @Override
                    public void onResponse(Object response) {
                        // On success a confirmation dialog is shown. Confirming opens the history
                        // screen and closes this one.
                        removeProgressDialog();
                        mPostStatus = false;
                        SweetAlertDialog dialog = new SweetAlertDialog(JusticeActivity.this);
                        dialog.setTitleText("").setContentText("您提交的内容，已经受理，我们会尽快处理，感谢您的支持！").setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        startActivity(new Intent(JusticeActivity.this, JusticeHistoryActivity.class));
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
     * 获取视频的缩略图
     *
     * @param videoPath
     * @return bitmap
     */
    public static Bitmap createVideoThumbnail(String videoPath) {
        // Reaches MediaMetadataRetriever by reflection. On SDK 9 or lower it uses captureFrame.
        // Otherwise it prefers an embedded picture that decodes, and falls back to getFrameAtTime
        // with no arguments. Any listed failure is logged and null is returned, and the finally
        // block releases the retriever whenever an instance exists, including after a successful
        // return.
        Class<?> clazz = null;
        Object instance = null;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();

            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, videoPath);

            // Older SDK versions use captureFrame().
            if (Build.VERSION.SDK_INT <= 9) {
                return (Bitmap) clazz.getMethod("captureFrame").invoke(instance);
            } else {
                byte[] picture = (byte[]) clazz.getMethod("getEmbeddedPicture").invoke(instance);

                if (picture != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
                return (Bitmap) clazz.getMethod("getFrameAtTime").invoke(instance);
            }
        } catch (RuntimeException | InstantiationException | IllegalAccessException | NoSuchMethodException
                | ClassNotFoundException | InvocationTargetException ex) {
            Log.e("TAG", "createVideoThumbnail", ex);
        } finally {
            try {
                if (instance != null) {
                    clazz.getMethod("release").invoke(instance);
                }
            } catch (final Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return null;
    }

    private String getFilePathFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries only the media DATA column and reads it from the first row. If there is no row,
        // the result is null.
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String file_path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            file_path = cursor.getString(column_index);
        }
        cursor.close();
        return file_path;
    }

    /**
     * Returns an empty Intent with no component or extras for every key.
     */
    @Override
    public Intent makeDrillIntent(String key) {
        return new Intent();
    }


    /**
     * A static nested class, so it holds only the icon and not the activity. what 0, 1 and 2 show
     * frames f1 to f3, and any other value, such as the 3 sent when playback stops, shows f3 as
     * the resting icon.
     */
    private static class PlaybackIconHandler extends Handler {
        ImageView imageView;

        public PlaybackIconHandler(ImageView icon) {
            super();
            imageView = icon;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    imageView.setImageResource(R.drawable.voice_playing_f1);
                    break;
                }
                case 1: {
                    imageView.setImageResource(R.drawable.voice_playing_f2);
                    break;
                }
                case 2: {
                    imageView.setImageResource(R.drawable.voice_playing_f3);
                    break;
                }
                default: {
                    imageView.setImageResource(R.drawable.voice_playing_f3);
                }
            }
        }
    }

}
