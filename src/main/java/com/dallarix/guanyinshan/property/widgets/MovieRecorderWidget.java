/*
 * Records a short video into a new file by unlocking the camera and handing it to a MediaRecorder
 * that previews onto the child SurfaceView. record first calls stop, so each new take releases the
 * previous camera and recorder. A one-second Handler tick counts elapsed seconds and, at MAX_TIME,
 * stops recording and calls the listener. stop and the failure path share releaseRecorder, which
 * frees the recorder before the camera.
 */
package com.dallarix.guanyinshan.property.widgets;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;

import java.io.File;
import java.io.IOException;

/**
 * 小视频录制: 相机预览加 MediaRecorder，录满 MAX_TIME 秒自动结束并通知 OnRecordFinishListener。
 */
public class MovieRecorderWidget extends FrameLayout {

    /**
     * Limit in seconds, used both for the tick count and, in milliseconds, for the recorder's own
     * max duration.
     */
    private static final int MAX_TIME = 10;

    private final SurfaceView surfaceView;
    private final Handler handler = new Handler();
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private File recordFile;
    private int timeCount;
    private OnRecordFinishListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeCount++;
            // Ticks start one second after record, so the tenth tick, about ten seconds in, ends
            // the take.
            if (timeCount >= MAX_TIME) {
                stop();
                if (listener != null) listener.onRecordFinish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderWidget(Context context) {
        this(context, null);
    }

    public MovieRecorderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 开始录制，录满时回调 listener。 */
    public void record(OnRecordFinishListener listener) {
        this.listener = listener;
        stop();
        timeCount = 0;
        recordFile = DensityUtils.createFile(DensityUtils.createFilePath(AppConstants.FileType.FILE_TYPE_VIDEO));
        try {
            camera = Camera.open();
            if (camera != null) {
                // The camera must be unlocked before MediaRecorder can use it.
                camera.unlock();
            }
            mediaRecorder = new MediaRecorder();
            if (camera != null) mediaRecorder.setCamera(camera);
            // MediaRecorder requires this order: sources, then output format, then encoders, all
            // before prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
            mediaRecorder.setMaxDuration(MAX_TIME * 1000);
            SurfaceHolder holder = surfaceView.getHolder();
            // The SurfaceView's surface must already exist when record is called.
            mediaRecorder.setPreviewDisplay(holder.getSurface());
            if (recordFile != null) mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            return;
        }
        handler.postDelayed(tick, 1000);
    }

    /** 停止录制并释放相机。 */
    public void stop() {
        handler.removeCallbacks(tick);
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                // stop throws when nothing was recorded; the exception is ignored so release still
                // runs.
                mediaRecorder.stop();
            } catch (RuntimeException ignored) {
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** 已录制的秒数。 */
    public int getTimeCount() {
        // Not cleared by stop, so it keeps the last take's count until the next record.
        return timeCount;
    }

    public File getRecordFile() {
        return recordFile;
    }

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }
}
