/*
 * EditText that empties itself when a touch is released over its right compound drawable. It does
 * nothing when no right drawable is set, and the touch is always passed on to normal handling.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右侧图标可一键清空的输入框
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, in left, top, right, bottom order.
        Drawable clear = getCompoundDrawables()[2];
        // The hit area is everything from the drawable's left edge outward: width minus the total
        // right padding, which includes the icon and its padding.
        if (clear != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
