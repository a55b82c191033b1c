/*
 * Holds a book-store layout for a click listener whose onClick is empty, so a click triggers no
 * action.
 */
package com.tormelin.zone;

import android.view.View;

class BookStorePlaceholderClickListener implements View.OnClickListener {

    final BookStoreLayout layout;

    BookStorePlaceholderClickListener(BookStoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
    }

}
