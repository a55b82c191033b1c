/*
 * Handles a pull-to-refresh by asking the activity to load its gifts again, and ignores scroll
 * changes.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.view.RefreshGroup;

class GivePresentRefreshCallback implements RefreshGroup.RefreshCallback {

    final GivePresentActivity activity;

    GivePresentRefreshCallback(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadGifts();
    }

    @Override
    public void onScrollChanged(int paddingTop) {

    }
}
