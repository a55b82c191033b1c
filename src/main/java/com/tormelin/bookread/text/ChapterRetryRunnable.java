/*
 * When run, retries the chapter load by calling loadChapter(true) on its
 * PreviousChapterLoadThread.
 */
package com.tormelin.bookread.text;

/**
 * 重置加载章节内容任务
 *
 */
class ChapterRetryRunnable implements Runnable {
    final PreviousChapterLoadThread parent;

    ChapterRetryRunnable(PreviousChapterLoadThread parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.loadChapter(true);
    }
}
