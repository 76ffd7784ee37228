/*
 * Displays one repair, complaint or consultation record inside an inflated layout.
 * bindEntityWithTypeLabel fills the time, content, type label and icon, photo grid, status-driven
 * flow background and per-step flow dates from a RepairEntity. When flowAction is set,
 * updateRecordPlayer shows an audio and/or video row: it reuses files already on local storage, or
 * else fetches them with OSSFileHelper, saves them and only then enables playback. Static date
 * formats and a shared PrettyTime instance turn flow timestamps into short dates and into the gap
 * between consecutive steps. initialize must run after inflation so the view fields and the
 * indexed flow view lists are filled before any bind call.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.ServiceException;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.adapters.PhotoGridAdapter;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.entities.RepairEntity;
import com.dallarix.guanyinshan.property.network.OSSFileHelper;
import com.dallarix.guanyinshan.property.views.RecordPlayerButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Second;

/**
 * 报修内容显示控件
 */
public class RepairView extends LinearLayout {
    /**
     * Shared by every instance: flow times arrive as dateTimeFormat text and are shown with
     * dateFormat, so only the day part reaches the date labels.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Used only by formatFlowInterval, which moves its reference point on each call, so its output
     * depends on the reference set just before.
     */
    private static final PrettyTime prettyTime = new PrettyTime(Locale.CHINESE);

    static {
        // With these units removed, interval text is given in minutes or larger units, never as
        // just-now or seconds.
        prettyTime.removeUnit(JustNow.class);
        prettyTime.removeUnit(Second.class);
        prettyTime.removeUnit(Millisecond.class);
    }

    private ImageView typeImage;
    private TextView timeText;
    private TextView contentText;
    private GridView photosView;
    private LinearLayout flowLine;
    /**
     * 类型描述
     */
    private String typeName;

    /**
     * 播放录音视图
     */
    private RecordPlayerButton playButton;

    /**
     * 播放视频控件
     */
    private ImageButton videoPlayButton;

    /**
     * 播放视频对话框
     */
    private DialogPlus videoDialog;

    /**
     * The lists are kept in step order: index i of flowTypeViews and flowDateViews is step i, and
     * flowInnerViews index i sits between steps i and i+1, which is why it holds one fewer entry.
     */
    private List<TextView> flowTypeViews = new ArrayList<>(4);
    private List<TextView> flowDateViews = new ArrayList<>(4);
    private List<TextView> flowInnerViews = new ArrayList<>(3);

    public RepairView(Context context) {
        this(context, null);
    }

    public RepairView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The layout is inflated into this view itself before initialize
     * looks up the children, which would not be found any earlier.
     */
    public RepairView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_repair, this);
        initialize();
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    private void initialize() {
        typeImage = (ImageView) findViewById(R.id.rtype_img);
        timeText = (TextView) findViewById(R.id.rtime_text);
        contentText = (TextView) findViewById(R.id.rcontent_text);
        playButton = (RecordPlayerButton) findViewById(R.id.play_button);
        videoPlayButton = (ImageButton) findViewById(R.id.video_play);
        photosView = (GridView) findViewById(R.id.photos_view);
        flowLine = (LinearLayout) findViewById(R.id.flow_line_ly);
        // Type and date views are added in pairs so both lists stay aligned by step index, which
        // bindEntityWithTypeLabel relies on when it indexes by flow position.
        flowTypeViews.add((TextView) findViewById(R.id.flowtype_0));
        flowDateViews.add((TextView) findViewById(R.id.flowdate_0));
        flowTypeViews.add((TextView) findViewById(R.id.flowtype_1));
        flowDateViews.add((TextView) findViewById(R.id.flowdate_1));
        flowTypeViews.add((TextView) findViewById(R.id.flowtype_2));
        flowDateViews.add((TextView) findViewById(R.id.flowdate_2));
        flowTypeViews.add((TextView) findViewById(R.id.flowtype_3));
        flowDateViews.add((TextView) findViewById(R.id.flowdate_3));
        flowInnerViews.add((TextView) findViewById(R.id.flowdata_inner_1));
        flowInnerViews.add((TextView) findViewById(R.id.flowdata_inner_2));
        flowInnerViews.add((TextView) findViewById(R.id.flowdata_inner_3));
    }

    public void bindEntity(final RepairEntity entity, boolean isDetail, boolean flowAction) {
        // Binds with an empty label, so a record whose rtype is none of the three known values
        // shows a blank first step.
        bindEntityWithTypeLabel(entity, isDetail, flowAction, "");
    }

    /**
     * Fills every part of the view from the entity; a null entity leaves all previous content as
     * it was. isDetail chooses between the date row and the interval labels, and flowAction
     * decides whether the audio/video row may appear.
     */
    public void bindEntityWithTypeLabel(final RepairEntity entity, boolean isDetail, boolean flowAction, String typeLabel) {
        if (entity != null) {
            timeText.setText(entity.getRtime());
            contentText.setText(entity.getRcontent());
            // Only the first step label and the type icon depend on rtype. The fallback branch
            // sets the label from typeLabel and leaves the icon as it was.
            if ("repair".equals(entity.getRtype())) {
                flowTypeViews.get(0).setText("报修");
                typeImage.setBackgroundResource(R.drawable.complaint_img);
            } else if ("complaint".equals(entity.getRtype())) {
                flowTypeViews.get(0).setText(" 投诉");
                typeImage.setBackgroundResource(R.drawable.repair_img);
            } else if ("advice".equals(entity.getRtype())) {
                flowTypeViews.get(0).setText(" 咨询");
                typeImage.setBackgroundResource(R.drawable.ask_iamge);
            } else {
                flowTypeViews.get(0).setText(typeLabel);
            }
            // Without flowAction the media row is hidden outright and no download is started.
            if (flowAction) {
                String audioName = entity.getRadioname();
                String videoName = entity.getVideoname();
                updateRecordPlayer(videoName, audioName);
            } else {
                findViewById(R.id.record_player_ly).setVisibility(GONE);
            }
            // A new adapter is built on every bind, so rebinding replaces the photo list instead
            // of adding to it.
            PhotoGridAdapter photoAdapter = new PhotoGridAdapter(getContext(), 1);
            photoAdapter.addAllItems(entity.getPhotos());
            photosView.setAdapter(photoAdapter);
            photosView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the whole photo list and the tapped position so the pager opens on
                    // that photo.
                    Intent intent = ViewPagerActivity.createRemoteIntent(getContext(), (ArrayList) entity.getPhotos(), position);
                    getContext().startActivity(intent);
                }
            });
            setFlowBackground(entity.getRstatus());
            // Each date label is reset to the placeholder in white first, so a step with no date
            // does not keep text from an earlier bind.
            for (TextView textView : flowDateViews) {
                textView.setText("yyyy-mm-dd");
                textView.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            List<RepairEntity.FlowEntity> flows = entity.getFlows();
            if (flows != null) {
                // Flow i fills date label i. A date that fails to parse is logged and left as the
                // placeholder, and the loop goes on with the next step.
                for (int i = 0; i < flows.size(); i++) {
                    RepairEntity.FlowEntity flow = flows.get(i);
                    try {
                        String flowDate = flow.getFlowdate();
                        if (!TextUtils.isEmpty(flowDate)) {
                            TextView flowDataView = flowDateViews.get(i);
                            // Parses the full date-time and formats it again with the date
                            // pattern, dropping the time of day.
                            flowDataView.setText(dateFormat.format(dateTimeFormat.parse(flowDate)));
                            flowDataView.setTextColor(getContext().getResources().getColor(R.color.gray_959595));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (!isDetail) {
                    // 幅面展示，显示具体数据
                    for (int i = 0; i < flowInnerViews.size(); i++) {
                        TextView flowInnerView = flowInnerViews.get(i);
                        RepairEntity.FlowEntity first = flows.get(i);
                        RepairEntity.FlowEntity second = flows.get(i + 1);
                        if (first != null && second != null) {
                            String firstFlowDate = first.getFlowdate();
                            String secondFlowDate = second.getFlowdate();
                            if (!TextUtils.isEmpty(firstFlowDate) && !TextUtils.isEmpty(secondFlowDate)) {
                                flowInnerView.setText(formatFlowInterval(firstFlowDate, secondFlowDate));
                            }
                        }
                    }
                }
            }
            // Runs last, so the date row's visibility follows isDetail even when flows is null.
            findViewById(R.id.ly_flowdate).setVisibility(isDetail ? VISIBLE : GONE);
        }
    }

    /**
     * 显示播放的视频
     */
    private void showPlayVideoDialog(String videoPath) {
        // An empty path does nothing. The dialog is built once and reused; each call attaches a
        // fresh MediaController, sets the new URI and starts playback before showing the dialog.
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoDialog == null) {
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_play_dialog, null);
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
     * 根据报修的状态设置流程图片
     */
    private void setFlowBackground(String rstatus) {
        // Statuses 0, 2, 4 and 8 map to flow_2 through flow_5. Any other value leaves the
        // background from the previous bind in place.
        switch (rstatus) {
            case "0":
                flowLine.setBackgroundResource(R.drawable.flow_2);
                break;
            case "2":
                flowLine.setBackgroundResource(R.drawable.flow_3);
                break;
            case "4":
                flowLine.setBackgroundResource(R.drawable.flow_4);
                break;
            case "8":
                flowLine.setBackgroundResource(R.drawable.flow_5);
                break;
            default:
                break;
        }
    }

    private void updateRecordPlayer(String videoName, String audioName) {
        // Hides the whole media row when both names are empty; otherwise each button is shown or
        // hidden by its own name. A file already present under the local name is used at once.
        // Otherwise it is downloaded from OSS and written to that same file, so a later bind finds
        // it locally.
        if (TextUtils.isEmpty(videoName) && TextUtils.isEmpty(audioName)) {
            findViewById(R.id.record_player_ly).setVisibility(GONE);
        } else {
            findViewById(R.id.record_player_ly).setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(audioName)) {
                playButton.setVisibility(VISIBLE);
                final File audioFile = DensityUtils.getRecordFile(audioName);
                if (audioFile.exists()) {
                    playButton.setRecordPath(audioFile.getPath());
                } else {
                    // The callback writes to audioFile, the same path checked above, and sets the
                    // record path only once the whole stream is saved; a failure hides the play
                    // button.
                    OSSFileHelper.getInstance().asyncGetObject(audioName, new OSSCompletedCallback() {
                        @Override
                        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                            handleFailure((GetObjectRequest) request, clientException, serviceException);
                        }

                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            saveResponse((GetObjectRequest) request, (GetObjectResult) result);
                        }

                        /**
                         * 保存响应结果为文件
                         */
                        public void saveResponse(GetObjectRequest request, GetObjectResult result) {
                            InputStream is = result.getObjectContent();
                            byte[] buffer = new byte[2048];
                            int read;
                            try {
                                FileOutputStream fos = new FileOutputStream(audioFile);
                                // Copies the stream in 2048-byte chunks until read returns -1.
                                while ((read = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, read);
                                }
                                fos.flush();
                                fos.close();
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A partly written file is deleted so the exists check on a later
                                // bind does not take it for a finished recording.
                                audioFile.delete();
                                playButton.setVisibility(GONE);
                                return;
                            }
                            playButton.setRecordPath(audioFile.getPath());
                        }

                        public void handleFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            // Only a client-side exception is printed; a service exception just
                            // hides the button.
                            playButton.setVisibility(GONE);
                            if (clientException != null) {
                                clientException.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                playButton.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(videoName)) {
                videoPlayButton.setVisibility(VISIBLE);
                final File videoFile = DensityUtils.getVideoFile(videoName);
                if (!videoFile.exists()) {
                    // Clears any listener from an earlier bind so tapping does nothing until the
                    // download has been saved.
                    videoPlayButton.setOnClickListener(null);
                    OSSFileHelper.getInstance().asyncGetObject(videoName, new OSSCompletedCallback() {
                        @Override
                        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                            handleFailure((GetObjectRequest) request, clientException, serviceException);
                        }

                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            saveResponse((GetObjectRequest) request, (GetObjectResult) result);
                        }

                        /**
                         * 保存响应结果为文件
                         */
                        public void saveResponse(GetObjectRequest request, GetObjectResult result) {
                            InputStream is = result.getObjectContent();
                            byte[] buffer = new byte[2048];
                            int read;
                            try {
                                FileOutputStream fos = new FileOutputStream(videoFile);
                                while ((read = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, read);
                                }
                                fos.flush();
                                fos.close();
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Same cleanup as for audio: deleting the partial file forces a
                                // fresh download next time instead of playing a truncated video.
                                videoFile.delete();
                                videoPlayButton.setVisibility(GONE);
                                return;
                            }
                            // The play listener is attached only after the file has been
                            // completely written.
                            videoPlayButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showPlayVideoDialog(videoFile.getPath());
                                }
                            });
                        }

                        public void handleFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            videoPlayButton.setVisibility(GONE);
                            if (clientException != null) {
                                clientException.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A local copy exists, so playback is wired up at once without any download.
                    videoPlayButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPlayVideoDialog(videoFile.getPath());
                        }
                    });
                }
            } else {
                videoPlayButton.setVisibility(GONE);
            }

        }
    }

    /**
     * 格式化相邻流程之间的间隔时间
     */
    private String formatFlowInterval(String targetTime, String agoTime) {
        // Returns an empty string when either time fails to parse.
        String result = "";
        try {
            // agoTime becomes the reference, so targetTime is described relative to it. When the
            // earlier step is passed as targetTime and the later one as agoTime, two times three
            // days apart give a past phrase for three days. Stripping the spaces and the 前
            // character then leaves just the amount and the unit.
            prettyTime.setReference(dateTimeFormat.parse(agoTime));
            result = prettyTime.format(dateTimeFormat.parse(targetTime)).replaceAll(" ", "").replace("前", "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
