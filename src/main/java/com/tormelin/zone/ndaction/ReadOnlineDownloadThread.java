/*
 * Runs ReadOnlineNdAction.readChapter on a separate thread, using the handler, parameters, book,
 * chapter index and callback captured at construction.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.bookread.book.Book;
import com.tormelin.changdulib.reader.core.ChapterCallback;

class ReadOnlineDownloadThread extends Thread {
    final ReadOnlineNdAction action;

    private final ActionHandler handler;
    private final NdAction.Entity params;
    private final Book book;
    private final int index;
    private final ChapterCallback callback;

    ReadOnlineDownloadThread(ReadOnlineNdAction action, ActionHandler handler, NdAction.Entity params, Book book, int index, ChapterCallback callback) {
        this.action = action;
        this.handler = handler;
        this.params = params;
        this.book = book;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Validity is checked when the thread runs, not when it is created, so the read is skipped
        // if the activity became invalid in between.
        if(!action.isActivityValid()) return;
        action.readChapter(handler, params, book, index, callback);
    }
}
