/*
 * Focus handler for the search box. Gaining focus shows the search button unless backPressed is
 * set, because SearchTouchListener sets that flag on a touch that has already shown the button.
 * Losing focus shows the search panel and resets it.
 */
package com.tormelin.bookshelf;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final BookShelfActivity.ShelfPagerAdapter host;

    private final View view;

    SearchFocusChangeListener(BookShelfActivity.ShelfPagerAdapter host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !host.activity.backPressed) {
            host.activity.showSearchButton(this.view);
        } else if (!hasFocus) {
            host.activity.setSearchPanelShown(this.view, true);
            host.activity.resetSearchPanel();
        }
    }
}
