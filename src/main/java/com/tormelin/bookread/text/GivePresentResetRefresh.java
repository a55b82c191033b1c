/*
 * Restarts paging on pull-to-refresh: a fresh pagination set to page 1 replaces the old one before
 * the items are reloaded.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.BaseNdData;

class GivePresentResetRefresh implements RefreshGroup.RefreshCallback {

    final GivePresentActivity activity;

    GivePresentResetRefresh(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The more-loader increments pageIndex before each request, so its next request after this
        // reset is page 2.
        activity.pagination = new BaseNdData.Pagination();
        activity.pagination.pageIndex = 1;
        activity.loadItems();
    }

    @Override
    public void onScrollChanged(int paddingTop) {

    }
}
