/*
 * Dialog button handler that dismisses its dialog for any button, holding a reference to the note
 * activity that created it.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final BookNoteActivity host;

    DialogDismissListener(
           final BookNoteActivity host
    ) {
        super();
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
