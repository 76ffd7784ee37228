/*
 * Draws a pull-to-refresh header picture: a building bitmap, scaled to the screen width, that
 * zooms and shifts as the pull progress grows. The constructor derives every size from the screen
 * width and a 100 dp header height, then decodes and scales the bitmap and builds a repeating
 * one-second animation. While the user drags, callers feed setPullProgress and offsetTopAndBottom,
 * and each one triggers a redraw. draw shifts the canvas and paints the building through the
 * shared mMatrix. start runs the animation on the parent view, and its ticks push the time into
 * setRotate; stop clears the animation and resets progress and rotation to zero.
 */
package com.dallarix.guanyinshan.property.activities.homepage.refresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.dallarix.guanyinshan.property.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class BuildingRefreshDrawable extends Drawable implements Animatable {

    private Context mContext;
    private View mParent;

    private int mDrawHeight;
    private float mTopOffset;
    private float mBounceOffset;
    private int mOffset;
    private int mScreenWidth;
    private Bitmap mBuildingBitmap;
    private Bitmap mWheelBitmap;
    private Bitmap mBackgroundBitmap;
    private Matrix mMatrix;
    private int mWheelSize = 100;

    private float mPullProgress = 0.0f;
    private float mStartX;
    private float mStartY;
    private float mEndY;
    private float mBounceHeight;
    private float mRotation = 0.0f;
    private float mRotateOffset;
    private int mBuildingWidth;
    private int mBuildingHeight;

    private boolean mRunning = false;


    private Animation mAnimation;

    public BuildingRefreshDrawable(Context context, View parent) {
        mContext = context;
        mParent = parent;
        mMatrix = new Matrix();
        // The order matters: loadBuildingBitmap needs mScreenWidth from initDimensions, and
        // initAnimation must run before start can reset mAnimation.
        initDimensions();
        loadBuildingBitmap();
        initAnimation();
    }

    private Context getContext() {
        return mContext;
    }

    private void initDimensions() {
        PtrLocalDisplay.init(mContext);
        mDrawHeight = PtrLocalDisplay.dp2px(100);
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Sizes scale with the screen: on a 1080 px screen the building width is 702 px and
        // mTopOffset is about -196.6.
        mBuildingWidth = (int) (WIDTH_RATIO * mScreenWidth);
        mTopOffset = -(mBuildingWidth * 0.28f);
        mBounceOffset = PtrLocalDisplay.designedDP2px(15);

        mBuildingHeight = (int) (HEIGHT_RATIO * mScreenWidth);
        // If 100 dp is 300 px and mBuildingHeight is (int)(0.22 * 1080) = 237, mStartY is 300 -
        // 284.4 + 126 = 141.6 and mEndY is 300 - 308.1 + 126 = 117.9.
        mStartY = mDrawHeight - mBuildingHeight * BASE_SCALE + mDrawHeight * 0.42f;
        mEndY = mDrawHeight - mBuildingHeight * ALT_SCALE + mDrawHeight * 0.42f;
        mBounceHeight = PtrLocalDisplay.designedDP2px(10);

        mStartX = START_OFFSET * mScreenWidth;
        mRotateOffset = mDrawHeight * 0.5f;
        mOffset = 0;
    }

    private void loadBuildingBitmap() {
        mBuildingBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.buildings);
        // The decoded resource is replaced by a copy whose width is the screen width and whose
        // height is 22% of it, so HEIGHT_RATIO sizes the bitmap and mBuildingHeight alike.
        mBuildingBitmap = Bitmap.createScaledBitmap(mBuildingBitmap, mScreenWidth, (int) (mScreenWidth * HEIGHT_RATIO), true);
    }


    /**
     * The header's current pulled distance in pixels; drawBuilding reads it to place the picture.
     */
    public void offsetTopAndBottom(int offset) {
        mOffset = offset;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();

        // At offset 0 the picture is pushed down a full mDrawHeight, and it rises as the offset
        // grows. save and restoreToCount keep this translation from reaching the caller's canvas.
        canvas.translate(0, mDrawHeight - mOffset);
        drawBuilding(canvas);

        canvas.restoreToCount(saveCount);
    }

    private void drawBackground(Canvas canvas) {
        float scale = MAX_SCALE;
        Matrix matrix = mMatrix;
        matrix.reset();

        int cut = Math.max(0, mOffset - mDrawHeight);
        float pullProgress = Math.min(1.0f, Math.abs(mPullProgress));


        float f = pullProgress - START_OFFSET;
        if (f > 0) {
            float in = f / 0.7f;
            float s = (MAX_SCALE - 1.0f) * in;

            scale = MAX_SCALE - s;
        }


        float dWidth = mScreenWidth * scale;
        float dHeight = mBuildingWidth * scale;
        // move left and right

        float x = -(dWidth - mScreenWidth) / 2;
        cut = cut + 50;
        float y = cut + mTopOffset - (dHeight - mBuildingWidth) / 2 + pullProgress * mBounceOffset;

        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(mBackgroundBitmap, matrix, null);
    }

    private void drawBuilding(Canvas canvas) {
        float scale = BASE_SCALE;
        Matrix matrix = mMatrix;
        matrix.reset();

        // cut is the distance pulled past the header height, and it is never negative, so the
        // building follows the finger beyond mDrawHeight.
        int cut = Math.max(0, mOffset - mDrawHeight);
        // abs and min clamp progress into 0..1, so overshooting or negative values still give a
        // valid scale.
        float pullProgress = Math.min(1.0f, Math.abs(mPullProgress));


        float yCut, ySet;

        float f = pullProgress - START_OFFSET;
        // Past 30% progress, radio runs from 0 to 1 over the remaining 0.7. At progress 0.65 radio
        // is 0.5, the scale is 1.25 and ySet is half of mBounceHeight.
        if (f > 0) {
            float radio = f / 0.7f;
            scale = BASE_SCALE + radio * (ALT_SCALE - BASE_SCALE);
            yCut = mStartY - radio * (mEndY - mStartY);
            ySet = (1 - radio) * mBounceHeight;
        } else {
            yCut = mStartY;
            // Below the threshold, ySet grows linearly from 0 to mBounceHeight at progress 0.3,
            // and the branch above shrinks it back to 0 at progress 1, which makes the bounce.
            ySet = (pullProgress / START_OFFSET) * mBounceHeight;
        }


        float dWidth = mScreenWidth * scale;
        float dHeight = mBuildingHeight * scale;
        // move left and right

        float x = -(dWidth - mScreenWidth) / 2;
        float y = cut + ySet + yCut - (dHeight - mBuildingHeight) / 2;

        // The matrix scales about the origin first and then translates, so x and y are in final,
        // scaled pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(mBuildingBitmap, matrix, null);
    }

    private void drawWheel(Canvas canvas) {
        Matrix matrix = mMatrix;
        matrix.reset();

        float pullProgress = mPullProgress;
        if (pullProgress > 1) {
            pullProgress = (pullProgress + 9) / 10;
        }

        float scale = 1.0f;

        float center = mWheelSize / 2.0f;
        float rotateScale = ROTATE_SCALE;

        float x = mStartX;
        float y = mDrawHeight / 2 * (1 - pullProgress) + mRotateOffset;
        float px;
        float py;

        float f = pullProgress - START_OFFSET;
        if (f > 0) {
            float radio = f / 0.7f;
            scale = 1 - 0.25f * radio;
            rotateScale = rotateScale + radio * (FULL_SCALE_RATIO - rotateScale);

            matrix.preTranslate(center - center * scale + x, (2 - scale) * y);
            matrix.preScale(scale, scale);
            px = x + center;
            py = scale * center + (2 - scale) * y;
        } else {
            matrix.postTranslate(x, y);
            px = x + center;
            py = y + center;
        }

        float degrees = (mRunning ? -360 : 360) * mRotation;
        matrix.postRotate(degrees * (mRunning ? 1.0f : rotateScale), px, py);
        canvas.drawBitmap(mWheelBitmap, matrix, null);
    }

    /**
     * Progress also drives the rotation value, and setRotate redraws both the parent view and this
     * drawable.
     */
    public void setPullProgress(float p) {
        mPullProgress = p;
        setRotate(p);
    }

    public void setRotate(float rotate) {
        mRotation = rotate;
        mParent.invalidate();
        invalidateSelf();
    }

    public void resetOriginals() {
        setPullProgress(0.0f);
        setRotate(0.0f);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The requested bottom is ignored: the height is always mBuildingWidth, for example 702 px
        // on a 1080 px screen.
        super.setBounds(left, top, right, top + mBuildingWidth);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void start() {
        // reset rewinds the animation so each start sweeps from time 0, and mRunning is set before
        // the first tick.
        mAnimation.reset();
        mRunning = true;
        mParent.startAnimation(mAnimation);
    }

    @Override
    public void stop() {
        // The animation is cleared before the reset, so no further tick can overwrite the zeroed
        // rotation.
        mParent.clearAnimation();

        mRunning = false;
        resetOriginals();
    }

    private void initAnimation() {
        mAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The Transformation is left untouched, so the parent view is not moved. The
                // animation only serves as a frame clock that feeds a 0..1 value to setRotate on
                // every frame.
                setRotate(interpolatedTime);
            }
        };
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        mAnimation.setDuration(ANIMATION_DURATION);
    }


    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final int ANIMATION_DURATION = 1000;

    private static final float HEIGHT_RATIO = 0.22f;
    private static final float WIDTH_RATIO = 0.65f;
    private static final float BASE_SCALE = 1.2f;
    private static final float ALT_SCALE = 1.3f;
    private static final float MAX_SCALE = 1.05f;
    private static final float MIN_WHEEL_SCALE = 0.75f;
    private static final float ROTATE_SCALE = 1.2f;
    /**
     * START_OFFSET is the progress threshold where zooming starts, and it is also the fraction of
     * the screen width used for mStartX.
     */
    private static final float START_OFFSET = 0.3f;
    private static final float FULL_SCALE_RATIO = 1.5f;

    /**
     * Returns the header height in pixels (100 dp), computed once in initDimensions.
     */
    public int getDrawHeight() {
        return mDrawHeight;
    }

}
