/*
 * Negative button of the per-record operation-menu dialog built by handleAction; a tap calls the
 * owning fragment's onStart.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class ReloadCancelListener implements DialogInterface.OnClickListener {
    final HistoryFragment owner;

    ReloadCancelListener(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.onStart();
    }
}
