/*
 * Accepts only regular files whose lower-cased name the viewer activity matches against the text
 * or HTML ending arrays. Directories are rejected, so subfolders never appear in a listing
 * filtered by it.
 */
package com.tormelin.bookread.text;

import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;

class TextFileFilter implements FileFilter {
    final ViewerActivity activity;
    TextFileFilter(ViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File f) {
        boolean result = false;
        if (f.isFile()) {
            String curFile = f.getName().toLowerCase();
            result = activity.matchesFileEnding(curFile, R.array.fileEndingText,
                    R.array.fileEndingHTML);
        }
        return result;
    }

}
