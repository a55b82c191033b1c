/*
 * Search button handler: it hides the soft keyboard, then posts message 9 carrying the search box
 * text at that moment to the activity's scrollHandler, the same message SearchEditorActionListener
 * sends. Nothing is posted when scrollHandler is null.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

class SearchClickListener implements View.OnClickListener {

    final BookShelfActivity.ShelfPagerAdapter host;

    private final EditText searchText;

    SearchClickListener(BookShelfActivity.ShelfPagerAdapter host, EditText searchText) {
        this.host = host;
        this.searchText = searchText;
    }

    @Override
    public void onClick(View view) {
        AppHelper.hideSoftInput(searchText);
        if (host.activity.scrollHandler != null) {
            host.activity.scrollHandler.sendMessage(host.activity.scrollHandler.obtainMessage(9,
                    searchText.getText().toString()));
        }
    }
}
