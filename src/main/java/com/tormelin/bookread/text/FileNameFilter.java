/*
 * Filters a directory listing by name alone: a file is accepted only when AppHelper.isThemeLabel
 * returns false for its name.
 */
package com.tormelin.bookread.text;

import java.io.File;
import java.io.FilenameFilter;

import com.tormelin.helper.AppHelper;

class FileNameFilter implements FilenameFilter {
    final TextViewerActivity activity;

    FileNameFilter(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public boolean accept(File dir, String name) {
        return !AppHelper.isThemeLabel(name);
    }
}
