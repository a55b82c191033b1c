/*
 * When the dialog is cancelled, removes the activity's managed dialog under the stored id, so the
 * next show for that id builds it anew.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class RemoveDialogOnCancelListener implements DialogInterface.OnCancelListener {
    final TextViewerActivity activity;
    private final int dialogId;

    RemoveDialogOnCancelListener(TextViewerActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.removeDialog(dialogId);
    }
}
