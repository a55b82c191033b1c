/*
 * Negative button of the clear-all dialog built by HistoryFragment.handleAction; it only dismisses
 * the dialog and leaves the history as it is.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class CancelClearAllListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;

    CancelClearAllListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
