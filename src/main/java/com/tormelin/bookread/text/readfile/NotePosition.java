package com.tormelin.bookread.text.readfile;

/** Where the mark of a note is drawn on a page, so that a tap can find the note. */
public class NotePosition {

    private int noteId;
    private int x;
    private int y;

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    /**
     * The point where the note mark is drawn, compared with a tap to find the note.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
