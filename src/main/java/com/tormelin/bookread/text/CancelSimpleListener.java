/*
 * Cancels the dialog on click; a cancel listener on the dialog, if set, runs as it closes.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class CancelSimpleListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    CancelSimpleListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
