/*
 * Fetches the chapter at preloadIndex ahead of reading, on a background thread. A fetched chapter
 * goes to loadHandler as message 9 (a file path) or 10 (the download info); CacheCheckThread also
 * uses 9 for a path. Any other outcome only steps preloadIndex back by one. As in
 * ChapterLoadThread, matchesAwValue decides whether the fetch runs on the UI thread through
 * ChapterPreloadRunnable or on this thread.
 */
package com.tormelin.bookread.text;

import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.helper.AppHelper;

class ChapterPreloadThread extends Thread {
    final TextViewerActivity activity;

    ChapterPreloadThread(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void run() {
        // Preloading goes ahead when the list is not loaded or preloadIndex is at most
        // getChapterTotal(); with 120 chapters, index 120 still proceeds but 121 does not.
        if (this.activity.chapterList == null || this.activity.preloadIndex <= this.activity.chapterList.getChapterTotal()) {
            if (AppHelper.matchesAwValue(this.activity.bookId, this.activity.siteId)) {
                this.activity.runOnUiThread(new ChapterPreloadRunnable(this));
                return;
            }
            try {
                loadChapter(false);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Beyond the list, the index steps back, loading stops and message 5 is sent, as in
        // ChapterLoadThread.
        this.activity.preloadIndex--;
        this.activity.readerView.stopLoading();
        this.activity.loadHandler.sendEmptyMessage(5);
    }

    /**
     * prefix true passes a fresh ChapterContent to requestChapter and false passes null; the
     * boolean arguments are fixed here rather than taken from the caller.
     */
    final void loadChapter(boolean prefix) {
        ChapterDownloadInfo d;
        if (prefix) {
            ChapterContent notifyData = new ChapterContent();
            notifyData.init();
            d = this.activity.requestChapter(0, true, true, false, true, false, notifyData);
        } else {
            d = this.activity.requestChapter(0, true, true, false, true, false, null);
        }
        // Types 1 to 4, 14, 15, 16, any unknown type and a null result all only step preloadIndex
        // back.
        if (d != null) {
            switch (d.getType()) {
                case 1:
                    this.activity.preloadIndex--;
                    break;
                case 2:
                case 3:
                case 4:
                case 15:
                    this.activity.preloadIndex--;
                    break;
                case 6:
                    // bookUrl takes the result's file path. Zero or fewer pages sends the source
                    // URL as a path under message 9; otherwise message 10 carries the whole
                    // result.
                    this.activity.bookUrl = d.getFilePath();
                    ChapterContent notifyData;
                    if (d.getPageCount() <= 0) {
                        notifyData = new ChapterContent();
                        notifyData.init();
                        notifyData.setFilePath(d.getSourceUrl());
                        this.activity.loadHandler.sendMessage(this.activity.loadHandler.obtainMessage(9, notifyData));
                        break;
                    }
                    notifyData = new ChapterContent();
                    notifyData.init();
                    notifyData.setDownloadInfo(d);
                    this.activity.loadHandler.sendMessage(this.activity.loadHandler.obtainMessage(10, notifyData));
                    break;
                case 14:
                    this.activity.preloadIndex--;
                    break;
                case 16:
                    this.activity.preloadIndex--;
                    break;
                default:
                    this.activity.preloadIndex--;
                    break;
            }
        } else {
            this.activity.preloadIndex--;
        }
        if (this.activity.preloadFlag != null) {
            // Clears preloadFlag once the chapter has been asked for, as CacheCheckThread does.
            this.activity.preloadFlag.compareAndSet(true, false);
        }
    }
}
