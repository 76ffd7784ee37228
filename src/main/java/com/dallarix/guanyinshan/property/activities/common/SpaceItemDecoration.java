/*
 * Adds a fixed gap below every RecyclerView item by setting only the bottom offset, in pixels.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 使用RecyclerView时item间的高度
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {


    private final int bottomSpace;

    public SpaceItemDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every item, the last one included, so the list also ends with the gap.
        outRect.bottom = bottomSpace;
    }
}
