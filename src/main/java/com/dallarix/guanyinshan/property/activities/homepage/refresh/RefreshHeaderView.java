/*
 * Header view for a PtrFrameLayout pull-to-refresh that draws a BuildingRefreshDrawable and passes
 * the frame's callbacks to it. Its height is fixed to the drawable's draw height plus padding.
 * Pulling sets the drawable's progress and offset; a refresh starts and then stops its animation;
 * a reset restores its starting state. As the drawable's callback, the view redraws whenever the
 * drawable invalidates itself.
 */
package com.dallarix.guanyinshan.property.activities.homepage.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 首页下拉刷新头：画出 BuildingRefreshDrawable，并随下拉进度移动。
 */
public class RefreshHeaderView extends View implements PtrUIHandler {

    private BuildingRefreshDrawable mDrawable;
    private PtrFrameLayout mPtrFrameLayout;

    public RefreshHeaderView(Context context) {
        super(context);
        mDrawable = new BuildingRefreshDrawable(context, this);
        // Being the callback routes the drawable's invalidateSelf to invalidateDrawable below.
        mDrawable.setCallback(this);
    }

    public void setUp(PtrFrameLayout ptrFrameLayout) {
        mPtrFrameLayout = ptrFrameLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced with EXACTLY, whatever the parent asks; the width is measured as
        // usual.
        int height = mDrawable.getDrawHeight() + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds take the full view width but only the drawable's own height, without padding.
        mDrawable.setBounds(0, 0, getWidth(), mDrawable.getDrawHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.draw(canvas);
    }

    @Override
    public void invalidateDrawable(android.graphics.drawable.Drawable drawable) {
        // Only the hosted drawable causes a redraw here; any other drawable goes to View's own
        // handling.
        if (drawable == mDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mDrawable.resetOriginals();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mDrawable.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The percent is capped at 1, so pulling past the refresh point keeps progress at full;
        // the Y position is passed on uncapped.
        mDrawable.setPullProgress(Math.min(1f, ptrIndicator.getCurrentPercent()));
        mDrawable.offsetTopAndBottom(ptrIndicator.getCurrentPosY());
        invalidate();
    }
}
