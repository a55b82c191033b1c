/*
 * Keeps the activity's searchKeyword equal to the search box text: after every edit, including
 * clearing the box to an empty string, the whole text is copied there.
 */
package com.tormelin.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final BookShelfActivity.ShelfPagerAdapter host;

    SearchTextWatcher(BookShelfActivity.ShelfPagerAdapter host) {
        this.host = host;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        host.activity.searchKeyword = s.toString();
    }
}
