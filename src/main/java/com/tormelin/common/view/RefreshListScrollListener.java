/*
 * Passes every scroll event on to the layout's own scroll listener, if one is set. When load-more
 * is enabled and the last item is in view, it also calls the layout's load-more listener. onScroll
 * fires on each scroll step, so onLoadMore can be called many times while the bottom stays
 * visible.
 */
package com.tormelin.common.view;

import android.widget.AbsListView;

class RefreshListScrollListener implements AbsListView.OnScrollListener {

    final RefreshListLayout listLayout;

    RefreshListScrollListener(RefreshListLayout listLayout) {
        this.listLayout = listLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listLayout.onScrollListener != null) {
            listLayout.onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listLayout.onScrollListener != null) {
            listLayout.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Example: firstVisibleItem 10 plus visibleItemCount 5 reaches a totalItemCount of 15, so
        // it triggers. The totalItemCount > 0 check stops an empty list (0 + 0 >= 0) from
        // triggering.
        if (listLayout.isLoadMoreEnabled() && totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
            if (listLayout.onLoadMoreListener != null) {
                listLayout.onLoadMoreListener.onLoadMore();
            }
        }
    }
}
