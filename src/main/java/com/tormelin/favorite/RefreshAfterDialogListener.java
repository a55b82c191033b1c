/*
 * Dialog button handler that, for any button, dismisses the dialog and then has the note activity
 * add a chapter record.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class RefreshAfterDialogListener implements DialogInterface.OnClickListener {
    final BookNoteActivity host;

    RefreshAfterDialogListener(
           final BookNoteActivity host
    ) {
        super();
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.host.addChapterRecord();
    }
}
