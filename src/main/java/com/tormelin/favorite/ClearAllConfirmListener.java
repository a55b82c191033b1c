/*
 * Positive button of the clear-all dialog opened from the options menu; it dismisses the dialog,
 * then calls clearAllRecords, which clears the history and reloads the list.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;

    ClearAllConfirmListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.clearAllRecords();
    }
}
