/*
 * Called on release past the pull threshold, and when scrolling stops on the last row.
 */
package com.cyleto.im.samimpro.view;

/**
 * PullToRefreshRecyclerView 的回调：下拉刷新和滑到底加载更多。
 */
public interface PullToRefreshListener {

    void onRefresh();

    void onLoadMore();
}
