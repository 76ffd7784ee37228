/*
 * Plain GridView subclass that adds no behaviour of its own; both constructors only pass their
 * arguments on to GridView.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 积分商城的商品网格（由 LoadMoreGridViewContainer 包裹）
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
