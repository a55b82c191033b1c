/*
 * Handles chapter-task events for the activity like ChapterLoadCallback, but shows no results:
 * onResult only calls the base class. Completion reloads the current chapter directly on the
 * calling thread instead of posting to the UI thread. Each chapterLoader use is null-checked, so
 * events arriving before it is set leave it alone.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.zone.chapterbuy.ChapterAdvancer;

class SilentLoadCallback extends ChapterAdvancer.Callback {
    final ROChapterActivity activity;

    SilentLoadCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.updateProgress();
    }

    @Override
    public void onProgress(int percent, String message) {
        if (this.activity.progressHandler != null) {
            this.activity.progressHandler.removeMessages(ROChapterActivity.MSG_PROGRESS_UPDATE);
            this.activity.progressHandler.sendMessage(
                    this.activity.progressHandler.obtainMessage(ROChapterActivity.MSG_PROGRESS_UPDATE, percent, percent, message));
        }
    }

    @Override
    public void onFailed(String message) {
        this.activity.updateProgress();
        // Only a failure with no message clears the loader's progress flag.
        if (TextUtils.isEmpty(message) && this.activity.chapterLoader != null) {
            this.activity.chapterLoader.sendProgressFlag(false);
        }
    }

    @Override
    public void onResult(ResultMessage result) {
        super.onResult(result);
    }

    @Override
    public void onChapterDone(ChapterAdvancer task, boolean success, String message) {
        // The success flag and the message are ignored, so every completion reloads the current
        // chapter.
        this.activity.awaitingTap = true;
        this.activity.retryLoadCurrent();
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
        // Unlike ChapterLoadCallback, the progress flag is set for every state and no cancel
        // message is sent to progressHandler.
        this.activity.updateProgress();
        if (this.activity.chapterLoader != null) {
            this.activity.chapterLoader.sendProgressFlag(true);
        }
    }
}
