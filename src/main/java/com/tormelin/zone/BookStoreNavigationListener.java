/*
 * Turns a book-store layout's search request into starting the search screen from the owning
 * activity, with no extra arguments.
 */
package com.tormelin.zone;

import com.tormelin.zone.search.SearchHelper;

class BookStoreNavigationListener implements BookStoreLayout.OnBookStoreListener {
    final BookStoreActivity activity;

    BookStoreNavigationListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch() {
        SearchHelper.startSearchActivity(activity, null);
    }

}
