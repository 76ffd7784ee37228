/*
 * Renders one circle post card. bindDetails fills in the author info, badges, text, photo grid or
 * video, and the praise and comment counts, and it wires click handlers for the avatar, photos,
 * praise, share and video. A praise toggle goes through CircleApi on the application's Volley
 * queue, updates the entity and the counter in place, and then sends a local broadcast chosen by
 * ShareSource so that other screens can sync the same post. On the first play, a video is fetched
 * from OSS into a cache file, and the callback reports back through mHandler, which opens a
 * reusable playback dialog. bind and bindWithFlag are thin entry points into bindDetails with user
 * linking turned on.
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

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.adapters.CircleImageAdapter;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.common2.ImageDisplayHelper;
import com.dallarix.guanyinshan.property.common2.ShareHelper;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.ShareEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.entities.request.CirclePraiseRequestEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.request.community.CircleApi;
import com.dallarix.guanyinshan.property.views.CircleImageView;
import com.dallarix.guanyinshan.property.views.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容显示View
 */
public class CircleView extends FrameLayout {
    /**
     * Local broadcast action names, one per screen that lists posts. broadcastPraise sends the
     * praise ones; the comment-count ones are not sent anywhere in this class.
     */
    public static final String ACTION_UPDATE_COMMENT_NUM_LIST = "update_comment_num_for_list";
    public static final String ACTION_UPDATE_COMMENT_NUM_POST = "update_comment_num_for_post";
    public static final String ACTION_UPDATE_COMMENT_NUM_UC = "update_comment_num_for_uc";// 个人中心
    public static final String ACTION_UPDATE_COMMENT_NUM_THREAD = "update_comment_num_for_thread";

    public static final String ACTION_UPDATE_PRAISE_NUM_HOME = "update_praise_num_for_home";
    public static final String ACTION_UPDATE_PRAISE_NUM_POST = "update_praise_num_for_post";
    public static final String ACTION_UPDATE_PRAISE_NUM_UC = "update_praise_num_for_uc";// 个人中心
    public static final String ACTION_UPDATE_PRAISE_NUM_THREAD= "update_praise_num_for_thread";

    /**
     * Extra keys carried on those broadcasts: the post's list position, the new count as a String,
     * and the "Y"/"N" praise status.
     */
    public static final String EXTRA_POSITION = "ARGS_POSITION";
    public static final String EXTRA_NUM = "ARGS_NUM";
    public static final String EXTRA_STATUS = "ARGS_STATUS";

    /**
     * Message codes for mHandler: a finished download, whose obj carries the file path, or a
     * failed one.
     */
    private static final int MSG_VIDEO_READY = 1000;
    private static final int MSG_VIDEO_LOAD_FAILED = 1001;
    private CircleImageView headImage;// 头像
    private TextView nicknameText;// 用户信息
    private TextView contentText;// 正文
    private TextView pointLevelText;// 级别
    private TextView managerText;// 物业标记
    private TextView hideText;// 隐私标记
    private TextView eliteText;// 精英标记
    private TextView essenceText;// 精华标记
    private TextView communityNameText;// 社区名称
    private NoScrollGridView photoGrid;
    private TextView photosCountText;// 图片数量
    private TextView typeNameText;// 分类
    private FrameLayout videoContainer;// 视频容器
    private ImageView videoThumb;// 视频缩略图
    private ProgressBar videoProgress;// 视频下载进度
    private ImageView videoPlayButton;// 视频播放按钮
    private TextView publishDateText;// 发布时间
    private TextView praiseCountText;// 赞人数
    private TextView commentCountText;// 评论人数
    private ImageView shareButton;
    /**
     * One instance per view; it builds the praise request on each tap.
     */
    private CircleApi praiseHelper = new CircleApi();

    /**
     * resetVideo cancels this task when it is set.
     */
    private OSSAsyncTask<GetObjectResult> downloadTask;
    /**
     * Created lazily on the first playback and reused for every later video shown from this view.
     */
    private DialogPlus videoDialog;
    
    /**
     * Identifies the screen that hosts the card and selects the praise broadcast action; NONE
     * sends no broadcast.
     */
    public enum ShareSource {
        HOME, UC, POST, NONE, THREAD
    }

    /**
     * Created while the view is being constructed, so it binds to the constructing thread's
     * Looper, normally the UI thread. The OSS callbacks post here so that button, progress and
     * dialog changes do not run on the download thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_VIDEO_LOAD_FAILED) {
                // On failure the play button comes back, so the user can tap it to retry the
                // download.
                videoPlayButton.setVisibility(View.VISIBLE);
                videoProgress.setVisibility(View.GONE);
                Toast.makeText(getContext(), "视频加载失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_VIDEO_READY) {
                // obj holds the path of the cache file, as set by the download callback.
                String filePath = String.valueOf(msg.obj);
                showPlayVideoDialog(filePath);
                // 重置
                videoPlayButton.setVisibility(View.VISIBLE);
                videoProgress.setVisibility(View.GONE);
            }
            // Returning false also lets Handler's own handleMessage run, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_circle, this);
        initialize();
    }

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Caches the child views from the inflated layout; every later bind works only through these
     * fields.
     */
    private void initialize() {
        this.headImage = (CircleImageView) this.findViewById(R.id.headphoto_img);

        this.pointLevelText = (TextView) this.findViewById(R.id.pointlevel_text);
        this.managerText = (TextView) this.findViewById(R.id.ismanager_text);
        this.hideText = (TextView) this.findViewById(R.id.ishide_text);
        this.eliteText = (TextView) this.findViewById(R.id.iselite_text);
        this.essenceText = (TextView) this.findViewById(R.id.isessence_text);

        this.nicknameText = (TextView) this.findViewById(R.id.nickname_text);
        this.communityNameText = (TextView) this.findViewById(R.id.communityname_text);
        this.contentText = (TextView) this.findViewById(R.id.content_text);

        this.photoGrid = (NoScrollGridView) this.findViewById(R.id.photos_view);
        this.photosCountText = (TextView) this.findViewById(R.id.photos_count);

        this.typeNameText = (TextView) this.findViewById(R.id.typename_text);
        this.videoContainer = (FrameLayout) this.findViewById(R.id.video_view);
        this.videoThumb = (ImageView) this.findViewById(R.id.video_img);
        this.videoPlayButton = (ImageView) this.findViewById(R.id.video_player);
        this.videoProgress = (ProgressBar) this.findViewById(R.id.video_progress);

        this.publishDateText = (TextView) this.findViewById(R.id.publishdate_text);
        this.praiseCountText = (TextView) this.findViewById(R.id.praisenum_text);
        this.commentCountText = (TextView) this.findViewById(R.id.cmmtnum_text);

        this.shareButton = (ImageView) this.findViewById(R.id.share_img);
    }

    /**
     * 添加评论
     */
    public int incrementCommentCount() {
        // The count is read back from the TextView, so the text must be a plain integer, as
        // bindDetails sets it; any other text throws NumberFormatException. For example, "12"
        // becomes "13" and 13 is returned.
        int cmmtNum = Integer.parseInt(commentCountText.getText().toString());
        cmmtNum += 1;
        commentCountText.setText(cmmtNum + "");

        return cmmtNum;
    }

    /**
     * Default binding: the avatar links to the user center and the level badge is shown.
     */
    public void bind(final CircleInfoEntity entity, boolean isExpended, ShareSource post, int position) {
        bindDetails(entity, isExpended, true, post, position, true);
    }

    /**
     * Same as bind, except that the caller decides whether the level badge is visible.
     */
    public void bindWithFlag(final CircleInfoEntity entity, boolean isExpended, ShareSource post, int position, boolean showFlag) {
        bindDetails(entity, isExpended, true, post, position, showFlag);
    }

    /**
     * 展示具体信息
     *
     * @param isExpended  图片是否全部展示
     * @param linkToUser  是否添加链接
     * @param shareSource 分享来源，如果不为空，则需要广播更新数量
     */
    public void bindDetails(final CircleInfoEntity entity, boolean isExpended, boolean linkToUser, ShareSource shareSource, int position, boolean showFlag) {
        ImageDisplayHelper.displayAvatar(headImage, entity.getHeadphoto(), 40f);
        // A do-nothing listener is installed first, so a rebound card never keeps the previous
        // post's avatar link when linking is off or the author is the current user.
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (linkToUser) {
            final UserInfoEntity curUser = MyApplication.getInstance().getUserInfo();
            // Linking needs a signed-in user who is not the author; the user center receives the
            // author's id and nickname as extras.
            if (curUser != null && !entity.getUserid().equals(curUser.getUid())) {

                headImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), CircleUserCenterActivity.class);
                        intent.putExtra("extra.uid", entity.getUserid());
                        intent.putExtra("extra.nickname",entity.getNickname());
                        getContext().startActivity(intent);
                    }
                });
            }
        }

        pointLevelText.setText(entity.getPointlevel());
        // showFlag controls only the level badge; all the other badges follow the entity's values.
        pointLevelText.setVisibility(showFlag? View.VISIBLE:View.GONE);

        // 物业标记
        if ("".equals(entity.getIsmanager()) || "owner".equals(entity.getIsmanager())) {
            // An empty value or "owner" gets no badge.
            managerText.setVisibility(View.GONE);
        } else {
            managerText.setVisibility(View.VISIBLE);
            // "property" shows the single character 物; any other non-empty value is shown as it
            // is.
            if ("property".equals(entity.getIsmanager())) {
                managerText.setText("物");
            } else {
                managerText.setText(entity.getIsmanager());
            }
        }
        // 隐私
        if ("Y".equalsIgnoreCase(entity.getIshide())) {
            // The hidden, elite and essence badges each appear only for "Y", compared ignoring
            // case.
            hideText.setVisibility(View.VISIBLE);
        } else {
            hideText.setVisibility(View.GONE);
        }
        // 精英
        if ("Y".equalsIgnoreCase(entity.getIselite())) {
            eliteText.setVisibility(View.VISIBLE);
        } else {
            eliteText.setVisibility(View.GONE);
        }
        // 精华
        if ("Y".equalsIgnoreCase(entity.getIsessence())) {
            essenceText.setVisibility(View.VISIBLE);
        } else {
            essenceText.setVisibility(View.GONE);
        }

        nicknameText.setText(entity.getNickname());
        communityNameText.setText(entity.getCommunityname());
        contentText.setText(entity.getContent());
        // 设置正文模式
        if (!isExpended) {
            // Collapsed cards clip the text to five lines and make it unselectable; expanded cards
            // show every line and allow selection.
            contentText.setTextIsSelectable(false);// 内容不可选中
            contentText.setMaxLines(5);
        } else {
            contentText.setTextIsSelectable(true);// 可以选中文字
            contentText.setMaxLines(Integer.MAX_VALUE);
        }

        typeNameText.setText(entity.getTypename());
        publishDateText.setText(entity.getPublishdate());

        // 赞
        praiseCountText.setText(entity.getPraisenum());

        // 评论
        commentCountText.setText(entity.getCmmtnum());

        // 赞图标变化
        updatePraiseIcon(entity.getIspraise());

        // 图片
        List imgLists = new ArrayList();
        // getPhotos must be non-null here; its size drives both the count badge and the preview
        // list.
        final int count = entity.getPhotos().size();
        // The badge appears only in collapsed mode with more than three photos, and it shows the
        // full total: 5 photos give 3 thumbnails and the badge "5".
        if (count > 3 && !isExpended) {
            photosCountText.setVisibility(View.VISIBLE);
            photosCountText.setText(String.format("%s", count));
            // The drawable alpha range is 0 to 255, so 100 makes the badge background partly
            // transparent.
            photosCountText.getBackground().setAlpha(100);
        } else {
            photosCountText.setVisibility(View.GONE);
        }

        // Collapsed mode previews at most the first three photos; expanded mode shows all of them.
        if (!isExpended) {
            List photos = entity.getPhotos();
            if (count > 3) {
                for (int i = 0; i < 3; i++) {
                    imgLists.add(photos.get(i));
                }
            } else {
                imgLists.addAll(photos);
            }
        } else {
            imgLists.addAll(entity.getPhotos());
        }
        // 视频
        final String video = entity.getVideo();
        String cover = entity.getVideoframe();
        // A non-empty video takes priority over photos: the grid is hidden and its adapter is left
        // as the previous bind set it.
        if (!TextUtils.isEmpty(video)) {
            videoContainer.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.GONE);
            setupVideoPlay(video);

            // The cover frame fills the thumbnail; playback starts only from the play button.
            ImageDisplayHelper.displayCircleImageInContext(getContext(), videoThumb, cover);
        } else {
            // 取消视频
            videoContainer.setVisibility(View.GONE);

            photoGrid.setVisibility(View.VISIBLE);
            CircleImageAdapter imgAdapter = new CircleImageAdapter(imgLists, LayoutInflater.from(getContext()), getContext(), "big");
            photoGrid.setAdapter(imgAdapter);
            photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the pager on the full photo list, so a tap at position 0 to 2 of a
                    // collapsed preview lands on the same picture among all the photos.
                    Intent intent = ViewPagerActivity.createRemoteIntent(getContext(), (ArrayList) entity.getPhotos(), position);
                    getContext().startActivity(intent);
                }
            });
            photoGrid.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int position) {
                    // 不处理无效触摸 位置直接回复点击事件
                    return false;
                }
            });
        }

        // The praise and share listeners are rebound on each bind, so they capture the current
        // post and position.
        setupPraise(entity, shareSource, position);
        setupShare(entity);
    }

    /**
     * 评论点击事件
     */
    public void setCommentClickListener(OnClickListener onClickListener) {
        commentCountText.setOnClickListener(onClickListener);
    }

    /**
     * The listener goes on both the card and the content text, because a TextView that handles its
     * own touches, for example when its text is selectable, would not pass taps on to the card.
     */
    public void setContentClickListener(OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
        contentText.setOnClickListener(onClickListener);
    }

    /**
     * Set while a praise request is in flight; there is one flag per view, and it is cleared on
     * both success and error.
     */
    private boolean praiseInProgress = false;

    /**
     * 赞处理
     * 
     * @param entity
     */
    private void setupPraise(final CircleInfoEntity entity, final ShareSource shareSource,
            final int position) {
        praiseCountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求返回前忽略重复点击
                if (praiseInProgress) {
                    return;
                }
                praiseInProgress = true;
                final CirclePraiseRequestEntity requestEntity = new CirclePraiseRequestEntity();
                requestEntity.setRid(entity.getRid());
                // The request carries the post id and the post author's id.
                requestEntity.setUserid(entity.getUserid());
                
                // Type "Y" asks to praise when the post is currently not praised ("N" in any
                // case); any other status, null included, sends "N" to withdraw the praise.
                if ("N".equalsIgnoreCase(entity.getIspraise())) {
                    requestEntity.setType("Y");
                } else {
                    requestEntity.setType("N");
                }

                Request<Object> request = praiseHelper.praiseCircle(getContext(), requestEntity, new GSonRequest.Callback<Object>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        praiseInProgress = false;
                    }

                    @Override
                    public void onResponse(Object response) {
                        praiseInProgress = false;
                        // The count is updated from the entity's own value: "7" becomes "8" on
                        // praise or "6" on withdrawal. The entity is changed too, so the next tap
                        // toggles the other way.
                        int curPraiseNum = Integer.parseInt(entity.getPraisenum());
                        if ("Y".equalsIgnoreCase(requestEntity.getType())) {
                            curPraiseNum += 1;
                            entity.setIspraise("Y");
                            updatePraiseIcon("Y");

                            Toast.makeText(getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                            // Other screens receive the new count as a String together with the
                            // status.
                            broadcastPraise(shareSource, position, curPraiseNum + "", "Y");
                        } else {
                            curPraiseNum -= 1;
                            entity.setIspraise("N");
                            updatePraiseIcon("N");

                            Toast.makeText(getContext(), "取消点赞", Toast.LENGTH_SHORT).show();
                            broadcastPraise(shareSource, position, curPraiseNum + "", "N");
                        }
                        entity.setPraisenum(curPraiseNum + "");
                        praiseCountText.setText(entity.getPraisenum());
                    }
                });
                // Tagging the request by post id lets the queue cancel it with cancelAll on that
                // tag.
                request.setTag("CircleView-Praise-" + requestEntity.getRid());
                MyApplication.getInstance().getRequestQueue().add(request);
            }
        });
    }

    /**
     * 分享处理
     * 
     * @param entity
     */
    private void setupShare(final CircleInfoEntity entity) {
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share uses the post id, the author id, the post text, a fixed title and the
                // author's avatar as the image.
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setId(entity.getRid());
                shareEntity.setPostId(entity.getUserid());
                shareEntity.setContent(entity.getContent());
                shareEntity.setTitle("邻里间");
                shareEntity.setImagePath(entity.getHeadphoto());
                ShareHelper.share(getContext(), shareEntity, 3);
            }
        });
    }

    /**
     * Only "N", compared ignoring case, shows the normal icon; any other value, null included,
     * shows the pressed icon.
     */
    private void updatePraiseIcon(String status) {
        // 赞显示
        if ("N".equalsIgnoreCase(status)) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_praise_circle);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // first set to the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseCountText.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_praise_pressed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseCountText.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 发送广播
     * @param shareSource
     * @param position
     * @param num
     * @param status
     */
    private void broadcastPraise(ShareSource shareSource, int position, String num, String status) {
        Intent intent = null;
        // shareSource must be non-null; NONE falls through to default, so no intent is built and
        // nothing is sent.
        switch (shareSource) {
            case HOME:
                intent = new Intent(ACTION_UPDATE_PRAISE_NUM_HOME);
                break;
            case POST:
                intent = new Intent(ACTION_UPDATE_PRAISE_NUM_POST);
                break;
            case UC:
                intent = new Intent(ACTION_UPDATE_PRAISE_NUM_UC);
                break;
            case THREAD:
                intent = new Intent(ACTION_UPDATE_PRAISE_NUM_THREAD);
                break;
            default:
                break;
        }

        if (intent != null) {
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_STATUS, status);
            intent.putExtra(EXTRA_NUM, num);
            // Local broadcasts are delivered only to receivers registered inside this app's
            // process.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * 触发视频播放
     *
     * @param objUrl
     */
    private void setupVideoPlay(final String objUrl) {
        videoPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache file for this URL is also the download target; if it already exists,
                // playback starts at once without a download.
                final File videoFile = DensityUtils.getCacheFile(objUrl);
                if (videoFile.exists()) {
                    showPlayVideoDialog(videoFile.getPath());
                } else {
                    // The play button is swapped for the progress bar until the handler message
                    // resets them.
                    videoPlayButton.setVisibility(GONE);
                    videoProgress.setVisibility(VISIBLE);
                    OSSFileHelper.getInstance().asyncGetObject(objUrl, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                        @Override public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            // Only client errors are logged, but either kind of error leads to the
                            // failure message.
                            if (clientException != null) {
                                clientException.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(MSG_VIDEO_LOAD_FAILED);
                        }

                        @Override public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                            InputStream inputStream = null;
                            FileOutputStream outputStream = null;
                            boolean downloaded = false;
                            try {
                                // The view is not touched inside this callback; the result is
                                // handed over through mHandler.
                                inputStream = result.getObjectContent();
                                int len = 0;
                                // The stream is copied 2048 bytes at a time until read returns -1.
                                byte buffer[] = new byte[2048];

                                outputStream = new FileOutputStream(videoFile);

                                while ((len = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }
                                // Set only after the loop finishes, so an IOException partway
                                // through the copy leaves it false.
                                downloaded = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (outputStream != null) {
                                    try {
                                        // The output is flushed and closed before the result is
                                        // reported, so the player opens a complete file.
                                        outputStream.flush();
                                        outputStream.close();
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
                            // 通知主线程播放，失败时删除不完整的缓存文件
                            if (downloaded) {
                                mHandler.obtainMessage(MSG_VIDEO_READY, videoFile.getPath()).sendToTarget();
                            } else {
                                // Deleting the partial file matters because the click handler
                                // plays any cache file that merely exists.
                                videoFile.delete();
                                mHandler.sendEmptyMessage(MSG_VIDEO_LOAD_FAILED);
                            }
                        }

                    });
                }
            }
        });

    }


    /**
     * 显示播放视频对话框
     * 
     * @param filePath  视频文件
     */
    private void showPlayVideoDialog(String filePath) {
        // An empty path is ignored and no dialog is shown.
        if (!TextUtils.isEmpty(filePath)) {
            if (videoDialog == null){
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_play_dialog,null);
                videoDialog = DialogPlus.newDialog(getContext())
                        .setContentHolder(new ViewHolder(view))
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .create();
            }
            // Each call gives the reused dialog's VideoView a new MediaController and URI, then
            // starts it before the dialog is shown.
            VideoView videoView = (VideoView)videoDialog.getHolderView().findViewById(R.id.video_view);
            videoView.setMediaController(new MediaController(getContext()));
            videoView.setVideoURI(Uri.parse(filePath));
            videoView.start();

            videoDialog.show();
        }
    }

    /**
     * Restores the idle video state: it cancels any pending download task and shows the play
     * button again in place of the progress bar.
     */
    public void resetVideo() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }

        videoPlayButton.setVisibility(View.VISIBLE);
        videoProgress.setVisibility(View.GONE);
    }
}
