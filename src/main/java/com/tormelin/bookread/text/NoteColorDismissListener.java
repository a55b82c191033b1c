package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * The Cancel button only closes the dialog. Editing state is reset by the cancel listener, which
 * cancelling fires.
 */
class NoteColorDismissListener implements DialogInterface.OnClickListener {
    final NoteColorClickListener colorMenuListener;

    NoteColorDismissListener(NoteColorClickListener colorMenuListener) {
        this.colorMenuListener = colorMenuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
