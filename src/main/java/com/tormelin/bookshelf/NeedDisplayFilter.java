/*
 * Adapts ShelfFileScanner to a FileFilter: a path is accepted only when the scanner classifies it
 * as NeedDisplay, and every other result is rejected.
 */
package com.tormelin.bookshelf;

import java.io.File;
import java.io.FileFilter;

class NeedDisplayFilter implements FileFilter {

    private final ShelfFileScanner shelfFilter;

    NeedDisplayFilter(ShelfFileScanner shelfFilter) {
        this.shelfFilter = shelfFilter;
    }

    @Override
    public boolean accept(File path) {
        ShelfFileScanner.ScanResult result = shelfFilter.classify(path);
        return ShelfFileScanner.ScanResult.NeedDisplay == result;
    }
}
