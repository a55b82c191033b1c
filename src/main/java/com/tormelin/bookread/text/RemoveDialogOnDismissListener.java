/*
 * On dismiss, removes the activity's managed dialog under the stored id, so that dialog is
 * recreated rather than reused when shown again.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class RemoveDialogOnDismissListener implements DialogInterface.OnDismissListener {
    final TextViewerActivity activity;
    private final int dialogId;

    RemoveDialogOnDismissListener(TextViewerActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(dialogId);
    }
}
