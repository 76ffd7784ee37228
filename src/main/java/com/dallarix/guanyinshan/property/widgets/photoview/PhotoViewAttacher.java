/*
 * Declares the two tap callbacks PhotoView fires. They differ only in whether x and y are pixels
 * or fractions.
 */
package com.dallarix.guanyinshan.property.widgets.photoview;

import android.view.View;

/**
 * 图片点击的回调
 */
public class PhotoViewAttacher {

    /**
     * 点在图片上：x、y 为在图片内的比例 (0~1)
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * 点在控件上：x、y 为控件内的坐标
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
