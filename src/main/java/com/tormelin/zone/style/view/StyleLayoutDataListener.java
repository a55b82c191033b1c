/*
 * Page-load callbacks for a StyleLayout: a loaded page updates the footer only if it is still the
 * layout's current pagination, and a failure shows the network error toast.
 */
package com.tormelin.zone.style.view;

import com.tormelin.common.ToastUtil;
import com.tormelin.zone.style.PageLoader;
import com.tormelin.zone.style.StylePagination;
import com.fenlevel.pandreader.R;

class StyleLayoutDataListener implements PageLoader.PageListener {
    final StyleLayout layout;

    StyleLayoutDataListener(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageLoaded(StylePagination key) {
        if (key == layout.pageInfo) {
            layout.updateFooter(key);
        }
        // Cleared whatever the key, so the scroll listener may request the next page again.
        layout.pageLoaded = false;
    }

    @Override
    public void onPageFailed(StylePagination key) {
        ToastUtil.show(R.string.network_error);
    }
}
