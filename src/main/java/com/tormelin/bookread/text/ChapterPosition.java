package com.tormelin.bookread.text;

/** A place in a book, kept in the page history: the chapter and the file position. */
public class ChapterPosition {
    public int chapterIndex;
    /**
     * A long, so file positions beyond Integer.MAX_VALUE still fit.
     */
    public long offset;

    public long getOffset() {
        return offset;
    }
}
