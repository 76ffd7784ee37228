/*
 * ScrollView that forwards every change of its vertical scroll position to one optional listener.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView（旅游详情页用它联动顶部的分类条）
 */
public class MyScrollView extends ScrollView {

    /** 滚动监听：两种回调都带当前的纵向滚动位置 */
    public interface ScrollListener {
        /**
         * Both callbacks default to doing nothing, so a listener overrides only the one it needs.
         */
        default void onScroll(int scrollY) {
        }

        default void onScrollChanged(int scrollY) {
        }
    }

    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Both get the new top offset t in pixels, in this order, after ScrollView has updated
            // its own state.
            scrollListener.onScroll(t);
            scrollListener.onScrollChanged(t);
        }
    }
}
