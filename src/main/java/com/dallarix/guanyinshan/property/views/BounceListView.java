/*
 * ListView that allows vertical over-scroll of up to 100 dp past either end, whatever vertical
 * limit the framework passes in.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 滑到两端时可回弹的列表
 */
public class BounceListView extends ListView {
    private static final int MAX_OVERSCROLL_DP = 100;

    public BounceListView(Context context) {
        super(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Converted to pixels by screen density on each call, so 100 dp at density 3.0 gives 300
        // px. The horizontal limit passes through unchanged.
        int max = (int) (MAX_OVERSCROLL_DP * getResources().getDisplayMetrics().density);
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, max, isTouchEvent);
    }
}
