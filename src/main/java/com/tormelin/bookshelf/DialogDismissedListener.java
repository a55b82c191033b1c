/*
 * Dismiss listener whose callback does nothing, so closing a dialog it is attached to has no
 * further effect.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

class DialogDismissedListener implements DialogInterface.OnDismissListener {

    final BookShelfActivity activity;

    DialogDismissedListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
