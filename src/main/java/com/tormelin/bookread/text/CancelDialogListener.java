/*
 * Cancels the dialog on click; unlike dismiss, cancel also fires the dialog's OnCancelListener if
 * one is set.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    CancelDialogListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
