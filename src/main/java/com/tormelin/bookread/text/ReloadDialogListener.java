/*
 * Finishes the activity on click without first dismissing or cancelling the dialog.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class ReloadDialogListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ReloadDialogListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
