package com.tormelin.bookread.text;

import com.tormelin.TextReaderActivity;

/**
 * Base of the book viewers: it knows the file endings of the formats it opens.
 */
public class ViewerActivity extends TextReaderActivity {

    /** hands the viewer to a worker thread */
    static class ViewerHolder {
        final TextViewerActivity activity;

        ViewerHolder(TextViewerActivity activity) {
            this.activity = activity;
        }
    }

    /** whether the name ends with one of the endings in the given string arrays */
    public boolean matchesFileEnding(String name, int... endingArrays) {
        // Each id names a string array resource; endsWith is case-sensitive, so ".TXT" does not
        // match ".txt".
        for (int id : endingArrays) {
            for (String ending : getResources().getStringArray(id)) {
                if (name.endsWith(ending)) {
                    return true;
                }
            }
        }
        // No ids, or no matching ending, gives false.
        return false;
    }
}
