/*
 * Handles a tap on a voice chat message by toggling its playback and animating its icon. The
 * static isPlaying and playingVoice are shared by all listeners, so starting one message first
 * stops whichever is playing, and tapping the playing message only stops it. Sent messages play
 * their local file. Received ones play once downloaded, show a toast while downloading, and are
 * fetched again after a failed download. playVoice routes audio to speaker or earpiece per the
 * chat options, marks received messages read and listened, and stopPlaying runs on completion to
 * reset the icon and ChatActivity.playMsgId.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.dallarix.guanyinshan.property.R;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;

import java.io.File;

public class VoiceMessageClickListener implements View.OnClickListener
{

    EMMessage message;
    VoiceMessageBody voiceBody;
    ImageView voiceImage;
    ImageView unreadView;
    private AnimationDrawable animation = null;
    /**
     * Static, so shared by every listener: only one voice message plays at a time, and onClick
     * uses playingVoice to stop the listener that started it.
     */
    public static boolean isPlaying = false;
    public static VoiceMessageClickListener playingVoice = null;
    MediaPlayer mediaPlayer = null;
    Activity activity;
    private EMMessage.ChatType chatType;
    private BaseAdapter adapter;

    public VoiceMessageClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter, Activity
            activity, String username) {
        super();
        this.message = message;
        this.voiceBody = (VoiceMessageBody) message.getBody();
        this.unreadView = iv_read_status;
        this.adapter = adapter;
        this.voiceImage = v;
        this.activity = activity;
        this.chatType = message.getChatType();
    }

    /**
     * Requires startAnimation to have run, since animation is dereferenced; it restores the static
     * icon for the message direction, releases the player if still held and refreshes the list.
     */
    public void stopPlaying() {
        animation.stop();
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceImage.setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            voiceImage.setImageResource(R.drawable.chatto_voice_playing);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        ((ChatActivity) activity).playMsgId = null;
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {
        if (!(new File(filePath).exists())) {
            return;
        }
        ((ChatActivity) activity).playMsgId = message.getMsgId();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // 根据easemob的chatoptions的设置来设置使用听筒还是扬声器
        // 获取easemob的设置
        if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() is synchronous, so start() below can follow directly.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Nulling the field before stopPlaying makes it skip stop and release on the
                    // player already released here.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlaying();
                }

            });
            isPlaying = true;
            playingVoice = VoiceMessageClickListener.this;
            mediaPlayer.start();
            startAnimation();

            if (message.direct == EMMessage.Direct.RECEIVE) {
                try {
                    // isAcked is set before the receipt is sent so a repeated play sends no second
                    // one; it goes back to false if the call throws, so a later play tries again.
                    if (!message.isAcked)
                    {
                        message.isAcked = true;
                        // 如果是群聊消息，不用发已读回执
                        if (chatType != EMMessage.ChatType.GroupChat)
                        {
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        }

                    }
                } catch (Exception e) {
                    message.isAcked = false;
                }
                // The unread dot is hidden and the message marked listened only on the first play
                // while the dot is still visible.
                if (!message.isListened() && unreadView != null && unreadView.getVisibility() == View.VISIBLE) {
                    unreadView.setVisibility(View.INVISIBLE);
                    EMChatManager.getInstance().setMessageListened(message);
                }
            }

        } catch (Exception e) {

        }

    }

    // 播放动画
    private void startAnimation() {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceImage.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceImage.setImageResource(R.drawable.voice_to_icon);
        }
        // The drawables set above must be animation lists, or this cast fails.
        animation = (AnimationDrawable) voiceImage.getDrawable();
        animation.start();
    }

    @Override
    public void onClick(View v) {
        String st = activity.getResources().getString(R.string.Is_download_voice_click_later);
        // A tap on the playing message only stops it; a tap on another message stops the current
        // one and then plays this one.
        if (isPlaying) {
            if (((ChatActivity) activity).playMsgId != null
                    && ((ChatActivity) activity).playMsgId.equals(message.getMsgId())) {
                playingVoice.stopPlaying();
                return;
            }
            playingVoice.stopPlaying();
        }

        // Sent messages always play from the local recording; received ones play only after a
        // successful download with the file present.
        if (message.direct == EMMessage.Direct.SEND) {
            playVoice(voiceBody.getLocalUrl());
        } else {
            if (message.status == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                if (file.exists() && file.isFile())
                    playVoice(voiceBody.getLocalUrl());
                else
                    System.err.println("file not exist");

            } else if (message.status == EMMessage.Status.INPROGRESS) {
                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
            } else if (message.status == EMMessage.Status.FAIL) {
                Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();

                // 重新下载
                new AsyncTask<Void, Void, Void>() {

                    // asyncFetchMessage runs off the main thread, and onPostExecute then refreshes
                    // the list on the main thread so the row redraws with the message's new
                    // status.
                    @Override
                    protected Void doInBackground(Void... params) {
                        EMChatManager.getInstance().asyncFetchMessage(message);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void v) {
                        super.onPostExecute(v);
                        adapter.notifyDataSetChanged();

                    }
                }.execute();

            }

        }
    }

}
