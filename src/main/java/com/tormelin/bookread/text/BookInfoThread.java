/*
 * Resolves the book's ndl file path from an id and a name on a background thread, then opens that
 * file through the activity; an empty path is logged with both values and nothing is opened.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.util.Log;

class BookInfoThread extends Thread {
    final ExitTipListener owner;
    private final String bookId;
    private final String bookName;

    BookInfoThread(ExitTipListener owner, String bookId, String bookName) {
        this.owner = owner;
        this.bookId = bookId;
        this.bookName = bookName;
    }

    @Override
    public void run() {
        try {
            String ndlFilePath = this.owner.activity.getNdlFilePath(this.bookId, this.bookName);
            if (TextUtils.isEmpty(ndlFilePath)) {
                Log.e("DIALOG_ID_EXIT_TIP", "ndlFilePath = null," + this.bookId + "-" + this.bookName);
                return;
            }
            this.owner.activity.openNdlFile(ndlFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
