package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.ApplicationInit;
import com.tormelin.favorite.data.FavoriteRange;

/**
 * Applies the picked colour to the selected note and makes it the default for new notes, then ends
 * note editing.
 */
class NoteColorSelectListener implements DialogInterface.OnClickListener {
    final NoteColorClickListener colorMenuListener;
    NoteColorSelectListener(NoteColorClickListener colorMenuListener){
        this.colorMenuListener = colorMenuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoriteRange item = colorMenuListener.handler.activity.pageView.getSelectedNote();
        if (item != null) {
            item.setColor(which);
            TextViewerActivity.updateNoteColor(colorMenuListener.handler.activity, item);
        }
        // The default note colour is saved even when no note is selected.
        colorMenuListener.handler.activity.settingContent.setNoteColor(which);
        colorMenuListener.handler.activity.pageView.setNoteEditing(false);
        ApplicationInit.setCurrentItem((FavoriteRange) null);
        // The notes are reloaded before redrawing so the page shows the new colour.
        colorMenuListener.handler.activity.pageView.setBookNotes(colorMenuListener.handler.activity.noteList,
                colorMenuListener.handler.activity.noteFilter);
        colorMenuListener.handler.activity.pageView.redraw();
        colorMenuListener.handler.activity.pageView.invalidate();
        dialog.dismiss();
        colorMenuListener.handler.activity.pageView.setPopWndShowing(false);
        System.gc();
    }
}
