/*
 * GridView that measures to its full content height. Touches that land outside any item go to a
 * listener instead of the grid.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不滚动的网格：高度随内容展开；点在空白处时交给 OnTouchInvalidPositionListener
 */
public class NoScrollGridView extends GridView {

    /**
     * The int passed in is the masked action, such as MotionEvent.ACTION_DOWN, not the event
     * itself.
     */
    public interface OnTouchInvalidPositionListener {
        /** @return 是否消费此次触摸 */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is unbounded with AT_MOST, so the grid takes the full height of its rows and
        // never scrolls itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or when the grid is disabled, the touch gets normal handling.
        // Otherwise the listener's return value is the result, so returning false on ACTION_DOWN
        // stops later events of that gesture reaching this view.
        if (mTouchInvalidPosListener != null && isEnabled()
                && pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
            return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
        }
        return super.onTouchEvent(event);
    }
}
