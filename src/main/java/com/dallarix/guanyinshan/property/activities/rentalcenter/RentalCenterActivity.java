/*
 * Entry screen of the rental area, with image buttons to release a listing, view one's own
 * listings, see recommendations and go back. Each of the first three plays a short pulse on its
 * icon, disables the icon while the pulse runs, and opens the target activity when the animation
 * ends. pulseView stores the X-scale animator in a shared field. The click handler attaches its
 * end listener to that field right after the call, so the two must run in that order.
 */
package com.dallarix.guanyinshan.property.activities.rentalcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dallarix.guanyinshan.property.R;

public class RentalCenterActivity extends AppCompatActivity {

    public static final String TAG = RentalCenterActivity.class.getSimpleName();
    private ImageView releaseView;
    private ImageView myView;
    private ImageView backView;
    private ImageView recommendView;
    /**
     * X-scale animator of the most recent pulse; replaced on each call to pulseView.
     */
    private ObjectAnimator scaleAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_center);
        initView();
    }

    private void initView() {
        releaseView = (ImageView) findViewById(R.id.imageView_release);
        releaseView.setOnClickListener(clickListener);
        myView = (ImageView) findViewById(R.id.imageView_my);
        myView.setOnClickListener(clickListener);
        backView = (ImageView) findViewById(R.id.imageView_back);
        backView.setOnClickListener(clickListener);
        recommendView=(ImageView)findViewById(R.id.imageView_recommend);
        recommendView.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all four icons and branches on the clicked view id; the back icon
     * finishes at once, without animation.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imageView_release) {
                pulseView(releaseView);
                //防抖
                releaseView.setClickable(false);
                // The listener is added after the animation starts. This works because the 200 ms
                // animation cannot end before this synchronous call returns. The listener
                // re-enables the icon and then opens the release form.
                scaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        releaseView.setClickable(true);
                        Intent intent = new Intent(RentalCenterActivity.this, ReleaseFirstActivity.class);
                        startActivity(intent);
                    }
                });

            }else if(v.getId()==R.id.imageView_my){
                pulseView(myView);
                //防抖
                myView.setClickable(false);
                scaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        myView.setClickable(true);
                        Intent intent = new Intent(RentalCenterActivity.this, MyReleaseListActivity.class);
                        startActivity(intent);
                    }
                });

            }else if(v.getId()==R.id.imageView_recommend){
                pulseView(recommendView);
                // Disabled here too, so further taps are ignored until the end listener restores
                // it.
                recommendView.setClickable(false);
                scaleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        recommendView.setClickable(true);
                        Intent intent = new Intent(RentalCenterActivity.this, HouseRecommendActivity.class);
                        startActivity(intent);
                    }
                });

            }else if (v.getId()==R.id.imageView_back){
                finish();
            }
        }
    };

    /**
     * Scales the view to 1.2 times and back on both axes together over 200 ms. Only the X animator
     * is kept, so callers listen to it to learn when the pulse ends.
     */
    private void pulseView(ImageView view) {
        scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleAnimator).with(scaleYAnimator);
        set.setDuration(200);
        set.start();
    }

}
