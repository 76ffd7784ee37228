/*
 * Image that toggles playback of one audio file. A click while playing stops playback. Otherwise
 * any leftover player is released, and a new MediaPlayer plays recordPath while the icon shows the
 * playing drawable. Completion, any error, and detaching from the window all end in stop, which
 * releases the player and restores the idle icon.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dallarix.guanyinshan.property.R;

import java.io.IOException;

/**
 * 播放一段录音的按钮: 点击播放，再点停止。
 */
public class RecordPlayerButton extends ImageView implements View.OnClickListener {

    private String recordPath;
    private MediaPlayer player;

    public RecordPlayerButton(Context context) {
        super(context);
        init();
    }

    public RecordPlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setImageResource(R.drawable.voice_playing_f3);
        setOnClickListener(this);
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    @Override
    public void onClick(View v) {
        // A click while playing only stops playback.
        if (player != null && player.isPlaying()) {
            stop();
            return;
        }
        if (recordPath == null) return;
        // Releases any leftover player before a new one is made.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(recordPath);
            // prepare runs synchronously on the click thread before start.
            player.prepare();
            player.start();
            setImageResource(R.drawable.voice_playing_f1);
            // Set after start; on completion, the player is released and the idle icon returns.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
        } catch (IOException | RuntimeException e) {
            // Any failure in setting the source, preparing or starting releases the new player and
            // resets the icon.
            stop();
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        setImageResource(R.drawable.voice_playing_f3);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player when the view leaves the window, so audio stops with it.
        stop();
    }
}
