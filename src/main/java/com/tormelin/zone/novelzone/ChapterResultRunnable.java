/*
 * Runs on the UI thread after a chapter task ends and marks the activity as awaiting a tap. It
 * then opens the chapter that a successful trial task reached, or reloads the current chapter for
 * any other outcome.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterbuy.ChapterAdvancer;
import com.tormelin.zone.chapterbuy.TrialChapterTask;

class ChapterResultRunnable implements Runnable {
    final ChapterLoadCallback parent;
    private final boolean success;
    private final ChapterAdvancer result;

    ChapterResultRunnable(ChapterLoadCallback parent, boolean success, ChapterAdvancer result) {
        this.parent  = parent;
        this.success = success;
        this.result  = result;
    }

    @Override
    public void run() {
        this.parent.activity.awaitingTap = true;
        if (this.success && this.result != null && this.result instanceof TrialChapterTask) {
            this.parent.activity.openChapterAt(((TrialChapterTask) this.result).getChapterIndex());
        } else {
            this.parent.activity.retryLoadCurrent();
        }
    }
}
