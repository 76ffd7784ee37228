/*
 * Stops an outer container from taking over touch gestures that start inside the pager. Each event
 * that reaches the pager through dispatch, intercept or onTouchEvent first asks the parent
 * registered with setNestedpParent not to intercept, then runs the normal ViewPager handling. With
 * no parent set, it behaves as a plain ViewPager.
 */
package com.dallarix.guanyinshan.property.activities.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 处理多层父子控件拦截事件问题的ViewPager
 */
public class DecoratorViewPager extends ViewPager {
    private ViewGroup nestedParent;

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置外层父控件
     */
    public void setNestedpParent(ViewGroup nestedParent) {
        this.nestedParent = nestedParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (nestedParent != null) {
            // Repeated on every event because ViewGroup clears the disallow flag at each
            // ACTION_DOWN, so one call would not outlast the current gesture.
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (nestedParent != null) {
            nestedParent.requestDisallowInterceptTouchEvent(true);

        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (nestedParent != null) {
            nestedParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
