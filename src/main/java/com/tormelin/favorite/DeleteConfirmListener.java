package com.tormelin.favorite;

import android.content.DialogInterface;

import com.tormelin.favorite.data.FavoriteItem2;

/**
 * Deletes the chosen record after confirmation; deleteRecord refreshes the list.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;
    private final FavoriteItem2 item;

    DeleteConfirmListener(HistoryFragment owner, FavoriteItem2 item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.deleteRecord(item);
    }
}
