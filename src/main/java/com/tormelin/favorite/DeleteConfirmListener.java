/*
 * Positive button of the single-record delete dialog. It keeps the HistoryItem chosen when the
 * dialog was built, dismisses the dialog, and passes that item to deleteRecord, which also reloads
 * the list.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.data.HistoryItem;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;
    private final HistoryItem item;

    DeleteConfirmListener(HistoryFragment owner, HistoryItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.deleteRecord(item);
    }
}
