package com.tormelin.browser.compressfile;

/** Opens a book archive by its path. */
public class CompressFileFactory {

    public static CompressArchive create(String path) {
        // Any path, whatever its ending, is opened as a zip.
        return new ZipCompressFile(path);
    }
}
