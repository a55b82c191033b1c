package com.tormelin.bookread.epub;

/** A chapter of an EPUB book, in reading order: its file inside the unpacked book. */
public class EpubChapter {

    private final String path;

    public EpubChapter(String path) {
        this.path = path;
    }

    /** the chapter's file, relative to the book's cache folder */
    public String getPath() {
        return path;
    }
}
