/*
 * Dismisses the dialog on click; unlike cancel, dismiss does not fire the dialog's
 * OnCancelListener.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    DismissListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
