/*
 * Hold-to-record button. On ACTION_DOWN it picks a new audio file path, notes the start time and
 * asks the AudioRecorder to start. Moving above the button's top edge switches the hint to
 * release-to-cancel. On release or cancel, the recorder stops and the file is deleted if the
 * gesture was cancelled, the recorder failed to start, or less than a second passed. Otherwise its
 * path goes to RecordListener. AudioRecorder sets its MediaRecorder to null on any failure, which
 * the button reads to detect a failed start.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.DensityUtils;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音的按钮: 按下开始录音，松开结束并把文件路径交给 RecordListener；
 * 上滑松开取消，不足一秒不算。
 */
public class RecordButton extends Button {

    /**
     * Minimum hold time in milliseconds. It is measured with uptime, so changes to the wall clock
     * do not affect it.
     */
    private static final long MIN_RECORD_TIME = 1000;

    /**
     * Optional; every use is guarded, and with none set, nothing is recorded.
     */
    private AudioRecorder audioRecorder;
    private RecordListener recordListener;
    private String recordPath;
    private long startTime;
    /**
     * Reset on each press, then set when the recorder is still null after start, meaning prepare
     * or start threw.
     */
    private boolean recordFailed;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText(R.string.record_button_hold);
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every press gets a new path, and the file at it is deleted again if the press
                // ends up cancelled.
                recordPath = DensityUtils.createFilePath(AppConstants.FileType.FILE_TYPE_AUDIO);
                startTime = SystemClock.uptimeMillis();
                setText(R.string.move_up_to_cancel);
                recordFailed = false;
                if (audioRecorder != null) {
                    audioRecorder.start(recordPath);
                    // Reads the nested class's private field, which Java allows inside the same
                    // outer class.
                    recordFailed = audioRecorder.recorder == null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger is above the button's top edge; this only changes
                // the hint.
                setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setText(R.string.record_button_hold);
                if (audioRecorder != null) {
                    // Stopped before any checks, so recording ends whether the file is kept or
                    // deleted.
                    audioRecorder.stop();
                }
                // A system cancel always discards the recording; a release counts as a cancel only
                // above the top edge.
                boolean cancel = event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0;
                if (!cancel && recordFailed) {
                    Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
                    cancel = true;
                }
                // Checked only if the recording is not already cancelled, so at most one toast
                // shows. For example, a 700 ms hold shows the too-short toast and deletes the
                // file.
                if (!cancel && SystemClock.uptimeMillis() - startTime < MIN_RECORD_TIME) {
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                    cancel = true;
                }
                if (cancel) {
                    // The return value of delete is not checked.
                    new File(recordPath).delete();
                } else if (recordListener != null) {
                    recordListener.recordEnd(recordPath);
                }
                break;
        }
        // Always consumes the event, so this view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    /**
     * 录音结束的回调，参数为录音文件的路径。
     */
    public interface RecordListener {
        void recordEnd(String savePath);
    }

    /**
     * 用 MediaRecorder 录成 AMR 文件。
     */
    public static class AudioRecorder {

        /**
         * Null when idle or after a failed start. stop checks it so it never touches a released
         * recorder.
         */
        private MediaRecorder recorder;

        public void start(String path) {
            File file = DensityUtils.createFile(path);
            recorder = new MediaRecorder();
            // Source, format and encoder are set in this order before prepare, as MediaRecorder
            // requires.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Falls back to the raw path when createFile gives null.
            recorder.setOutputFile(file == null ? path : file.getPath());
            try {
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                // On failure, the recorder is released and cleared, so the button sees null and
                // reports the failure.
                recorder.release();
                recorder = null;
            }
        }

        public void stop() {
            if (recorder == null) return;
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example after a very short press. It is ignored so that release still runs.
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }
}
