/*
 * On each page change, stores the page index as the "item_page" int parameter on the style view.
 * It also shows the matching title on the pager when a title exists for that page.
 */
package com.tormelin.zone.style.view.form;

import com.tormelin.common.view.PagerLayout;
import com.tormelin.zone.style.view.StyleView;

class WinAdPageChangeListener implements PagerLayout.OnPagerChangedListener {
    final StyleWinAdFormView view;

    WinAdPageChangeListener(StyleWinAdFormView view) {
        this.view = view;
    }

    @Override
    public void onPagerChanged(int pageIndex) {
        StyleView styleView = view.getStyleView();
        if (null != styleView)
            styleView.putIntParam("item_page", pageIndex);

        if (null != view.pager) {
            // The length check avoids indexing past titles when there are more pages than titles;
            // in that case the current title is left as it is.
            if (null != view.titles && pageIndex < view.titles.length)
                view.pager.setTitle(view.titles[pageIndex]);
        }
    }
}
