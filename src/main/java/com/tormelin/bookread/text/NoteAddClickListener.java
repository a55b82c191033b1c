/*
 * Note button of the add-note popup that TextViewerMessageHandler builds for message 100009: it
 * saves the current selection as a note and closes the popup.
 */
package com.tormelin.bookread.text;

import android.view.View;

class NoteAddClickListener implements View.OnClickListener {
    final TextViewerMessageHandler handler;

    NoteAddClickListener(TextViewerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.addNoteFromSelection();
        // Leaves selection mode, then reloads the chapter's notes so the new note appears on the
        // next draw.
        handler.activity.readerView.setNoting(false);
        handler.activity.readerView.clearNoteLayout();
        handler.activity.readerView.setBookNotes(handler.activity.chapterIndex, handler.activity.bookId);
        handler.activity.readerView.invalidate();
        handler.activity.readerView.invalidate();
        handler.activity.addNotePopup.dismiss();
        System.gc();
    }
}
