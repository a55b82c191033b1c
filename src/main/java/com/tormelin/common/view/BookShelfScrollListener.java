/*
 * Passes every list scroll callback on to the owning BookShelfListLayout's scrollListener when one
 * is set, and once the layout has a list footer, asks its refreshListener to refresh whenever the
 * last item is in view.
 */
package com.tormelin.common.view;

import android.widget.AbsListView;

class BookShelfScrollListener implements AbsListView.OnScrollListener {

    final BookShelfListLayout owner;
    BookShelfScrollListener(BookShelfListLayout owner) {
        super();
        this.owner = owner;
    }

    /**
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
     * int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.scrollListener != null) {
            owner.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
     * int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (owner.scrollListener != null) {
            owner.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Without a footer, reaching the end of the list triggers no refresh.
        if (!owner.isListFooterAdded()) {
            return;
        }

        // Scroll to the bottom.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (owner.refreshListener != null) {
                owner.refreshListener.onListRefresh();
            }
        }
    }
}
