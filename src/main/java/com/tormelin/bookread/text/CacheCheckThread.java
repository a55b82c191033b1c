/*
 * Checks on a background thread whether the chapter at preloadIndex is cached, and posts its path
 * to loadHandler as message 9, the same code ChapterPreloadThread uses for a path.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.database.BookDatabase;

class CacheCheckThread extends Thread {
    final TextViewerActivity activity;

    CacheCheckThread(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void run() {
        int cation = BookDatabase.getInstance().getChapterCount(this.activity.siteId, this.activity.bookId);
        // An index past the database chapter count is stepped back and loading stops; only the
        // other branch clears preloadFlag.
        if (this.activity.preloadIndex > cation) {
            this.activity.preloadIndex--;
            this.activity.readerView.stopLoading();
        } else {
            String filePath = this.activity.getCachedChapterPath();
            // When no cached file is found, preloadIndex is also stepped back by one.
            if (TextUtils.isEmpty(filePath)) {
                this.activity.preloadIndex--;
            } else {
                ChapterContent notifyData = new ChapterContent();
                notifyData.init();
                notifyData.setFilePath(filePath);
                this.activity.loadHandler.sendMessage(this.activity.loadHandler.obtainMessage(9, notifyData));
            }
            if (this.activity.preloadFlag != null) {
                this.activity.preloadFlag.compareAndSet(true, false);
            }
        }
    }
}
