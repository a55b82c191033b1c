/*
 * Runs the owning preload thread's loadChapter(true) on the UI thread, printing any exception so
 * it does not escape into the UI thread.
 */
package com.tormelin.bookread.text;

class ChapterPreloadRunnable implements Runnable {
    final ChapterPreloadThread owner;

    ChapterPreloadRunnable(ChapterPreloadThread chapterPreloadThread) {
        this.owner = chapterPreloadThread;
    }

    @Override
    public void run() {
        try {
            this.owner.loadChapter(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
