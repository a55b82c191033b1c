/*
 * Pull-to-refresh callback for StyleLayout. It clears the saved history state and then reloads the
 * page with both flags false; scroll changes are ignored.
 */
package com.tormelin.zone.style.view;

import com.tormelin.common.view.RefreshGroup;

class StyleLayoutRefreshListener implements RefreshGroup.RefreshCallback {
    final StyleLayout layout;

    StyleLayoutRefreshListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollChanged(int y) {

    }

    @Override
    public void onRefresh() {
        layout.setmHistoryState(null);
        layout.reloadPage(false, false);
    }
}
