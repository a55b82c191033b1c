/*
 * Dialog button listener that calls onStart on the owning BookNoteActivity; it does not dismiss or
 * cancel the dialog itself.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {
    final BookNoteActivity owner;

    RefreshClickListener(BookNoteActivity ownerArg) {
        owner = ownerArg;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.onStart();
    }
}
