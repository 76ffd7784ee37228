/*
 * Renders one post (avatar, text, photos or video, praise and comment counts) inside a reusable
 * frame layout and wires up its taps. After inflation the caller binds an entity with bind,
 * bindWithFlag or bindEntity. Each bind resets every shown field and reinstalls the click
 * listeners, so one view can be recycled across list rows. A praise tap sends a request through
 * TravelApi, and its reply updates the entity, the count and the icon, and may send a local
 * broadcast. A video tap plays a cached file or downloads it first, passing the result through a
 * handler back to the view's thread before opening a shared play dialog.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.android.volley.Request;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.CircleImageAdapter;
import com.dallarix.guanyinshan.property.travel.TravelApi;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.request.CirclePraiseRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.views.CircleImageView;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TravelView extends FrameLayout {
    /**
     * Local broadcast action names and the extra keys for their payloads. Within this class only
     * updatePraiseNumForHome is sent, carrying argsPosition, argsNum and argsStatus.
     */
    public static final String updateCommentNumForUc = "update_comment_num_for_uc";
    public static final String updateCommentNumForList = "update_comment_num_for_list";
    public static final String updateCommentNumForPost = "update_comment_num_for_post";
    public static final String updateCommentNumForThread = "update_comment_num_for_thread";
    public static final String updatePraiseNumForHome = "update_praise_num_for_home";
    public static final String argsPosition = "ARGS_POSITION";
    public static final String argsNum = "ARGS_NUM";
    public static final String argsStatus = "ARGS_STATUS";

    /**
     * What-codes for mHandler: the download callback posts one of these to report either a saved
     * video path or a failed load.
     */
    private static final int MSG_LOAD_FAILED = 1001;
    private static final int MSG_VIDEO_READY = 1000;


    private FrameLayout videoContainer;
    private CircleImageView headPhoto;
    private TextView nicknameText;
    private TextView contentText;
    private TextView pointLevelText;
    private TextView managerText;
    private TextView hideText;
    private TextView eliteText;
    private TextView essenceText;
    private TextView communityNameText;
    private NoScrollGridView photosGrid;
    private TextView photosCountText;
    private TextView typeNameText;
    private ImageView videoThumb;
    private ProgressBar videoProgress;
    private ImageView videoPlayButton;
    private TextView publishDateText;
    private TextView praiseNumText;
    private TextView commentNumText;
    private ImageView shareButton;
    private com.alibaba.sdk.android.oss.internal.OSSAsyncTask<GetObjectResult> downloadTask;
    /**
     * Created by showPlayVideoDialog on first use and then kept for later plays.
     */
    private DialogPlus videoDialog;

    private TravelApi praiseService = new TravelApi();

    /**
     * Handler bound to the looper of the thread that constructs the view, normally the UI thread,
     * so download callbacks can post here and have the button, spinner, toast and dialog changed
     * on that thread. Both messages restore the play button and hide the spinner; MSG_VIDEO_READY
     * carries the saved file path in obj and opens the player first.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_LOAD_FAILED) {
                videoPlayButton.setVisibility(VISIBLE);
                videoProgress.setVisibility(GONE);
                Toast.makeText(getContext(), "视频加载失败", Toast.LENGTH_SHORT).show();
            } else if (message.what == MSG_VIDEO_READY) {
                String videoPath = String.valueOf(message.obj);
                showPlayVideoDialog(videoPath);
                videoPlayButton.setVisibility(VISIBLE);
                videoProgress.setVisibility(GONE);
            }
            return false;
        }
    });

    public TravelView(Context context) {
        this(context, null);
    }

    public TravelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout is inflated with this view as its attached parent, and
     * only then can initialize look up the children with findViewById; run in the other order,
     * every field would be null.
     */
    public TravelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_circle, this, true);
        initialize();
    }

    private void initialize() {
        headPhoto = (CircleImageView) findViewById(R.id.headphoto_img);
        pointLevelText = (TextView) findViewById(R.id.pointlevel_text);
        managerText = (TextView) findViewById(R.id.ismanager_text);
        hideText = (TextView) findViewById(R.id.ishide_text);
        eliteText = (TextView) findViewById(R.id.iselite_text);
        essenceText = (TextView) findViewById(R.id.isessence_text);

        nicknameText = (TextView) findViewById(R.id.nickname_text);
        communityNameText = (TextView) findViewById(R.id.communityname_text);
        contentText = (TextView) findViewById(R.id.content_text);

        photosGrid = (NoScrollGridView) findViewById(R.id.photos_view);
        photosCountText = (TextView) findViewById(R.id.photos_count);

        typeNameText = (TextView) findViewById(R.id.typename_text);

        videoContainer = (FrameLayout) findViewById(R.id.video_view);
        videoThumb = (ImageView) findViewById(R.id.video_img);
        videoPlayButton = (ImageView) findViewById(R.id.video_player);
        videoProgress = (ProgressBar) findViewById(R.id.video_progress);

        publishDateText = (TextView) findViewById(R.id.publishdate_text);
        praiseNumText = (TextView) findViewById(R.id.praisenum_text);
        commentNumText = (TextView) findViewById(R.id.cmmtnum_text);
        shareButton = (ImageView) findViewById(R.id.share_img);
    }

    /**
     * Adds one to the shown comment count and returns the new value, e.g. text "12" becomes 13.
     * The text must hold a plain integer, or Integer.parseInt throws NumberFormatException.
     */
    public int incrementCommentNum() {
        int num = Integer.parseInt(commentNumText.getText().toString()) + 1;
        commentNumText.setText(num + "");
        return num;
    }

    /**
     * Binds with the point level shown; bindWithFlag lets the caller choose.
     */
    public void bind(final CircleInfoEntity info, boolean expand, PostSource source, int itemId) {
        bindEntity(info, expand, true, source, itemId, true);
    }

    public void bindWithFlag(final CircleInfoEntity info, boolean expand, PostSource source, int itemId, boolean isShowedPointLevel) {
        bindEntity(info, expand, true, source, itemId, isShowedPointLevel);
    }

    /**
     * Fills every child from the entity, so a recycled view shows nothing from its last use.
     * expand picks the full form (all lines, selectable text, every photo) over the collapsed form
     * (five lines, at most three photos plus a count badge). A non-empty video URL wins over
     * photos: the grid is hidden and the video container shown. The listeners are reinstalled last
     * and capture this entity, source and itemId.
     */
    public void bindEntity(final CircleInfoEntity info, boolean expand, boolean isShowedManagerFlag, PostSource source, int itemId, boolean isShowedPointLevel) {
        ImageDisplayHelper.displayAvatar(headPhoto, info.getHeadphoto(), 40.0F);
        headPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        pointLevelText.setText(info.getPointlevel());
        pointLevelText.setVisibility(isShowedPointLevel ? VISIBLE : GONE);

        // The four flag labels are always hidden here, whatever the entity holds.
        managerText.setVisibility(View.GONE);
        hideText.setVisibility(View.GONE);
        eliteText.setVisibility(View.GONE);
        essenceText.setVisibility(View.GONE);

        nicknameText.setText(info.getNickname());
        communityNameText.setText(info.getCommunityname());
        contentText.setText(info.getContent());
        if (!expand) {
            contentText.setTextIsSelectable(false);
            contentText.setMaxLines(5);
        } else {
            contentText.setTextIsSelectable(true);
            contentText.setMaxLines(Integer.MAX_VALUE);
        }
        typeNameText.setText(info.getTypename());
        publishDateText.setText(info.getPublishdate());
        praiseNumText.setText(info.getPraisenum());
        commentNumText.setText(info.getCmmtnum());
        updatePraiseIcon(info.getIspraise());

        final int photoCount = info.getPhotos().size();
        // The badge appears only in the collapsed form with more than three photos, e.g. five
        // photos shows "5" over three thumbnails. setAlpha(100) on the 0–255 scale makes its
        // background about 39% opaque.
        if (photoCount > 3 && !expand) {
            photosCountText.setVisibility(View.VISIBLE);
            photosCountText.setText(String.format("%s", photoCount));
            photosCountText.getBackground().setAlpha(100);
        } else {
            photosCountText.setVisibility(View.GONE);
        }

        // Thumbnails to show: the first three when collapsed with more than three photos,
        // otherwise the whole list.
        List<String> photos = new ArrayList<>();
        if (!expand) {
            List<String> allPhotos = info.getPhotos();
            if (photoCount > 3) {
                for (int i = 0; i < 3; i++) {
                    photos.add(allPhotos.get(i));
                }
            } else {
                photos.addAll(allPhotos);
            }
        } else {
            photos.addAll(info.getPhotos());
        }
        String videoUrl = info.getVideo();
        if (!TextUtils.isEmpty(videoUrl)) {
            videoContainer.setVisibility(VISIBLE);
            photosGrid.setVisibility(GONE);
            setupVideoPlay(videoUrl);
            ImageDisplayHelper.displayCircleImageInContext(getContext(), videoThumb, info.getVideoframe());
        } else {
            videoContainer.setVisibility(GONE);
            photosGrid.setVisibility(VISIBLE);
            //设置适配器
            CircleImageAdapter adapter = new CircleImageAdapter(photos, LayoutInflater.from(getContext()), getContext(), "big");
            photosGrid.setAdapter(adapter);
            //网格视图点击事件
            photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Opens the viewer with the complete photo list rather than the trimmed
                    // thumbnails, starting at the tapped position. The trimmed list is a prefix of
                    // the full one, so positions match; tapping the third thumbnail opens index 2.
                    Intent intent = ViewPagerActivity.createRemoteIntent(TravelView.this.getContext(),
                            ((ArrayList<String>) info.getPhotos()), i);
                    TravelView.this.getContext().startActivity(intent);
                }
            });
            //网格视图按压事件
            photosGrid.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int i) {
                    return false;
                }
            });
        }
        setupPraiseClick(info, source, itemId);
        setupShareClick(info);
    }

    public void setCommentClickListener(OnClickListener listener) {
        commentNumText.setOnClickListener(listener);
    }

    /**
     * The content text gets the listener as well, so taps on the text reach it as taps elsewhere
     * on the view do.
     */
    public void setContentClickListener(OnClickListener listener) {
        setOnClickListener(listener);
        contentText.setOnClickListener(listener);
    }

    /**
     * Set when a praise request is sent and cleared only when a praise request succeeds or
     * fails.
     */
    private boolean isPraising = false;

    /**
     * Every bind installs a listener for the given entity. While isPraising is true, a tap on the
     * count does nothing.
     */
    private void setupPraiseClick(final CircleInfoEntity info, final PostSource source, final int itemId) {

        {
            praiseNumText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isPraising) {
                        return;
                    }
                    isPraising = true;
                    final CirclePraiseRequestEntity params = new CirclePraiseRequestEntity();
                    params.setLiveid(info.getRid());
                    params.setUserid(info.getUserid());
                    // The request asks for the opposite of the current state: an entity marked N
                    // (any case) sends Y to praise, and any other value sends N to withdraw.
                    if ("N".equalsIgnoreCase(info.getIspraise())) {//N-未点赞
                        params.setType("Y");
                    } else {//Y-已点赞
                        params.setType("N");
                    }
                    Request request = praiseService.praiseCircle(getContext(), params, new GSonRequest.Callback<Object>() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            // A failure only releases the guard; count, icon and entity stay as
                            // they were, so the next tap retries the same toggle.
                            isPraising = false;
                        }

                        @Override
                        public void onResponse(Object object) {
                            isPraising = false;
                            // On success the stored count moves one step in the direction of the
                            // requested type, e.g. praisenum "7" with type Y becomes "8". The
                            // entity, icon and text change together, so a later tap toggles from
                            // the new state. praisenum must parse as an integer.
                            int num = Integer.parseInt(info.getPraisenum());
                            if ("Y".equalsIgnoreCase(params.getType()))//Y-已点赞
                            {
                                num++;
                                info.setIspraise("Y");
                                updatePraiseIcon("Y");
                                Toast.makeText(getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                                broadcastPraiseUpdate(source, itemId, num + "", "Y");
                            } else//N-未点赞
                            {
                                num--;
                                info.setIspraise("N");
                                updatePraiseIcon("N");
                                Toast.makeText(getContext(), "取消点赞", Toast.LENGTH_SHORT).show();
                                broadcastPraiseUpdate(source, itemId, num + "", "N");
                            }
                            info.setPraisenum(num + "");
                            praiseNumText.setText(info.getPraisenum());
                        }
                    });
                    // The request is tagged before it joins the shared Volley queue, which lets
                    // the queue cancel it by that tag with cancelAll.
                    request.setTag("CircleView-Praise-" + params.getRid());
                    MyApplication.getInstance().getRequestQueue().add(request);
                }
            });
        }
    }

    /**
     * Tapping share builds a payload from the entity, a fixed title and the current community id,
     * then hands it to ShareHelper.share.
     */
    private void setupShareClick(final CircleInfoEntity info) {
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEntity params = new ShareEntity();
                params.setId(info.getRid());
                params.setPostId(info.getUserid());
                params.setContent(info.getContent());
                params.setTitle("旅游直播");
                params.setImagePath(info.getHeadphoto());
                params.setCommunity(MyApplication.getInstance().getCommunityToken().getCommunityId());
                ShareHelper.share(getContext(), params, 8);
            }
        });
    }

    /**
     * Only the status N (any case) shows the plain icon; Y, null or any other value shows the
     * pressed icon. Bounds come from the drawable's minimum size because setCompoundDrawables,
     * unlike its WithIntrinsicBounds variant, uses the bounds as given.
     */
    private void updatePraiseIcon(String status) {
        if ("N".equalsIgnoreCase(status))//点赞状态 Y-已点赞，N-未点赞
        {
            Drawable icon = this.getContext().getResources().getDrawable(R.drawable.ic_praise_circle);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            praiseNumText.setCompoundDrawables(icon, null, null, null);
        } else {
            Drawable icon = this.getContext().getResources().getDrawable(R.drawable.ic_praise_pressed);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            praiseNumText.setCompoundDrawables(icon, null, null, null);
        }
    }

    public enum PostSource {
        HOME,
        UC,
        POST,
        NONE,
        THREAD
    }

    /**
     * Only HOME maps to a broadcast action. For UC, POST, NONE and THREAD the intent stays null
     * and nothing is sent. A receiver gets the item position, the Y/N status and the new count as
     * a string.
     */
    private void broadcastPraiseUpdate(PostSource source, int itemId, String num, String ispraise) {
        Intent intent = null;
        switch (source) {
            case HOME:
                intent = new Intent(updatePraiseNumForHome);
                break;
        }

        if (intent != null) {
            intent.putExtra(argsPosition, itemId);
            intent.putExtra(argsStatus, ispraise);
            intent.putExtra(argsNum, num);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * On a tap, checks the local file that DensityUtils.getLocalFile gives for the URL. A cached
     * copy plays at once; otherwise the button is swapped for the spinner, and the object is
     * fetched asynchronously from OSS and written to that same file.
     */
    private void setupVideoPlay(final String videoUrl) {
        videoPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final File videoFile = DensityUtils.getLocalFile(videoUrl);
                if (videoFile.exists()) {
                    showPlayVideoDialog(videoFile.getPath());
                } else {
                    videoPlayButton.setVisibility(GONE);
                    videoProgress.setVisibility(VISIBLE);
                    OSSFileHelper.getInstance()
                            .asyncGetObject(videoUrl, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                                @Override
                                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                                    saveVideo(request, result);
                                    // The existence check after saveVideo catches write errors,
                                    // because an IOException deletes the partial file before this
                                    // point.
                                    if (videoFile.exists()) {
                                        mHandler.obtainMessage(MSG_VIDEO_READY, videoFile.getPath()).sendToTarget();
                                    } else {
                                        mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                                    }
                                }

                                @Override
                                public void onFailure(GetObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                                    logFailure(request, clientException, serviceException);
                                    // A failure is reported through the handler, which restores
                                    // the button and shows a toast; logFailure prints only the
                                    // client-side exception.
                                    mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                                }

                                // Copies the object stream into videoFile in 2048-byte chunks.
                                // Both streams are closed in finally whatever happens, and a read
                                // or write error removes the partial file.
                                public void saveVideo(GetObjectRequest request, GetObjectResult result) {
                                    InputStream inputStream = result.getObjectContent();
                                    byte[] buffer = new byte[2048];
                                    int bytes;
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(videoFile);
                                        while ((bytes = inputStream.read(buffer)) != -1) {
                                            fos.write(buffer, 0, bytes);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        videoFile.delete();
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.flush();
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                public void logFailure(GetObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                                    if (clientException != null) {
                                        clientException.printStackTrace();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Empty paths are ignored. Each call loads the given path into the dialog's VideoView,
     * attaches a fresh MediaController and starts playback before showing the dialog.
     */
    private void showPlayVideoDialog(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoDialog == null) {
                View contentView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_video_play_dialog, null);
                videoDialog = DialogPlus.newDialog(getContext())
                        .setContentHolder(new ViewHolder(contentView))
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .create();
            }
            VideoView videoView = (VideoView) videoDialog.getHolderView().findViewById(R.id.video_view);
            videoView.setMediaController(new MediaController(getContext()));
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.start();
            videoDialog.show();
        }
    }

    /**
     * Returns the video controls to idle, with the play button visible and the spinner hidden,
     * after cancelling downloadTask if one is held.
     */
    public void resetVideoState() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        videoPlayButton.setVisibility(VISIBLE);
        videoProgress.setVisibility(GONE);
    }
}
