/*
 * Applies a color picked in the note color dialog. The item index is the color value: it is stored
 * on the current note, persisted through updateNoteColor and kept as the note color in
 * settingContent. Then editing state is cleared and notes are reloaded for redraw.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.ApplicationInit;
import com.tormelin.favorite.data.FavoriteRange;

class NoteColorSelectListener implements DialogInterface.OnClickListener {
    final NoteColorClickListener colorMenuListener;
    NoteColorSelectListener(NoteColorClickListener colorMenuListener){
        this.colorMenuListener = colorMenuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoriteRange item = colorMenuListener.handler.activity.readerView.getCurNoteBean();
        if (item != null) {
            // For example, picking the third entry stores color 2 on the note.
            item.setColor(which);
            TextViewerActivity.updateNoteColor(colorMenuListener.handler.activity, item);
        }
        // The setting is updated even when there is no current note.
        colorMenuListener.handler.activity.settingContent.setNoteColor(which);
        colorMenuListener.handler.activity.readerView.setNoteEditing(false);
        ApplicationInit.setCurrentItem((FavoriteRange) null);
        // Notes are reloaded after the change so that the page draws with the new color.
        colorMenuListener.handler.activity.readerView.setBookNotes(colorMenuListener.handler.activity.chapterIndex,
                colorMenuListener.handler.activity.bookId);
        colorMenuListener.handler.activity.readerView.invalidate();
        colorMenuListener.handler.activity.readerView.invalidate();
        dialog.dismiss();
        // Clears the popup flag that the edit-note popup set when it opened.
        colorMenuListener.handler.activity.readerView.setPopWndShowing(false);
        System.gc();
    }
}
