// Stand-in for the daimajia swipe library (served by no registry): a FrameLayout whose last child (the
// surface) slides left by a horizontal drag to show the view added with addDrag, and slides back on
// close(). No animation.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Right }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private View rightDragView;
    private boolean swipeEnabled = true;
    private boolean clickToClose;
    private boolean open;
    private boolean dragging;
    private float downX;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyOffsets();
    }

    /**
     * The edge is ignored and a second call replaces the first view, where the library keeps one
     * drag view for each edge.
     */
    public void addDrag(DragEdge edge, View child) {
        rightDragView = child;
        applyOffsets();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    /** The top child, the one that slides. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public void close() {
        close(true);
    }

    /**
     * smooth is ignored and the surface jumps back at once, where the library animates the close
     * when smooth is true.
     */
    public void close(boolean smooth) {
        if (!open) {
            return;
        }
        for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
            listener.onStartClose(this);
        }
        open = false;
        applyOffsets();
        for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
            listener.onUpdate(this, 0, 0);
            listener.onClose(this);
        }
    }

    private void open() {
        if (open || !swipeEnabled || rightDragView == null) {
            return;
        }
        for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
            listener.onStartOpen(this);
        }
        open = true;
        applyOffsets();
        for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
            // onUpdate fires once with the final offset, not for each step of the drag as in the
            // library, where the surface follows the finger.
            listener.onUpdate(this, -dragWidth(), 0);
            listener.onOpen(this);
        }
    }

    private int dragWidth() {
        if (rightDragView == null) {
            return 0;
        }
        return rightDragView.getWidth() > 0 ? rightDragView.getWidth() : rightDragView.getMeasuredWidth();
    }

    private void applyOffsets() {
        View surface = getSurfaceView();
        if (surface == null || rightDragView == null || surface == rightDragView) {
            return;
        }
        int width = dragWidth();
        surface.setTranslationX(open ? -width : 0);
        rightDragView.setTranslationX(showMode == ShowMode.PullOut && !open ? width : 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffsets();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeEnabled && rightDragView != null && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (open && clickToClose) {
                    close();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || rightDragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                        // Velocities are always reported as 0, unlike the library, which passes
                        // the release speed.
                        listener.onHandRelease(this, 0f, 0f);
                    }
                    // Any release left of the down point after a move past the touch slop opens,
                    // and any other closes, where the library weighs how far and how fast the
                    // surface was dragged; with a slop of 8 px, a 10 px move left then release
                    // opens.
                    if (event.getX() < downX) {
                        open();
                    } else {
                        close();
                    }
                } else if (open && clickToClose) {
                    close();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
