/*
 * Accepts zip entries whose name the viewer activity matches against the text ending array alone.
 * Unlike TextFileFilter, it does not lower-case the name here and it leaves out HTML endings.
 */
package com.tormelin.bookread.text;

import java.util.zip.ZipEntry;

import com.tormelin.helper.filter.MessageFilter;
import com.fenlevel.pandreader.R;

class TextFileMatcher implements MessageFilter {

    final ViewerActivity activity;

    TextFileMatcher(ViewerActivity owner) {
        activity = owner;
    }

    @Override
    public boolean matches(ZipEntry msg) {

        final String fileName = msg.getName();
        boolean isTXTFile = activity.matchesFileEnding(fileName,
                R.array.fileEndingText);
        return isTXTFile;
    }

}
