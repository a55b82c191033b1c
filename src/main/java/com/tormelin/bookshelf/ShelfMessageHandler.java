/*
 * Handler for folder navigation messages: code 0 calls removeFolderAndGoUp, code 1 calls
 * navigateUp, and other codes are ignored.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfMessageHandler extends Handler {

    final BookShelfActivity activity;

    ShelfMessageHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // A code 0 message with no object is dropped; a non-null object must be a
                // BookshelfItem or the cast fails.
                if (msg.obj != null) {
                    activity.removeFolderAndGoUp((BookshelfManager.BookshelfItem) msg.obj);
                }
                break;
            case 1:
                activity.navigateUp();
                break;
        }
    }
}
