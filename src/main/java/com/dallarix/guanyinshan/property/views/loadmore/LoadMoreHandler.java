/*
 * Callback the container invokes when it wants the next page.
 */
package com.dallarix.guanyinshan.property.views.loadmore;

/**
 * 列表滑到底（或点击底部）时请求下一页
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
