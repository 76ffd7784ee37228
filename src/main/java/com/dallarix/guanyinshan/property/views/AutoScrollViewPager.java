/*
 * A ViewPager that loops endlessly and can advance on a timer. setAdapter wraps the caller's
 * adapter in InfinitePagerAdapter, which adds a copy of the last page before the first and a copy
 * of the first after the last. The overridden item getters, setters and listener callbacks convert
 * between caller positions and wrapper positions, which are offset by one. When scrolling settles
 * on a copy, PageChangeDispatcher jumps to the matching real page without animation.
 * AutoScrollHandler advances one page every mInterval ms; a touch pauses it, and lifting the
 * finger restarts it.
 */
package com.dallarix.guanyinshan.property.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    private static final int MSG_SCROLL = 0;
    private static final int DEFAULT_INTERVAL_MS = 2000;

    public static interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    private PageChangeDispatcher mPageListener;
    private OnPageClickListener mPageClickListener;
    private PagerAdapter mAdapter;
    private PagerAdapter mWrappedAdapter;
    private AutoScrollHandler mHandler;
    private FactorScroller mScroller;

    private int mInterval;
    private boolean mAutoScrolling = false;
    private float mInitialMotionX, mInitialMotionY;
    private float mLastMotionX, mLastMotionY;
    private int mTouchSlop;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPageListener = new PageChangeDispatcher();
        // The dispatcher is the only listener ViewPager sees. A caller's listener goes inside it
        // through the override below.
        super.setOnPageChangeListener(mPageListener);
        mHandler = new AutoScrollHandler(this);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending scroll message so the timer stops for a detached view.
        mHandler.removeMessages(MSG_SCROLL);
    }

    public void startAutoScroll() {
        // An interval of 0 means none was set, and it falls back to 2000 ms.
        startAutoScroll(mInterval != 0 ? mInterval : DEFAULT_INTERVAL_MS);
    }

    public void startAutoScroll(int interval) {
        // With zero or one page, nothing starts and the interval and flag stay unchanged.
        if (getCount() > 1) {
            mInterval = interval;
            mAutoScrolling = true;
            // Clears any earlier pending message so that only one timer chain runs.
            mHandler.removeMessages(MSG_SCROLL);
            mHandler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
        }
    }

    public void stopAutoScroll() {
        mAutoScrolling = false;
        mHandler.removeMessages(MSG_SCROLL);
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    /**
     * Installs FactorScroller on the first call. A factor of 2.0 doubles each animated scroll's
     * duration, and 0.5 halves it.
     */
    public void setScrollFactgor(double factor) {
        initScroller();
        mScroller.setFactor(factor);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageListener.setOnPageChangeListener(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        // With 3 pages, the wrapper has 5 positions showing pages 2, 0, 1, 2, 0.
        mWrappedAdapter = (mAdapter == null) ? null : new InfinitePagerAdapter(adapter);
        super.setAdapter(mWrappedAdapter);
        if (adapter != null && adapter.getCount() != 0) {
            // Posted so that it runs after super.setAdapter on a later message-loop pass. It lands
            // on wrapper position 1, the first real page.
            post(new Runnable() {
                @Override
                public void run() {
                    setCurrentItem(0, false);
                }
            });
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, not the wrapper.
        return mAdapter;
    }

    @Override
    public void setCurrentItem(int item) {
        // Caller item 0 is wrapper position 1, the slot after the leading copy.
        super.setCurrentItem(item + 1);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item + 1, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        // With 3 pages, wrapper 0 maps to 2, wrapper 4 maps to 0, and wrapper 2 maps to 1. With
        // one page there are no copies, so the value is returned unchanged.
        int v = super.getCurrentItem();
        if (mAdapter != null && mAdapter.getCount() > 1) {
            if (v == 0) {
                v = mAdapter.getCount() - 1;
            } else if (v == mWrappedAdapter.getCount() - 1) {
                v = 0;
            } else {
                v -= 1;
            }
        }
        return v;
    }

    public OnPageClickListener getOnPageClickListener() {
        return mPageClickListener;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mPageClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts while resting on a copy first jumps to the real page. The
                // trailing copy goes to caller item 0 and the leading copy goes to the last item,
                // so the drag begins from a real position.
                if (getCurrentItemOfWrapper() + 1 == getCountOfWrapper()) {
                    setCurrentItem(0, false);
                } else if (getCurrentItemOfWrapper() == 0) {
                    setCurrentItem(getCount() - 1, false);
                }
                // Auto-scrolling pauses for the length of the touch.
                mHandler.removeMessages(MSG_SCROLL);
                mInitialMotionX = ev.getX();
                mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The timer restarts only if auto-scrolling was on.
                if (mAutoScrolling) startAutoScroll();
                if (mScroller != null) {
                    // The scroll that ViewPager starts for this release runs at normal speed. The
                    // caller's factor is put back on the next loop pass.
                    final double f = mScroller.getFactor();
                    mScroller.setFactor(1.0);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mScroller.setFactor(f);
                        }
                    });
                }
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                // A tap is a down that was not cleared by movement past the slop, followed by a
                // release within the slop on both axes. A zero start coordinate doubles as "no
                // pending tap", so a down whose x or y truncates to 0 is never reported as a
                // click.
                if (((int) mInitialMotionX) != 0 && ((int) mInitialMotionY) != 0
                        && (int) Math.abs(mLastMotionX - mInitialMotionX) < mTouchSlop
                        && (int) Math.abs(mLastMotionY - mInitialMotionY) < mTouchSlop) {
                    mInitialMotionX = mInitialMotionY = 0f;
                    mLastMotionX = mLastMotionY = 0f;
                    if (mPageClickListener != null) {
                        mPageClickListener.onPageClick(this, getCurrentItem());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                // Moving past the slop on either axis cancels the pending tap.
                if ((int) Math.abs(mLastMotionX - mInitialMotionX) > mTouchSlop
                        || (int) Math.abs(mLastMotionY - mInitialMotionY) > mTouchSlop) {
                    mInitialMotionX = mInitialMotionY = 0f;
                }
                break;
        }
        // Every event still reaches ViewPager, so dragging and flinging work alongside click
        // detection.
        return super.onTouchEvent(ev);
    }

    private int getCurrentItemOfWrapper() {
        return super.getCurrentItem();
    }

    private int getCountOfWrapper() {
        return mWrappedAdapter != null ? mWrappedAdapter.getCount() : 0;
    }

    private int getCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    private void initScroller() {
        if (mScroller == null) {
            try {
                // Replaces ViewPager's private mScroller and reuses its private sInterpolator
                // through reflection. If reflection fails, the exception is printed and mScroller
                // stays null.
                Field scroller = ViewPager.class.getDeclaredField("mScroller");
                scroller.setAccessible(true);
                Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
                interpolator.setAccessible(true);
                mScroller = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
                scroller.set(this, mScroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards page events to the caller's listener with wrapper positions converted to caller
     * positions.
     */
    private class PageChangeDispatcher implements OnPageChangeListener {
        private OnPageChangeListener mDelegate;
        private int mLastPosition = -1;

        public PageChangeDispatcher() {

        }

        public PageChangeDispatcher(OnPageChangeListener listener) {
            setOnPageChangeListener(listener);
        }

        public void setOnPageChangeListener(OnPageChangeListener listener) {
            mDelegate = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // With 3 pages, coming to rest on wrapper 4 jumps to wrapper 1, and resting on wrapper
            // 0 jumps to wrapper 3, without animation.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (getCount() > 1) {
                    if (getCurrentItemOfWrapper() == 0) {
                        setCurrentItem(getCount() - 1, false);
                    } else if (getCurrentItemOfWrapper() == getCountOfWrapper() - 1) {
                        setCurrentItem(0, false);
                    }
                }
            }
            if (mDelegate != null) mDelegate.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (mDelegate != null) {
                // Only wrapper positions 1 to count-1 are forwarded, each shifted down by one.
                // With 3 pages, wrapper 1 and 2 arrive as 0 and 1, while scrolls starting at
                // wrapper 0, 3 or 4 are not reported.
                if (position > 0 && position < getCount()) {
                    mDelegate.onPageScrolled(position - 1, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageSelected(final int position) {
            if (mDelegate != null) {
                // Uses the same mapping as getCurrentItem, so a selected copy reports the real
                // page it shows.
                int i = position == 0 ? getCount() - 1
                        : (position == getCountOfWrapper() - 1 ? 0 : position - 1);
                mLastPosition = i;
                final int truePosition = i;
                // The delegate is called on a later loop pass, after ViewPager finishes its own
                // selection work.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mDelegate.onPageSelected(truePosition);
                    }
                });
            }
        }
    }

    public static class FactorScroller extends Scroller {
        private double mFactor = 1.0;

        public FactorScroller(Context context) {
            super(context);
        }

        public FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setFactor(double factor) {
            mFactor = factor;
        }

        public double getFactor() {
            return mFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 600 ms scroll with a factor of 0.5 runs in 300 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }

    public static class InfinitePagerAdapter extends PagerAdapter {
        private PagerAdapter mInnerAdapter;

        public InfinitePagerAdapter(PagerAdapter innerAdapter) {
            mInnerAdapter = innerAdapter;
        }

        @Override
        public int getCount() {
            // Two extra copy slots exist only when there are at least two pages.
            return mInnerAdapter == null ? 0 :
                    (mInnerAdapter.getCount() > 1 ? mInnerAdapter.getCount() + 2 : mInnerAdapter.getCount());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Wrapper 0 builds the inner last page, wrapper count+1 builds inner page 0, and the
            // rest build position-1. With one page, count is unchanged and position 0 maps to
            // inner page 0.
            return position == 0 ? mInnerAdapter.instantiateItem(container, mInnerAdapter.getCount() - 1)
                    : (position == mInnerAdapter.getCount() + 1 ? mInnerAdapter.instantiateItem(container, 0)
                    : mInnerAdapter.instantiateItem(container, position - 1));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same mapping as instantiateItem, so each object is destroyed under the
            // inner position it was created for.
            mInnerAdapter.destroyItem(container, position == 0 ? mInnerAdapter.getCount() - 1
                    : (position == mInnerAdapter.getCount() + 1 ? 0 : position - 1), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mInnerAdapter.isViewFromObject(view, object);
        }
    }

    private static class AutoScrollHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep the pager alive.
         */
        WeakReference<AutoScrollViewPager> mPagerRef;

        AutoScrollHandler(AutoScrollViewPager pager) {
            mPagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL:
                    AutoScrollViewPager pager = mPagerRef.get();
                    // getCurrentItem gives the caller position and setCurrentItem adds one, so
                    // this moves one wrapper slot with animation. From the last real page it
                    // reaches the trailing copy, and the idle callback then jumps to the first
                    // page.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    // Reschedules itself, so the chain runs until removeMessages clears it.
                    sendEmptyMessageDelayed(MSG_SCROLL, pager.mInterval);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
