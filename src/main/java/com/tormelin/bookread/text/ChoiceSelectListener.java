/*
 * Stores the clicked item index in selectedItem without closing the dialog; ChoiceConfirmListener
 * reads it on confirm.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ChoiceSelectListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.selectedItem = which;
    }
}
