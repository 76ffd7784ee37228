/*
 * Puts the footer inside the ListView itself, so it scrolls with the rows as the last list entry.
 */
package com.dallarix.guanyinshan.property.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 包裹 ListView 的加载更多容器，底部提示加在列表的 footer 上
 */
public class LoadMoreListViewContainer extends LoadMoreContainerBase {

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast requires the first child to be a ListView, not just any AbsListView.
     */
    @Override
    protected void addFooterView(View view) {
        ((ListView) getAbsListView()).addFooterView(view);
    }
}
