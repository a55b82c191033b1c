/*
 * Runs when the note color dialog is cancelled, whether by back press or by
 * NoteColorDismissListener: it ends note editing, clears the current item and clears the popup
 * flag, leaving the color unchanged.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.ApplicationInit;
import com.tormelin.favorite.data.FavoriteRange;

class NoteColorCancelListener implements DialogInterface.OnCancelListener {
    final NoteColorClickListener colorMenuListener;

    NoteColorCancelListener(NoteColorClickListener colorMenuListener) {
        this.colorMenuListener = colorMenuListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        colorMenuListener.handler.activity.readerView.setNoteEditing(false);
        // Clearing the shared current item here matches the cleanup in NoteColorSelectListener.
        ApplicationInit.setCurrentItem((FavoriteRange) null);
        dialog.dismiss();
        colorMenuListener.handler.activity.readerView.setPopWndShowing(false);
        System.gc();
    }
}
