/*
 * Contract between a paging list container and its caller: the caller installs a LoadMoreHandler,
 * the container asks it for pages, and the caller reports each result back through loadMoreFinish
 * or loadMoreError.
 */
package com.dallarix.guanyinshan.property.views.loadmore;

import android.widget.AbsListView;

/**
 * 加载更多的容器
 */
public interface LoadMoreContainer {

    void setShowLoadingForFirstPage(boolean showLoading);

    void setOnScrollListener(AbsListView.OnScrollListener l);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * 一页加载完成
     *
     * @param emptyResult 列表为空
     * @param hasMore     还有下一页
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
