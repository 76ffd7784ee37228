/*
 * Stacks the grid and the footer vertically, appending the footer below the grid as a second child
 * of the container.
 */
package com.dallarix.guanyinshan.property.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 包裹网格的加载更多容器，底部提示放在网格下方
 */
public class LoadMoreGridViewContainer extends LoadMoreContainerBase {

    public LoadMoreGridViewContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void addFooterView(View view) {
        // Full width so the footer text centres under the whole grid.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
