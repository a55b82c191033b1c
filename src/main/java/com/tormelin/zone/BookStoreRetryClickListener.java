/*
 * Refreshes the bound layout on a retry click, unless AppHelper.checkState rejects the click or
 * the layout has no data loader.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.helper.AppHelper;

class BookStoreRetryClickListener implements View.OnClickListener {
    final BookStoreLayout layout;

    BookStoreRetryClickListener(BookStoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // The view's hash code and 1000 go to AppHelper.checkState; a false result drops the
        // click.
        if (!AppHelper.checkState(view.hashCode(),
                1000)
                || layout.dataLoader == null) {
            return;
        }
        layout.refresh();
    }
}
