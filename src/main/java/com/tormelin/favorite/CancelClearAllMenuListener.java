/*
 * Negative button of the clear-all dialog opened from the options menu; it dismisses the dialog
 * and changes no records.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class CancelClearAllMenuListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;

    CancelClearAllMenuListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
