/*
 * Drives endless loading and press cleanup for the StyleLayout list. On each scroll it asks the
 * style cache for the next page when more records exist and the last row is visible, and it clears
 * any pressed child the list has recorded.
 */
package com.tormelin.zone.style.view;

import android.view.View;
import android.widget.AbsListView;

import com.tormelin.zone.style.StylePagination;

class StyleLayoutScrollListener implements AbsListView.OnScrollListener {
    final StyleLayout layout;

    StyleLayoutScrollListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            StylePagination pageInfo = layout.pageInfo;
            if (pageInfo != null) {
                // 有下一页且当前不在加载
                boolean canLoad = pageInfo.pageIndex * pageInfo.pageSize < pageInfo.recordNum;
                // Example: first visible row 30 plus 10 visible rows reaches a total of 40, so the
                // last row is on screen.
                boolean bLastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
                if (canLoad && bLastItem) {
                    if (layout.styleCache != null && !layout.pageLoaded) {
                        // Set before loadPage, so later scroll events skip duplicate requests
                        // until the page listener clears the flag.
                        layout.pageLoaded = true;
                        layout.styleCache.loadPage(layout.dataPuller, pageInfo, layout.pageLoadListener);
                    }
                }
            }
        }

        if (layout.listView != null) {
            // 防止因为孩子的按压状态而影响ListViewPager的交互问题
            View innerView = layout.listView.getMotionView();
            if (innerView != null && innerView.isPressed()) {
                innerView.setPressed(false);
            }
            // Runs on every scroll event, even when no page is requested.
            layout.listView.setMotionView(null);
        }
    }
}
