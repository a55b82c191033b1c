/*
 * Handles page-load results for a StyleView's load-more footer. For the view's current pagination,
 * the progress bar is hidden and the text shown again. On success the footer is refreshed through
 * updateLoadMore; on failure a network error toast appears.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.zone.style.PageLoader;
import com.tormelin.zone.style.StylePagination;
import com.fenlevel.pandreader.R;

class StyleViewDataListener implements PageLoader.PageListener {
    final StyleView styleView;

    StyleViewDataListener(StyleView styleView) {
        this.styleView = styleView;
    }

    @Override
    public void onPageLoaded(StylePagination key) {
        // Identity check: a result for an older pagination object leaves the footer alone.
        if (key == styleView.pageState) {
            if (styleView.loadMoreBar != null) {
                styleView.loadMoreBar.setVisibility(View.INVISIBLE);
            }
            if (styleView.loadMoreText != null) {
                styleView.loadMoreText.setVisibility(View.VISIBLE);
            }
            // 当前页状态才处理
            styleView.updateLoadMore(key);
        }
    }

    @Override
    public void onPageFailed(StylePagination key) {
        // The toast shows even for an older pagination.
        ToastUtil.show(R.string.network_error);
        if (key == styleView.pageState) {
            if (styleView.loadMoreBar != null) {
                styleView.loadMoreBar.setVisibility(View.INVISIBLE);
            }
            if (styleView.loadMoreText != null) {
                styleView.loadMoreText.setVisibility(View.VISIBLE);
            }
        }
    }
}
