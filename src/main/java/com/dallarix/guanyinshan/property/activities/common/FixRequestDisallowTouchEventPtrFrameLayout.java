package com.dallarix.guanyinshan.property.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * 处理多层父子控件拦截事件问题的PtrFrameLayout
 */
public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrClassicFrameLayout {
    /**
     * This copy changes through requestDisallowInterceptTouchEvent and is cleared on
     * ACTION_DOWN, mirroring ViewGroup's own reset at the start of each gesture.
     */
    private boolean disallowIntercept = false;


    public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
        super(context);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // Recorded before delegating so dispatchTouchEvent can choose which path handles the
        // event.
        disallowIntercept = b;
        super.requestDisallowInterceptTouchEvent(b);
    }

    /**
     * Skips the pull-to-refresh handling while a child has disallowed interception.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        return disallowIntercept ? dispatchTouchEventSupper(event) : super.dispatchTouchEvent(event);
    }
}
