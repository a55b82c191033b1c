/*
 * Delete button of the edit-note popup: it removes the current note from the book database, ends
 * editing, reloads the chapter's notes for redraw, then closes the popup and clears its flag.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;

class NoteDeleteClickListener implements View.OnClickListener {
    final TextViewerMessageHandler handler;

    NoteDeleteClickListener(TextViewerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        BookDataStore cdb = BookDatabase.getInstance();
        try {
            // With no current note, this line throws; the exception is logged like any other
            // delete failure, and the cleanup below still runs.
            cdb.deleteNote(handler.activity.readerView.getCurNoteBean().getNoteId());
        } catch (Exception e) {
            Logger.e(e);
        }
        // The cleanup runs whether or not the delete succeeded, so the popup closes either way.
        handler.activity.readerView.setNoteEditing(false);
        handler.activity.readerView.setBookNotes(handler.activity.chapterIndex, handler.activity.bookId);
        handler.activity.readerView.invalidate();
        handler.activity.readerView.invalidate();
        handler.activity.editNotePopup.dismiss();
        handler.activity.readerView.setPopWndShowing(false);
        System.gc();
    }
}
