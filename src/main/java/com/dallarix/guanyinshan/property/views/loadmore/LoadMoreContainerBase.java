/*
 * Takes over the scroll listener of its first child list, forwarding every event to the listener
 * set through setOnScrollListener, and asks the LoadMoreHandler for the next page when scrolling
 * stops near the end or the footer is tapped. mIsLoading, mHasMore and mListEmpty together decide
 * whether a request may start. The caller must end each request with loadMoreFinish or
 * loadMoreError, otherwise mIsLoading stays true and no further page is requested. Subclasses only
 * decide where the footer view is placed.
 */
package com.dallarix.guanyinshan.property.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载更多容器的公共部分：第一个子视图是列表，滑到底并停下时调用 LoadMoreHandler
 */
public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

    private AbsListView.OnScrollListener mOnScrollListener;
    private LoadMoreHandler mLoadMoreHandler;
    private AbsListView mAbsListView;
    protected TextView mFooterView;

    private boolean mIsLoading;
    private boolean mHasMore = false;
    private boolean mListEmpty = true;
    private boolean mShowLoadingForFirstPage = false;
    private boolean mIsEnd;

    public LoadMoreContainerBase(Context context) {
        super(context);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the list to be the first child and the container to be inflated from XML, since
        // this callback runs only after inflation; otherwise mAbsListView is never set.
        mAbsListView = (AbsListView) getChildAt(0);
        mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                // Loading starts only once scrolling settles at the end, not on every onScroll
                // frame.
                if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
                    tryToPerformLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // True when the last visible position reaches the last or second-to-last item:
                // first 10, visible 9, total 20 gives 19 >= 19.
                mIsEnd = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
    }

    protected AbsListView getAbsListView() {
        return mAbsListView;
    }

    /** 使用默认的底部提示 */
    public void useDefaultFooter() {
        // Repeat calls keep the single existing footer; initFooter, initDefaultFooter and
        // initLoadMoreView all end here.
        if (mFooterView != null) {
            return;
        }
        mFooterView = new TextView(getContext());
        mFooterView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToPerformLoadMore();
            }
        });
        addFooterView(mFooterView);
        // Stays hidden until a first result arrives, since setFooterText makes it visible.
        mFooterView.setVisibility(GONE);
    }

    public void initFooter() {
        useDefaultFooter();
    }

    public void initDefaultFooter() {
        useDefaultFooter();
    }

    public void initLoadMoreView() {
        useDefaultFooter();
    }

    protected abstract void addFooterView(View view);

    public void showFooter() {
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
        }
    }

    public void hideFooter() {
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    private void setFooterText(String text) {
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
            mFooterView.setText(text);
        }
    }

    private void tryToPerformLoadMore() {
        if (mIsLoading) {
            return;
        }
        // Proceeds only when another page exists, or when nothing is loaded yet and first-page
        // loading is enabled; in the initial state (mHasMore false, mListEmpty true) it does
        // nothing unless setShowLoadingForFirstPage(true) was called.
        if (!mHasMore && !(mListEmpty && mShowLoadingForFirstPage)) {
            return;
        }
        // Set before calling the handler so a scroll stop or footer tap during the request returns
        // at the first check.
        mIsLoading = true;
        setFooterText("正在加载...");
        if (mLoadMoreHandler != null) {
            mLoadMoreHandler.onLoadMore(this);
        }
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        mShowLoadingForFirstPage = showLoading;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mIsLoading = false;
        mListEmpty = emptyResult;
        mHasMore = hasMore;
        // An empty result hides the footer instead of showing a status text.
        if (emptyResult) {
            hideFooter();
        } else if (hasMore) {
            setFooterText("点击加载更多");
        } else {
            setFooterText("没有更多了");
        }
    }

    public void loadMoreFinished(boolean emptyResult, boolean hasMore) {
        loadMoreFinish(emptyResult, hasMore);
    }

    public void setLoadMoreState(boolean emptyResult, boolean hasMore) {
        loadMoreFinish(emptyResult, hasMore);
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        setFooterText("加载失败，点击重试");
        // Forcing mHasMore true lets the next footer tap or scroll stop retry, even if the last
        // success reported no more pages.
        mHasMore = true;
    }

    /** 回到第一页之前的状态 */
    public void reset() {
        // Restores the field defaults, while mShowLoadingForFirstPage, the handler and the scroll
        // listener survive.
        mIsLoading = false;
        mHasMore = false;
        mListEmpty = true;
        hideFooter();
    }
}
