/*
 * Dialog button handler that closes the dialog whichever button was pressed, without touching the
 * activity.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {

    final BookShelfActivity activity;

    DialogDismissClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
