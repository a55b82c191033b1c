/*
 * Dialog button listener that dismisses its dialog; the stored BookNoteActivity is not used by
 * onClick.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final BookNoteActivity owner;

    DismissClickListener(BookNoteActivity ownerArg) {
        owner = ownerArg;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
