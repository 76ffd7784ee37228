/*
 * An ImageView that turns a confirmed single tap into callbacks. One tap fires the view-tap
 * listener with pixel coordinates, then the photo-tap listener with fractions of the view size,
 * then the normal click listener.
 */
package com.dallarix.guanyinshan.property.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 大图控件：单击时通知点击回调
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // onDown must return true: otherwise the detector stops receiving the rest of the gesture
        // and never confirms a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                if (photoTapListener != null) {
                    // Math.max(…, 1) avoids dividing by zero before layout. For example, a tap at
                    // x 150 in a 300-wide view gives 0.5.
                    photoTapListener.onPhotoTap(PhotoView.this, e.getX() / Math.max(getWidth(), 1),
                            e.getY() / Math.max(getHeight(), 1));
                }
                // The click listener is reached from here, because the detector claims ACTION_DOWN
                // and super.onTouchEvent is then skipped for that event.
                return performClick();
            }
        });
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /**
     * An overload of the same name; the argument's static type picks which listener field is set.
     */
    public void setOnViewTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. The superclass handles only the events the detector
        // does not consume.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
