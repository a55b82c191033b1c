/*
 * Builds and starts one chapter-fetch task from the reader activity's fields, choosing the task by
 * mode. Mode 0 starts a free-chapter task directly, mode 2 a paid-chapter task, and any other mode
 * a trial-chapter task. The last two are handed to the activity's startDownloadTask together with
 * the mode. Every setting is read from owner.activity when run executes, not when the task is
 * built. Any exception while building or starting is logged and swallowed, so the caller gets no
 * signal of failure.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.chapterbuy.FreeChapterTask;
import com.tormelin.zone.chapterbuy.PaidChapterTask;
import com.tormelin.zone.chapterbuy.TrialChapterTask;

class ChapterLoadTask implements Runnable {
    final ChapterActionListener owner;
    private final int mode;
    private final ROChapterActivity.ChapterBuyArgs chapter;
    private final String chapterUrl;

    ChapterLoadTask(ChapterActionListener owner, int mode,
                            ROChapterActivity.ChapterBuyArgs chapter, String chapterUrl) {
        this.owner      = owner;
        this.mode       = mode;
        this.chapter    = chapter;
        this.chapterUrl = chapterUrl;
    }

    @Override
    public void run() {
        try {
            if (this.mode == 0) {
                // The free task reports to downloadListenerA and is started here rather than
                // through startDownloadTask, and it gets no range.
                FreeChapterTask task = new FreeChapterTask(this.owner.activity.bookId, this.owner.activity.bookName);
                task.setActivity(this.owner.activity);
                task.setAuth(this.owner.activity.chaptersUrl, this.owner.activity.siteId, this.owner.activity.chapterUrl);
                task.setCallback(this.owner.activity.downloadListenerA);
                task.prepareChapters(this.owner.activity.chapterCache, this.owner.activity.pendingTag);
                task.start();
            } else if (this.mode == 2) {
                PaidChapterTask task = new PaidChapterTask(this.owner.activity.bookId, this.owner.activity.bookName);
                task.setActivity(this.owner.activity);
                task.setAuth(this.owner.activity.chaptersUrl, this.owner.activity.siteId, this.owner.activity.chapterUrl);
                // The page index comes from the activity's downloader, or is 0 when no downloader
                // is set.
                task.setRange(this.owner.activity.startOffset, this.owner.activity.startChapter,
                              this.owner.activity.chapterCount,
                              this.owner.activity.downloader != null ? this.owner.activity.downloader.getPageIndex() : 0);
                // currentIndex receives the mode value itself, which is 2 in this branch.
                task.currentIndex = this.mode;
                task.setCallback(this.owner.activity.downloadListenerB);
                task.prepareChapters(this.owner.activity.chapterCache, this.owner.activity.pendingTag);
                this.owner.activity.startDownloadTask(task, this.mode);
            } else {
                ROChapterActivity.ChapterBuyArgs pending = this.chapter;
                // A TROChapterActivity with no pending arguments, at offset 0 and chapter 1, is
                // given a ChapterBuyArgs(1, 0, true). That makes every pending-argument choice
                // below take the pending side.
                if (this.owner.activity instanceof TROChapterActivity && pending == null
                        && this.owner.activity.startOffset == 0 && this.owner.activity.startChapter == 1) {
                    pending = new ROChapterActivity.ChapterBuyArgs(1, 0, true);
                }
                TrialChapterTask task = new TrialChapterTask(this.owner.activity.bookId, this.owner.activity.bookName);
                task.setActivity(this.owner.activity);
                // Duplicates are skipped only when pending arguments exist and have autoPurchase
                // set.
                task.setSkipDuplicate(pending != null && pending.autoPurchase);
                task.setUrl(this.chapterUrl);
                task.setAuth(this.owner.activity.chaptersUrl, this.owner.activity.siteId, this.owner.activity.chapterUrl);
                // With pending arguments, their start position and chapter index replace the
                // activity's offset and chapter. The chapter count and the page index always come
                // from the activity.
                task.setRange(pending != null ? pending.startPosition : this.owner.activity.startOffset,
                              pending != null ? pending.chapterIndex : this.owner.activity.startChapter,
                              this.owner.activity.chapterCount,
                              this.owner.activity.downloader != null ? this.owner.activity.downloader.getPageIndex() : 0);
                task.currentIndex = this.mode;
                task.setCallback(this.owner.activity.downloadListenerB);
                // With pending arguments, the chapters come from activity.chapters and the tag
                // from the downloader's caption. Otherwise they come from chapterCache and
                // pendingTag, as in the other modes.
                task.prepareChapters(pending != null ? this.owner.activity.chapters : this.owner.activity.chapterCache,
                                     pending != null ? this.owner.activity.downloader.getCaption() : this.owner.activity.pendingTag);
                this.owner.activity.startDownloadTask(task, this.mode);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
