package com.tormelin.bookread.text;

import android.view.View;

/**
 * Saves the current selection as a note and leaves note mode.
 */
class NoteAddClickListener implements View.OnClickListener {
    final TextViewerMessageHandler handler;

    NoteAddClickListener(TextViewerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.addNoteFromSelection();
        handler.activity.pageView.setNoting(false);
        handler.activity.pageView.clearNoteState();
        // The note list is refreshed after adding, so the new note is drawn.
        handler.activity.pageView.setBookNotes(handler.activity.noteList, handler.activity.noteFilter);
        handler.activity.pageView.redraw();
        handler.activity.pageView.invalidate();
        handler.activity.addNotePopup.dismiss();
        System.gc();
    }
}
