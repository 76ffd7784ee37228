/*
 * ViewFlipper that shows one single-line TextView per announcement and cycles through them every
 * three seconds. setData rebuilds all children and starts flipping only when there are at least
 * two. A click reports the item's position and view. Each flip, automatic or manual, goes through
 * showNext, which reports the outgoing and incoming positions to OnFlipListener.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向轮播的文字公告
 */
public class MarqueeView extends ViewFlipper {
    /**
     * Milliseconds between flips.
     */
    private static final int INTERVAL = 3000;

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    public interface OnFlipListener {
        void onFlipIn(int position);

        void onFlipOut(int position);
    }

    private final List<String> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnFlipListener mOnFlipListener;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this attribute constructor sets the interval; the one-argument constructor keeps
        // ViewFlipper's default.
        setFlipInterval(INTERVAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mOnFlipListener = listener;
    }

    /** 设置公告标题并开始轮播 */
    public void setData(List<String> data) {
        // Stopping and clearing first makes repeated calls replace the announcements rather than
        // append to them.
        stopFlipping();
        removeAllViews();
        mData.clear();
        mData.addAll(data);
        for (int i = 0; i < mData.size(); i++) {
            // Copied into finals so each click listener keeps its own index and view.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(mData.get(i));
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setData still applies.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // A single announcement stays still, and an empty list leaves the flipper with no
        // children.
        if (mData.size() > 1) {
            startFlipping();
        }
    }

    /** 停止轮播 */
    public void cancel() {
        stopFlipping();
    }

    @Override
    public void showNext() {
        // Read before super.showNext changes the displayed child; after the last child, the
        // display wraps to index 0.
        int out = getDisplayedChild();
        super.showNext();
        if (mOnFlipListener != null) {
            mOnFlipListener.onFlipOut(out);
            mOnFlipListener.onFlipIn(getDisplayedChild());
        }
    }
}
