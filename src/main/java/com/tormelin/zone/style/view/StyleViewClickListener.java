/*
 * Handles a click on a StyleView's list footer button, branching on the view's current pagination;
 * with no pagination the click does nothing.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.zone.style.StylePagination;

class StyleViewClickListener implements View.OnClickListener {
    final StyleView styleView;

    StyleViewClickListener(StyleView styleView) {
        this.styleView = styleView;
    }

    @Override
    public void onClick(View v) {
        StylePagination pageInfo = styleView.pageState;
        if (pageInfo != null) {
            // A specified button forwards its own action to the style callback, with null form and
            // params.
            if (pageInfo.isSpecify) {
                String action = pageInfo.listButtonAction;
                if (styleView.onStyleClickListener != null) {
                    styleView.onStyleClickListener.onStyleClick(null, action, v, null);
                }
            } else {
                // The progress bar replaces the text before loading; StyleViewDataListener swaps
                // them back when the page loads or fails.
                if (styleView.loadMoreBar != null) {
                    styleView.loadMoreBar.setVisibility(View.VISIBLE);
                }
                if (styleView.loadMoreText != null) {
                    styleView.loadMoreText.setVisibility(View.INVISIBLE);
                }
                // Example: pageIndex 3 times pageSize 10 is 30, so with recordNum 30 no request is
                // made.
                boolean canLoad = pageInfo.pageIndex * pageInfo.pageSize < pageInfo.recordNum;
                if (canLoad && styleView.styleManager != null) {
                    styleView.styleManager.loadPage(styleView.dataPullover, pageInfo, styleView.observer);
                }
            }
        }
    }
}
