package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * The Cancel button only closes the dialog. Editing state is reset by the cancel listener, if
 * dismissing fires it.
 */
class NoteColorDismissListener implements DialogInterface.OnClickListener {
    final NoteColorClickListener colorMenuListener;

    NoteColorDismissListener(NoteColorClickListener colorMenuListener) {
        this.colorMenuListener = colorMenuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
