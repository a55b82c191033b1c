/*
 * Dialog button handler that dismisses its dialog whatever button index is passed, keeping the
 * note activity it was built with.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
    final BookNoteActivity host;

    DialogCloseListener(
            final BookNoteActivity host
    ) {
        super();
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
