/*
 * Relays chapter-task events to the reader activity. Progress and results become messages on its
 * progressHandler, and loader changes go to its chapterLoader. Each use of either field is
 * null-checked, so an event that arrives while the field is unset is dropped. Completion is posted
 * to the UI thread through ChapterResultRunnable, which picks the next chapter to show.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.zone.chapterbuy.ChapterAdvancer;

class ChapterLoadCallback extends ChapterAdvancer.Callback {
    final ROChapterActivity activity;

    ChapterLoadCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.updateProgress();
    }

    @Override
    public void onResult(ResultMessage result) {
        super.onResult(result);
        if (this.activity.progressHandler != null) {
            this.activity.progressHandler.sendMessage(
                    this.activity.progressHandler.obtainMessage(ROChapterActivity.MSG_PROGRESS_SHOW, result));
        }
    }

    @Override
    public void onChapterDone(ChapterAdvancer task, boolean success, String message) {
        // The callback may arrive on a worker thread, so the follow-up that touches the activity
        // is posted with runOnUiThread.
        this.activity.runOnUiThread(new ChapterResultRunnable(this, success, task));
    }

    @Override
    public void onProgress(int percent, String message) {
        if (this.activity.progressHandler != null) {
            // Removing queued updates first leaves only the newest percentage pending, so a burst
            // of progress events draws once. The percent travels in both int arguments of the
            // message.
            this.activity.progressHandler.removeMessages(ROChapterActivity.MSG_PROGRESS_UPDATE);
            this.activity.progressHandler.sendMessage(
                    this.activity.progressHandler.obtainMessage(ROChapterActivity.MSG_PROGRESS_UPDATE, percent, percent, message));
        }
    }

    @Override
    public void onFailed(String message) {
        this.activity.updateProgress();
        // Only a failure with no message clears the loader's progress flag. A failure with a
        // message leaves the flag as it is.
        if (TextUtils.isEmpty(message) && this.activity.chapterLoader != null) {
            this.activity.chapterLoader.sendProgressFlag(false);
        }
    }

    @Override
    public void onPrepared(int total) {
        super.onPrepared(total);
        if (this.activity.chapterLoader != null) {
            this.activity.chapterLoader.sendProgress(total);
        }
    }

    @Override
    public void onStateChanged(int state) {
        this.activity.updateProgress();
        if (this.activity.progressHandler != null) {
            // The cancel message is sent for every state, replacing any copy still queued.
            this.activity.progressHandler.removeMessages(ROChapterActivity.MSG_PROGRESS_CANCEL);
            this.activity.progressHandler.sendEmptyMessage(ROChapterActivity.MSG_PROGRESS_CANCEL);
        }
        // The progress flag is set only for state 1.
        if (this.activity.chapterLoader != null && state == 1) {
            this.activity.chapterLoader.sendProgressFlag(true);
        }
    }
}
