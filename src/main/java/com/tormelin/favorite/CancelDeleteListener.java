/*
 * Negative button of the single-record delete dialog; it dismisses the dialog, so the record stays
 * and the list is not reloaded.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;

    CancelDeleteListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
