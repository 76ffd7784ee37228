/*
 * Adds nothing to GridView. Its two constructors pass straight through, so any layout comes from
 * attributes.
 */
package com.dallarix.guanyinshan.property.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 横向的标签列表
 */
public class PullToHorizontalListView extends GridView {

    public PullToHorizontalListView(Context context) {
        super(context);
    }

    public PullToHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
