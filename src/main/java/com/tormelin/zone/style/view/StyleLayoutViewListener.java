/*
 * Feeds pagination and loading state from a style view into its StyleLayout. New page info
 * replaces the layout's pageInfo and refreshes the footer, and the loading flag switches the
 * scroll listener on or off directly.
 */
package com.tormelin.zone.style.view;

import com.tormelin.zone.style.StylePagination;

class StyleLayoutViewListener implements SuperStyleView.MoreDataListener {
    final StyleLayout layout;

    StyleLayoutViewListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageInfo(StylePagination pageInfo) {
        layout.pageInfo = pageInfo;
        layout.updateFooter(layout.pageInfo);
    }

    @Override
    public void onLoadStateChanged(boolean loading) {
        layout.setScrollListenerEnabled(loading);
    }
}
