package com.tormelin.browser.compressfile;

import java.util.ArrayList;

/** A book archive: its entries, and taking one out to a file. */
public abstract class CompressArchive {

    /**
     * The archive's file path, as given; subclasses open the archive from it.
     */
    protected String path;

    /**
     * Nothing is opened or checked here. A bad path shows only when the entries are read.
     */
    public CompressArchive(String path) {
        this.path = path;
    }

    /** takes the entry out under /temp and gives its path; an existing file is kept unless covered */
    public abstract String extractEntry(String entryName, boolean covered);

    /** the names of the entries the reader can show (text, html, images, fonts) */
    public abstract ArrayList<String> getResourceNames();

    public abstract ArrayList<String> getImageNames();

    /** the names of all entries, in archive order; an entry's index is its id */
    public abstract ArrayList<String> getEntryNames();
}
