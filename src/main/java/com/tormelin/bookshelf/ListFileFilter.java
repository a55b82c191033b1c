/*
 * Accepts files whose lower-cased name ends with one of the extensions in the list_file resource
 * array; it is a plain suffix match, so an entry matches only if it is lower-case.
 */
package com.tormelin.bookshelf;

import com.tormelin.ApplicationInit;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

class ListFileFilter implements FileFilter {

    private String[] extensions;

    public ListFileFilter() {
        extensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);
    }

    public boolean accept(File file) {
        String filename = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (filename.endsWith(extension))
                return true;
        }
        return false;
    }
}
