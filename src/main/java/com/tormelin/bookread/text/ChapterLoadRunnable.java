/*
 * Runs the owning thread's loadChapter(true), the variant that hands loadHandler and a prepared
 * ChapterContent to fetchChapter.
 */
package com.tormelin.bookread.text;

class ChapterLoadRunnable implements Runnable {
    final ChapterLoadThread owner;

    ChapterLoadRunnable(ChapterLoadThread chapterLoadThread) {
        this.owner = chapterLoadThread;
    }

    @Override
    public void run() {
        this.owner.loadChapter(true);
    }
}
