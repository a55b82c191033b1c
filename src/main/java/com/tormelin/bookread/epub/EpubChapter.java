package com.tormelin.bookread.epub;

import java.io.File;

/** A chapter of an EPUB book, in reading order: its file inside the unpacked book, and its title. */
public class EpubChapter {

    private final String path;
    private String title;

    /**
     * path is relative to the book's folder. Example: OEBPS/ch1.html.
     */
    public EpubChapter(String path) {
        this.path = path;
    }

    /** the chapter's file, relative to the book's cache folder */
    public String getPath() {
        return path;
    }

    /** the title the book's table of contents gives the chapter, else its file's name */
    public String getTitle() {
        // Example: OEBPS/ch1.html without a title gives ch1.html.
        return title != null ? title : new File(path).getName();
    }

    void setTitle(String title) {
        this.title = title;
    }
}
