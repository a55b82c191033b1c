/*
 * Dismisses the dialog and clears settingChanged, the flag ChoiceConfirmListener sets after
 * applying a choice.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class ChoiceCancelListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ChoiceCancelListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.settingChanged = false;
    }
}
