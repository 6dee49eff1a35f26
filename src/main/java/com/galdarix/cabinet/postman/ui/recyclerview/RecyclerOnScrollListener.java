/*
 * Fires when scrolling stops and the list can scroll no further down. It runs on every such stop,
 * so dragging at the end twice gives two calls, and onBottom has to cope with repeats.
 * mSwipeRefreshLayout is optional; when it is set, no call is made while a pull-to-refresh is
 * running.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Calls onBottom when the list comes to rest at its end, unless the attached SwipeRefreshLayout
 * is refreshing.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // canScrollVertically(1) is false at the bottom, and also for a list too short to scroll.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                && (mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing())) {
            onBottom();
        }
    }

    public abstract void onBottom();
}
