/*
 * Handles a tap in the operation-menu dialog for one fixed HistoryItem, after dismissing the
 * dialog.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.data.HistoryItem;

class HistoryOperationListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;
    private final HistoryItem item;

    HistoryOperationListener(HistoryFragment owner, HistoryItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which is the tapped entry's index in the list set by handleAction: 0 opens the record,
        // and 1 and 2 map to ACTION_DELETE and ACTION_DELETE_ALL, each of which shows a
        // confirmation dialog. Other indexes do nothing.
        switch (which) {
            case 0:
                owner.openRecord(item);
                break;
            case 1:
                owner.handleAction(0, item);
                break;
            case 2:
                owner.handleAction(1, item);
                break;
        }
    }
}
