/*
 * Ignores the dialog click; this listener neither dismisses nor cancels the dialog itself.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    NoOpDialogListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
