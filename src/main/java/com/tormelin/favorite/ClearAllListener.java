/*
 * Positive button of the clear-all dialog built by handleAction; it dismisses the dialog and then
 * calls the fragment's clearAllRecords.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class ClearAllListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;

    ClearAllListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.clearAllRecords();
    }
}
