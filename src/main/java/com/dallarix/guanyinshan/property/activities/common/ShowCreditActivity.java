/*
 * Plays a short full-screen credit animation and then finishes. The "+credit" text drops from
 * above the top edge to the vertical centre, pauses, then drops off the bottom. The coin sound is
 * loaded into a SoundPool first, and the entry animation starts only from the load-complete
 * callback, so the sound is ready when the entry animation's start handler plays it. Each
 * animation's end callback starts the next step, chaining entry, pause, exit and finish.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.R;

public class ShowCreditActivity extends Activity {
    public static final String EXTRA_CREDIT = "credit";

    private SoundPool soundPool;
    private int streamVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen flags are set before super.onCreate and setContentView, since
        // window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_credit);
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is shown and the activity closes at once.
        if (bundle == null) {
            finish();
        } else {
            final String credit = bundle.getString(EXTRA_CREDIT);
            AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The ring stream volume is read once and passed as both the left and right volume to
            // play.
            streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING);
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            final int soundId = soundPool.load(this, R.raw.coin_land, 0);
            final TextView creditText = (TextView) findViewById(R.id.credit_text);
            creditText.setVisibility(View.VISIBLE);
            creditText.setText("+" + credit);
            int disH = getWindowManager().getDefaultDisplay().getHeight();
            com.helper.base.util.ViewUtils.measureView(creditText);
            int textHeight = creditText.getHeight();
            // Entry moves only vertically, from -textHeight to disH/2 - textHeight/2. With disH
            // 1920 and textHeight 100, it goes from -100 to 910, centring the text.
            final TranslateAnimation in = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0 - textHeight,
                    Animation.ABSOLUTE, disH / 2 - textHeight / 2);
            in.setDuration(500);
            in.setInterpolator(new AccelerateDecelerateInterpolator());
            in.setFillAfter(true);

            // Exit starts where entry stopped and ends at disH + textHeight, 2020 in the same
            // example, below the screen. setFillAfter keeps each end position so the text does not
            // jump back between steps.
            final TranslateAnimation out = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, disH / 2 - textHeight / 2,
                    Animation.ABSOLUTE, disH + textHeight);
            out.setDuration(500);
            out.setInterpolator(new AccelerateDecelerateInterpolator());
            out.setFillAfter(true);
            // Starting the entry here, not right after load is called, ties the whole sequence to
            // the sound being ready.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    creditText.startAnimation(in);
                }
            });
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    soundPool.play(soundId, streamVolume, streamVolume, 0, 0, 1);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Holds the centred text for 500 ms before the exit animation starts.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    creditText.startAnimation(out);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once extras are present, the end of the exit animation is the only place in
                    // this class that closes the activity.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The credit is stored as a string and later shown after a plus sign.
     */
    public static Intent createIntent(Context context, String credit) {
        Intent intent = new Intent(context, ShowCreditActivity.class);
        intent.putExtra(EXTRA_CREDIT, credit);
        return intent;
    }
}
