/*
 * Collects a repair or complaint report for one of the user's bound houses: free text, photos, at
 * most one video and one voice recording. The report is sent as form fields to Contants.repairIp.
 * On start it shows the first bound house and fires two server lookups that fill CstID, OrgID,
 * ResCode and orgIDArray; picking another house queries CstID and OrgID again. Attached media
 * lives in mAlbumAdapter, where item type 1 is the recording, type 2 the video and any other item
 * with a path a photo; taps and long presses dispatch on that type. Submitting starts one OSS
 * upload per attached file and waits on a background thread until every upload has reported back.
 * It then builds the body from the shared files list and parses a reply whose JSON object is
 * wrapped in markup.
 */
package com.dallarix.guanyinshan.property.activities.repairservice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.justice.MovieRecorderActivity;
import com.dallarix.guanyinshan.property.activities.repair.RepairActivity;
import com.dallarix.guanyinshan.property.adapters.HouseAdapter;
import com.dallarix.guanyinshan.property.adapters.PhotoAdapter;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ImageUtil;
import com.dallarix.guanyinshan.property.api.ApiUrls;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.RepairAddRequestEntity;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.views.RecordButton;
import com.dallarix.guanyinshan.property.widgets.gallery.GalleryActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修界面  带录音
 */
public class RepairNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag returned by setTag; several response and parameter logs prefix their tags with it.
     */
    public static final String TAG = "RepairNewActivity";

    /**
     * Request code for the multi-photo gallery; the video recorder and the camera use the literal
     * codes 101 and 102, which onClick and onActivityResult must keep in step.
     */
    private static final int REQUEST_IMAGES = 103;
    private RelativeLayout houseLayout;//小区布局

    private LinearLayout action_request;//提交

    private TextView text_comminty;
    private TextView text_house;
    private TextView text_owner;
    private TextView text_phone;
    private EditText edit_question;

    /**
     * Filled once by initHouse with only the houses whose isbound flag is "Y", in profile order;
     * the picker adapter shows this same list and the pick handler indexes it by list position, so
     * the two must not diverge.
     */
    HouseAdapter houseAdapter;
    List<UserInfoEntity.Houses> mHouse = new ArrayList<>();
    private ListView houseListView;
    /**
     * Builder and dialog for the house picker, created once in initHouse and only re-shown by
     * initHouseDialog.
     */
    private HouseDialog.Builder houseBuilder;
    private Dialog dialog;
    LayoutInflater inflater;
    /**
     * Media chooser sheet, built lazily by showActionDialog; several paths dismiss it only after
     * checking it is non-null and showing.
     */
    private DialogPlus actionDialog;

    /**
     * Holds every attached recording, video and photo; validator, the upload count in
     * attemptPostData and the tap handlers all read its typed sublists.
     */
    private PhotoAdapter mAlbumAdapter;
    private GridView albumView;

    private TextView mTimeText;
    private RecordButton mRecordButton;
    /**
     * Path of the accepted voice recording; null or empty means none is attached, which validator,
     * attemptPostData and confirmRemoveVoice each test.
     */
    String mRecordPath;

    /**
     * A single player is reused for the recording; every play path calls reset before setting the
     * source, so repeated plays start cleanly.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    //提交数据状态
    private boolean mPostStatus = false;
    //请求body类
    private RepairAddRequestEntity params = new RepairAddRequestEntity();

    private RepairActivity.PicBuilder picIbuilder;
    /**
     * Video viewer sheet, created on first use and reused, so each later call only swaps the video
     * URI.
     */
    private DialogPlus videoDialog;
    private InputMethodManager inputMethodManager;
    private ImageView mUserAvatarImageView;
    private UserInfoEntity userInfoEntity;
    AlertDialog.Builder builder;


    /**
     * Order matters: the layout must be set before initialize binds views, initialize must bind
     * the house text views before initHouse writes them, and initHouse sets houseRecId before its
     * requestData call reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setXTContentView(R.layout.activity_repair_new);
        initialize();
        initHouse();
        getProject();
    }

    /**
     * 日志Tag
     */
    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * JSON array text of OrgID values built by getProject, such as ["A","B"]; it stays empty until
     * that reply arrives and is passed as is to the history screen.
     */
    private String orgIDArray = "";

    private List<String> houseList = new ArrayList<>();

    /**
     * Filled from server replies by requestData (all three) and getHouseCst (CstID and OrgID
     * only); they stay empty until a reply arrives, so opening history earlier sends empty
     * strings.
     */
    String CstID = "";
    String OrgID = "";
    String ResCode = "";



    /**
     * Binds the views, wires the history button and the attachment grid's tap and long-press
     * handlers; user info is cached here for later use by getRequestProjebtParams.
     */
    private void initialize() {
        /**
         * 标题栏设置
         */
        getXTActionBar().setTitleText("报修投诉");
        ImageView imageView=new ImageView(this);
        imageView.setImageResource(R.drawable.ic_history);
        // The history button forwards the current customer, org, resource code and house IDs as
        // extras, so it reflects whichever house and lookups were last applied.
        getXTActionBar().setRightView(imageView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RepairNewActivity.this,RepairHistoryNewActivity.class);
                i.putExtra("CstID", CstID);
                i.putExtra("OrgID" ,OrgID);
                i.putExtra("orgIDArray",orgIDArray);
                i.putExtra("ResCode", ResCode);
                i.putExtra("ResID", houseRecId);
                startActivity(i);
                Log.d("房号=",houseRecId);


            }
        });


        houseLayout = (RelativeLayout) findViewById(R.id.house_layout);
        houseLayout.setOnClickListener(this);
        text_comminty = (TextView) findViewById(R.id.text_comminty);
        text_house = (TextView) findViewById(R.id.text_house);
        text_owner = (TextView) findViewById(R.id.text_owner);
        text_phone = (TextView) findViewById(R.id.text_phone);
        edit_question = (EditText) findViewById(R.id.edit_question);
        mUserAvatarImageView = (ImageView) findViewById(R.id.image_head);
        userInfoEntity = MyApplication.getInstance().getUserInfo();
        //设置用户头像
        ImageDisplayHelper.displayAvatar(mUserAvatarImageView, userInfoEntity.getHeadphoto(), 80.0F);

        findViewById(R.id.choose_layout).setOnClickListener(this);

        findViewById(R.id.action_request).setOnClickListener(this);
        //图片
        albumView = (GridView) findViewById(R.id.album_gv);
        mAlbumAdapter = new PhotoAdapter(this, null, 2);
        albumView.setAdapter(mAlbumAdapter);
        albumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideMySoftKeyboard();
                // Type 1 with a path plays the recording, type 2 opens the video viewer, and any
                // other item opens as a photo only if it has a path, so items without a path do
                // nothing.
                if (1 == mAlbumAdapter.getItemAt(position).getType() && !TextUtils.isEmpty(mAlbumAdapter.getItemAt(position).getPath())) {
                    startPlaying();
                } else if (2 == mAlbumAdapter.getItemAt(position).getType()) {
                    //查看视频
                    showPlayVideoDialog(mAlbumAdapter.getItemAt(position).getPath());
                } else if (!TextUtils.isEmpty(mAlbumAdapter.getItemAt(position).getPath())) {
                    // 比如在多个图像项目上面， 所以检查它实际上是一个有效的图像的路径
                    showImage(mAlbumAdapter.getItemAt(position).getPath());
                }
            }
        });
        albumView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false when no branch matches leaves the long press unconsumed, so
                // items without a path get no removal prompt.
                boolean result = true;
                if (2 == mAlbumAdapter.getItemAt(position).getType()) {
                    confirmRemoveVideo(mAlbumAdapter, position);
                } else if (1 == mAlbumAdapter.getItemAt(position).getType() && !TextUtils.isEmpty(mAlbumAdapter.getItemAt(position).getPath())) {
                    confirmRemoveVoice(mAlbumAdapter, position);
                } else if (!TextUtils.isEmpty(mAlbumAdapter.getItemAt(position).getPath())) {
                    // 比如在多个图像项目上面， 所以检查它实际上是一个有效的图像的路径
                    confirmRemoveAlbum(mAlbumAdapter, position);
                } else {
                    result = false;
                }
                return result;
            }
        });
    }


    /**
     * 确认删除视频
     */
    private void confirmRemoveVideo(final PhotoAdapter adapter, final int position) {
        // Only the grid entry is removed; the video file on disk is left in place.
        new SweetAlertDialog(this).setTitleText("确认移除已添加的视频吗？").setCancelText("取消").setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        adapter.remove(position);
                        sweetAlertDialog.dismiss();
                    }
                }).showCancelButton(true).show();
    }

    /**
     * 确认删除语音
     */
    private void confirmRemoveVoice(final PhotoAdapter adapter, final int position) {
        new SweetAlertDialog(this).setTitleText("确认移除已添加的语音吗？").setCancelText("取消").setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The grid entry and mRecordPath are cleared only when the recording file
                        // still exists; if the file is already gone, the entry stays and the
                        // dialog just closes.
                        if (!TextUtils.isEmpty(mRecordPath)) {
                            File file = new File(mRecordPath);
                            if (file.exists()) {
                                file.delete();
                                adapter.remove(position);
                                mRecordPath = null;
                            }
                        }
                        sweetAlertDialog.dismiss();
                    }
                }).showCancelButton(true).show();
    }

    /**
     * 播放视频
     */
    private void showPlayVideoDialog(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            // Built once and cached in videoDialog, so later calls skip inflation and reuse the
            // same VideoView.
            if (videoDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.layout_video_play_dialog, null);
                videoDialog = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(view)).setGravity(Gravity.CENTER)
                        //true表示可以点击外面取消打开的dialog
                        .setCancelable(true)
                        .create();
            }
            // The local path is turned into a URI and playback starts before the dialog is shown;
            // the attached MediaController gives play and seek controls.
            VideoView videoView = (VideoView) (videoDialog.getHolderView().findViewById(R.id.video_view));
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(Uri.parse(videoUrl));
            videoView.start();
            videoDialog.show();
        }
    }

    /**
     * 确认删除图片
     */
    private void confirmRemoveAlbum(final PhotoAdapter adapter, final int position) {
        // Removing a photo drops only its grid entry; the image file stays on disk.
        new SweetAlertDialog(this).setTitleText("确认移除已添加图片吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        adapter.remove(position);
                        sweetAlertDialog.dismiss();
                    }
                }).showCancelButton(true).show();
    }

    /**
     * Builds the house picker, collects bound houses and applies the first one as the initial
     * selection, which also triggers the first CstID, OrgID and ResCode lookup.
     */
    private void initHouse() {
        houseBuilder = new HouseDialog.Builder(this);
        inflater = LayoutInflater.from(this);
        dialog = houseBuilder.create();
        View layout = inflater.inflate(R.layout.dialog_house, null);
        houseListView = (ListView) layout.findViewById(R.id.house_listview);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Houses with any isbound value other than "Y" are skipped.
        for (UserInfoEntity.Houses house : MyApplication.getInstance().getUserInfo().getHouses()) {
            if ("Y".equals(house.getIsbound())) {
                mHouse.add(house);
            }
        }
        // finish() does not return early, so the rest of this method still runs when no house is
        // bound.
        if (mHouse.size() == 0) {
            showToast("您还未绑定房产", Toast.LENGTH_SHORT);
            finish();
        }
        // With an empty list, get(0) throws IndexOutOfBoundsException; the catch skips filling the
        // fields and the requestData lookup, leaving houseid and houseRecId null.
        try {
            UserInfoEntity.Houses house = mHouse.get(0);
            text_comminty.setText(house.getCommunityname());
            text_house.setText(house.getHousename());
            text_owner.setText(house.getHouseownername());
            text_phone.setText(house.getCommunitytel());
            // houseid goes into the request entity; houseRecId is the ResID sent to every server
            // lookup and to the history screen.
            houseid = house.getHouseid();
            houseRecId = house.getRevid();

            Log.d("houseRecId","houseRecId"+houseRecId);

            // Must run after houseRecId is set, because getRequestHouseParams reads it when Volley
            // builds the body.
            requestData();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // The adapter shares mHouse, so list positions in the picker match indexes into mHouse.
        houseAdapter = new HouseAdapter(this, mHouse);
        houseListView.setAdapter(houseAdapter);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the page buttons and the chooser sheet buttons that showActionDialog
        // wires to this.
        switch (v.getId()) {
            //房号布局
            case R.id.house_layout:
                //房号列表
                initHouseDialog();
                break;
            //选择提交
            case R.id.action_request:
                validator();
                break;
            //录音布局
            case R.id.control_ly:
                // Toggles playback of the recording: stop if the shared player is playing,
                // otherwise restart from the beginning.
                if (mPlayer != null && mPlayer.isPlaying()) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
                break;
            //选择布局
            case R.id.choose_layout:
                //弹出选择框
                showActionDialog();
                break;
            case R.id.from_video:
                // A video can be recorded only while the grid holds no type 2 item; otherwise the
                // sheet closes and a toast explains the limit.
                if (mAlbumAdapter.getTypeTwoItems().size() == 0) {
                    startActivityForResult(new Intent(this, MovieRecorderActivity.class), 101);
                } else {
                    if (null != actionDialog && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    showToast("最多上传一个视频", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.from_camera:
                // Without an output URI, the camera returns only a small bitmap in the result
                // extras, which onActivityResult saves itself.
                if (mAlbumAdapter.getPhotos().size() < 3) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 102);
                } else {
                    if (null != actionDialog && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    showToast("最多上传三张图片", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.from_images:
                if (mAlbumAdapter.getPhotos().size() < 3) {
                    // The gallery limit is what remains of MAX_CROP_COUNT, so with one photo
                    // already attached it is MAX_CROP_COUNT minus 1.
                    Intent intent = new Intent(this, GalleryActivity.class);
                    //定制照片数量
                    intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", AppConstants.MAX_CROP_COUNT - mAlbumAdapter.getPhotos().size());
                    startActivityForResult(intent, REQUEST_IMAGES);
                } else {
                    if (null != actionDialog && actionDialog.isShowing()) {
                        actionDialog.dismiss();
                    }
                    showToast("最多上传三张图片", Toast.LENGTH_SHORT);
                }
                break;
            // Cancel only closes the sheet; nothing already attached changes.
            case R.id.from_cancel:
                if (null != actionDialog && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                break;
        }

    }

    /**
     * 照片查看
     */
    private void showImage(String path) {
        // A new dialog is built on every call, unlike the cached video and house dialogs.
        picIbuilder = new RepairActivity.PicBuilder(this);
        Dialog dialog = picIbuilder.create();
        View layout = inflater.inflate(R.layout.dialog_repair_image, null);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        ImageView imageView = (ImageView) layout.findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Window sizing to 80 percent of the display only happens when the file exists; a missing
        // file leaves an empty dialog at its default size.
        File file = new File(path);
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.8);
            lp.height = (int) (display.getHeight() * 0.8);
            dialog.getWindow().setAttributes(lp);
        }

    }

    /**
     * 选择小区
     */
    private void initHouseDialog() {
        // Only the width is forced to 80 percent of the display; the height follows the list
        // content.
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        // The item listener is replaced on every show, so only one handler is ever attached.
        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();
                try {
                    // Applies the picked house the same way initHouse applies the first one, then
                    // refreshes the customer and org IDs for its ResID.
                    UserInfoEntity.Houses house = mHouse.get(position);
                    text_comminty.setText(house.getCommunityname());
                    text_house.setText(house.getHousename());
                    text_owner.setText(house.getHouseownername());
                    text_phone.setText(house.getCommunitytel());
                    houseid = house.getHouseid();
                    houseRecId = house.getRevid();
                    Log.d("houseRecId==", "houseRecId" + houseRecId);
                    Log.d("房号点击",houseRecId);
                    // Only CstID and OrgID are refreshed; ResCode keeps the value from the initial
                    // requestData.
                    getHouseCst();


                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 图片，视频，录音选择dialog
     */
    private void showActionDialog() {
        // The sheet, its listeners and the recorder are set up only on first call; later calls
        // just show it.
        if (actionDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_take_multimedia_dialog_new, null);
            actionDialog = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(view))
                    //true表示可以点击外面取消打开的dialog
                    .setCancelable(true)
                    .create();
            actionDialog.getHolderView().findViewById(R.id.from_video).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.record_button).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_camera).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_images).setOnClickListener(this);
            actionDialog.getHolderView().findViewById(R.id.from_cancel).setOnClickListener(this);
            // The record button lives inside the sheet, so initVoice can only run after the sheet
            // view exists.
            mRecordButton = (RecordButton) actionDialog.getHolderView().findViewById(R.id.record_button);
            initVoice();
        }
        actionDialog.show();
    }

    /**
     * 初始化录音
     */
    private void initVoice() {
        mRecordButton.setAudioRecord(new RecordButton.AudioRecorder());
        mRecordButton.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String recordPath) {
                // A finished recording is accepted only while getPathedItems() is empty; otherwise
                // it is refused with a toast and mRecordPath is left unchanged.
                if (mAlbumAdapter.getPathedItems().size() == 0) {
                    Log.d(TAG, recordPath);
                    mRecordPath = recordPath;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.voice_playing_f3);
                    mAlbumAdapter.addTypeOneImage(bitmap, mRecordPath);
                    //关闭录音窗口
                    actionDialog.dismiss();
                    // Preparing here loads the new file into the shared player; startPlaying
                    // resets and prepares it again before each play anyway.
                    try {
                        mPlayer.reset();
                        mPlayer.setDataSource(mRecordPath);
                        mPlayer.prepare();
                    } catch (IOException e) {
                        Log.e(TAG, "prepare() failed");
                    }
                } else {
                    showToast("最多上传一个录音！", Toast.LENGTH_SHORT);
                }

            }
        });
    }

    /**
     * 隐藏键盘
     */
    void hideMySoftKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not already hidden and some
        // view holds focus, since the token comes from that view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser sheet is closed first for every result, including cancelled ones.
        if (null != actionDialog && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the recorder: its "path" extra names the video, and the thumbnail may be
        // null if extraction fails.
        if (resultCode == RESULT_OK && requestCode == 101) {
            String path = data.getStringExtra("path");
            Log.e("videoPath", path);
            Bitmap bmp = createVideoThumbnail(path);
            mAlbumAdapter.addTypeTwoImage(bmp, path);
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // Request 102 is the camera: the thumbnail bitmap is written as a PNG under the
            // external image folder so it has a path to upload.
            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");
            String fileName = DensityUtils.generateFileName(AppConstants.FileType.FILE_TYPE_IMAGE);
            File imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.IMAGE_DIR);
            Log.e("fileName", fileName);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            // imageFile is assigned before writing, so if writePng throws, the grid still records
            // that file's path; an empty path is used only if imageFile was never assigned.
            File imageFile = null;
            try {
                imageFile = new File(imageDir, fileName);
                // A copy of the bitmap is written, so the original stays usable for the grid
                // preview.
                final Bitmap watermarkBitmap = bitmap.copy(bitmap.getConfig(), false);
                ImageUtil.writePng(watermarkBitmap, imageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The grid gets the in-memory thumbnail plus the saved path, and only that path is
            // uploaded later.
            mAlbumAdapter.addPhoto(bitmap, imageFile == null ? "" : imageFile.getPath());
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGES) {
            ArrayList<String> photos = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
            // Request 103 adds each chosen path as a photo, decoding the full-size file for its
            // preview.
            if (photos.size() != 0) {
                for (String path : photos) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    mAlbumAdapter.addPhoto(bitmap, path);
                }
            }
        }
    }

    /**
     * Builds a video preview through reflection on MediaMetadataRetriever; it returns null on any
     * reflective or runtime failure and always attempts release once the retriever exists.
     */
    public static Bitmap createVideoThumbnail(String url) {
        Class<?> clazz = null;
        Object instance = null;
        try {
            clazz = Class.forName("android.media.MediaMetadataRetriever");
            instance = clazz.newInstance();
            Method method = clazz.getMethod("setDataSource", String.class);
            method.invoke(instance, url);
            // On SDK 9 and older, captureFrame is used; newer versions try the embedded picture
            // first.
            if (Build.VERSION.SDK_INT <= 9) {
                return (Bitmap) clazz.getMethod("captureFrame").invoke(instance);
            } else {
                // An embedded picture, when present and decodable, is preferred; otherwise the
                // frame returned by getFrameAtTime is used.
                byte[] embedPic = (byte[]) clazz.getMethod("getEmbeddedPicture").invoke(instance);
                if (embedPic != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(embedPic, 0, embedPic.length);
                    if (bitmap != null)
                        return bitmap;
                }
                return (Bitmap) clazz.getMethod("getFrameAtTime").invoke(instance);
            }
        } catch (RuntimeException | InstantiationException | IllegalAccessException | NoSuchMethodException | ClassNotFoundException | InvocationTargetException e) {
            Log.e("TAG", "createVideoThumbnail", e);
        } finally {
            // Release runs even after an early return, and any failure during release is ignored
            // so it cannot replace the result.
            try {
                if (instance != null) {
                    clazz.getMethod("release").invoke(instance);
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Restarts the recording from the start each time: reset, set the source from mRecordPath,
     * prepare, start; an IOException is only logged.
     */
    private void startPlaying() {
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mRecordPath);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
        }
    }

    /**
     * Stops only while playing, so calling it on an idle player does nothing.
     */
    private void stopPlaying() {
        if (mPlayer.isPlaying()) mPlayer.stop();
    }

    /**
     * 数据校验
     */
    private void validator() {
        // Validation fails only when all four inputs are empty: no recording, no photos, no video
        // and no text; any single one is enough to submit.
        boolean cancel = false;
        View focusView = null;
        edit_question.setError(null);
        String content = edit_question.getText().toString();
        if (TextUtils.isEmpty(mRecordPath) && (mAlbumAdapter.getPhotos().size() == 0)
                && (mAlbumAdapter.getTypeTwoItems().size() == 0) && TextUtils.isEmpty(content)) {
            edit_question.setError("请输入报修/投诉的内容");
            focusView = edit_question;
            cancel = true;
        }
        // mPostStatus stays true from attemptPostData until a Volley listener resets it, so
        // repeated taps during a submit are ignored.
        if (cancel) {
            // 错误位置查看
            focusView.requestFocus();
        } else {
            // 提交请求数据
            if (!mPostStatus) {
                attemptPostData();
            }
        }
    }

    /**
     * Shared between the OSS callbacks that add keys and getRequestParams, which reads them; it is
     * synchronized because the callbacks may run on other threads. It is cleared at the start of
     * each submit.
     */
    final List<String> files = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 提交请求数据
     */
    private void attemptPostData() {
        // Marks the submit as running, then starts one asynchronous upload per attached file and a
        // background task that waits for all of them before posting.
        mPostStatus = true;

        showProgressDialog(R.string.gl_wait_msg);
        files.clear();
        final String phone = text_phone.getText().toString();
        String content = edit_question.getText().toString();
        params.setPhone(phone);
        params.setRcontent(content);
        params.setHouseid(houseid);

        // Each upload callback increments count exactly once, on success or failure, and size
        // counts uploads started; the waiting task compares the two.
        final AtomicInteger count = new AtomicInteger(0);
        int size = 0;
        // The recording is uploaded with type code 3; on success its object key is stored as the
        // radio name and added to files.
        if (!TextUtils.isEmpty(mRecordPath)) {
            ++size;
            /**
             * 上传录音文件
             */
            OSSFileHelper.getInstance().asyncUpload(3, mRecordPath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The video callback below also writes the radio name, so if both the
                    // recording and the video succeed, whichever finishes last keeps it.
                    params.setRadioname(request.getObjectKey());
                    files.add(request.getObjectKey()); // 工单的 Path 由 files 拼成
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientExcepion, ServiceException serviceException) {
                    // A failed upload still counts as finished, so the submit goes on without that
                    // file's key.
                    count.addAndGet(1);
                    showToast("语音上传失败！", Toast.LENGTH_SHORT);
                }
            });

        }
        List<PhotoAdapter.PhotoItem> list = mAlbumAdapter.getTypeTwoItems();
        List<PhotoAdapter.PhotoItem> photolist = mAlbumAdapter.getPhotos();

        // Only the first type 2 item is uploaded, with type code 4.
        if (list.size() > 0) {
            ++size;
            /**
             * 上传视频文件
             */
            OSSFileHelper.getInstance().asyncUpload(4, list.get(0).getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    params.setRadioname(request.getObjectKey());
                    files.add(request.getObjectKey()); // 工单的 Path 由 files 拼成
                    count.addAndGet(1);
                }

                @Override
                public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientExcepion, ServiceException serviceException) {
                    count.addAndGet(1);

                    showToast("视频上传失败！", Toast.LENGTH_SHORT);
                }
            });


        }


        // Photo keys are collected separately for params.setPhotos, in completion order; they also
        // go into files.
        final List<String> photoUrls = Collections.synchronizedList(new ArrayList<String>());
        if (photolist.size() > 0) {
            for (PhotoAdapter.PhotoItem item : photolist){
                // Each photo is its own upload with type code 5, so three photos add three to
                // size.
                ++size;
                /**
                 * 上传图片文件
                 */
                OSSFileHelper.getInstance().asyncUpload(5, item.getPath(), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        photoUrls.add(request.getObjectKey());
                        files.add(request.getObjectKey()); // 工单的 Path 由 files 拼成
                        count.addAndGet(1);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientExcepion, ServiceException serviceException) {
                        // Photo failures are counted silently; no toast is shown for them.
                        count.addAndGet(1);
                    }
                });
            }
        }

        // Example: a recording, a video and two photos give size 4, and the wait ends after the
        // fourth callback whatever their outcome. With nothing attached, size is 0 and the wait
        // ends at once.
        final int finalAllCount = size;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Busy-waits on the background thread until every started upload has reported
                // back.
                while (count.get() != finalAllCount) {
                    // 等待所有文件上传完成
                }
                params.setPhotos(photoUrls);
                for (int i = 0; i < files.size(); i++) {
                    Log.d(setTag() + " 图片路径 == ", files.get(i));
                }
                // The body comes from getParams, so getRequestParams reads files only when Volley
                // builds the request, after all uploads have finished.
                StringRequest req = new StringRequest(Request.Method.POST, Contants.repairIp, new
                        Response.Listener<String>() {
                            // Holds the sliced JSON text of the submit reply inside this listener.
                            String relust;

                            @Override
                            public void onResponse(String response) {
                                Log.d(setTag() + "提交原始xml地址 ==", response);
                                // The body wraps the JSON in markup. The slice runs from ">{" up
                                // to, but not including, "}<", so the closing brace is added back.
                                // For example, <string>{"Status":"1"}</string> becomes
                                // {"Status":"1"}. Every '>' in the slice is dropped, not only the
                                // leading one. A body without both markers is treated like a JSON
                                // error.
                                try {
                                    relust = response.substring(response.indexOf(">{"), response.indexOf("}<")).replace(">", "") + "}";
                                    JSONObject object = new JSONObject(relust);
                                    // Both Msg and Status are read before the status test, so a
                                    // reply missing either key falls into the JSONException path.
                                    String msg = object.getString("Msg");
                                    String status = object.getString("Status");
                                    // Status "1" means the report was accepted; any other value
                                    // shows the server's Msg text as a toast.
                                    if (status.equals("1")) {
                                        //提交成功
                                        new SweetAlertDialog(RepairNewActivity.this).setTitleText("")
                                                .setContentText("您提交的报修/投诉内容，已经受理，我们会尽快处理，感谢您的支持！")
                                                .setConfirmText("确定")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismiss();
                                                        // After the success dialog is confirmed, the history
                                                        // screen opens with the same extras as the title bar
                                                        // button.
                                                        Intent i = new Intent(RepairNewActivity.this,RepairHistoryNewActivity.class);
                                                        i.putExtra("CstID", CstID);
                                                        i.putExtra("OrgID" ,OrgID);
                                                        i.putExtra("orgIDArray",orgIDArray);
                                                        i.putExtra("ResCode", ResCode);
                                                        i.putExtra("ResID", houseRecId);
                                                        startActivity(i);
                                                    }
                                                })
                                                .show();
                                    } else {
                                        showToast(msg, Toast.LENGTH_SHORT);
                                    }

                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }

                                // Runs after the try as well as after a caught parse failure, so
                                // the progress dialog always closes and a new submit becomes
                                // possible.
                                removeProgressDialog();
                                mPostStatus = false;
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error, the dialog closes, the error is shown and
                        // the submit flag is reset.
                        removeProgressDialog();
                        showErrorMsg(error);
                        mPostStatus = false;
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        return getRequestParams();
                    }
                };
                performRequest(req);
                return null;
            }
        }.execute();
    }

    /**
     * Set together from the selected house by initHouse and the picker; houseRecId is the ResID
     * sent to every lookup and to history.
     */
    private String houseid;
    private String houseRecId;

    /**
     * Builds the submit form from the current screen fields and the uploaded keys; ReportType is
     * always "APP" and ReportTime is taken when Volley asks for the params.
     */
    private Map<String, String> getRequestParams() {
        RepairBean repairBean = new RepairBean();
        repairBean.setResID(houseRecId);
        repairBean.setCstID(CstID);
        repairBean.setOrgId(OrgID);
        repairBean.setResCode(ResCode);
        repairBean.setContactPhone(text_phone.getText().toString());
        repairBean.setCstName(text_owner.getText().toString());
        repairBean.setProblemDesc(edit_question.getText().toString());
        repairBean.setReportTime(DensityUtils.getCurrentTime());
        //固定参数
        repairBean.setReportType("APP");


        // Each key is prefixed with ApiUrls.ossBucketUrl and followed by "|". Example: files
        // ["k1","k2"] give ossBucketUrl+"k1|"+ossBucketUrl+"k2|", with the trailing bar kept. An
        // empty list gives "".
        StringBuilder sb = new StringBuilder();
        if (files != null && files.size() != 0) {
            for (int i = 0; i < files.size(); i++) {
                sb.append(ApiUrls.ossBucketUrl);
                sb.append(files.get(i)).append("|");
            }
        }

        repairBean.setPath(sb.toString());

        Log.d(setTag() + "上传参数==", repairBean.toString());
        Gson gson = new Gson();
        String json = gson.toJson(repairBean);
        // Every lookup in this class posts the same form shape: strToken, a fixed name string in
        // p0, empty p1 to p6, and the Gson JSON of a bean in p7.
        Map<String, String> params = new HashMap<>();
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_ServicePostItAdd");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", json);
        return params;
    };



    /**
     * Looks up CstID, OrgID and ResCode for houseRecId and stores them in the fields shown to
     * history and sent on submit.
     */
    private void requestData() {
        showProgressDialog(R.string.gl_wait_msg);
        Log.d("requestData==", "requestData");
        performRequest(new StringRequest(Request.Method.POST, Contants.repairIp, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("requestData==", response.replaceAll(" ", ""));
                        removeProgressDialog();
                        String relust = null;
                        try {
                            // The slice starts at the '>' before the opening brace and ends just
                            // before "</", which already follows the closing brace, so nothing is
                            // appended. Example: <string>{"CstID":"c"}</string> becomes
                            // {"CstID":"c"}. Without ">{", indexOf returns -1, substring throws,
                            // and the fields keep their old values.
                            relust = response.substring(response.indexOf(">{"), response.indexOf("</")).replace(">","");
                            JSONObject object = new JSONObject(relust);

                            // Each getString throws if its key is missing, so an earlier field may
                            // be updated while later ones keep stale values.
                            CstID = object.getString("CstID");

                            OrgID = object.getString("OrgID");
                            ResCode = object.getString("ResCode");
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showToast("请求失败!", Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return getRequestHouseParams();
            }
        });
    }
    /**
     * Re-runs the customer lookup after a house change, with the same slicing as requestData, but
     * updates only CstID and OrgID.
     */
    private void getHouseCst(){
        showProgressDialog(R.string.gl_wait_msg);
        performRequest(new StringRequest(Request.Method.POST, Contants.repairIp, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        removeProgressDialog();
                        String relust = null;
                        try {
                            Log.d("cst",response.toString());
                            relust = response.substring(response.indexOf(">{"), response.indexOf("</")).replace(">","");
                            JSONObject object = new JSONObject(relust);
                            CstID = object.getString("CstID");
                            OrgID = object.getString("OrgID");
                            Log.d("cst",CstID);
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                showToast("请求失败!", Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return getRequestCtsParams();
            }
        });


    }

    /**
     * Fetches the staff positions for the user's phone and keeps their OrgIDs as a JSON array
     * string for the history screen; it shows no progress dialog.
     */
    private void getProject() {
        performRequest(new StringRequest(Request.Method.POST, Contants.repairIp, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(setTag() + "getProject==", response.replaceAll(" ", ""));
                        String relust = null;
                        try {
                            relust = response.substring(response.indexOf(">{"), response.indexOf("</")).replace(">","");
                            Log.d(setTag() + "jsonStr==", response.replaceAll(" ", ""));

                            JSONObject object = new JSONObject(relust);
                            // PositionInfo is itself a string holding a JSON array, so it is
                            // parsed a second time.
                            String position = object.getString("PositionInfo");
                            JSONArray array=new JSONArray(position);

                            // Example: PositionInfo [{"OrgID":"A"},{"OrgID":"B"}] gives the list
                            // [A, B], which Gson turns into ["A","B"].
                            List<String> list = new ArrayList<>();
                            list.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String orgId = obj.getString("OrgID");
                                list.add(orgId);
                            }
                            Log.d(setTag() + "jsonStr==", list.toString());
                            Gson gson = new Gson();
                            orgIDArray = gson.toJson(list);
                            Log.d(setTag() + "jsonStr==", orgIDArray);

                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure orgIDArray keeps its previous value, which is empty if no earlier
                // reply arrived.
                showToast("请求失败!", Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return getRequestProjebtParams();
            }
        });
    }

    /**
     * 公共房号请求
     */

    private Map<String, String> getRequestHouseParams() {
        // Reads houseRecId when Volley builds the body, so it carries the house selected at that
        // moment.
        UserHouseBean userHouseBean = new UserHouseBean();
        userHouseBean.setResID(houseRecId);

        Log.d(setTag() + "房号信息 ==", userHouseBean.toString());
        Gson gson = new Gson();
        String json = gson.toJson(userHouseBean);
        Map<String, String> params = new HashMap<>();
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_Service_GetHouseCstID_By_ResID");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", json);
        return params;

    }


    /**
     * 获取项目
     */
    private Map<String, String> getRequestProjebtParams() {
        // The phone number comes from the user info cached in initialize.
        ProjectBean projectBean = new ProjectBean();
        projectBean.setHandSetNo(userInfoEntity.getPhone());

        Log.d(setTag() + "req ==", projectBean.toString());
        Gson gson = new Gson();
        String json = gson.toJson(projectBean);
        Map<String, String> params = new HashMap<>();
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_Service_GetStaffInfo");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", json);
        return params;

    }

    /**
     * Sends the same p0 name and the same ResID value as getRequestHouseParams, built from a
     * different bean class.
     */
    private Map<String, String> getRequestCtsParams() {
        CtsBean ctsBean = new CtsBean();
        ctsBean.setResID(houseRecId);
        Log.d(setTag() + "房号信息 ==", ctsBean.toString());
        Gson gson = new Gson();
        String json = gson.toJson(ctsBean);
        Map<String, String> params = new HashMap<>();
        params.put("strToken", "YOUR_STR_TOKEN");
        params.put("p0", "UserRev2_Service_GetHouseCstID_By_ResID");
        params.put("p1", "");
        params.put("p2", "");
        params.put("p3", "");
        params.put("p4", "");
        params.put("p5", "");
        params.put("p6", "");
        params.put("p7", json);
        return params;

    }


}
