/*
 * Shows the reader view's progress on the top and bottom progress views. While the progress panel
 * is visible, it clears the touched flag and shows either the next-chapter button or the progress
 * button. Progress of 1 or more is capped at 0.999 when more content follows: another chapter of a
 * net book, a next entry of an epub or chm file, or another file in a RAR archive. As a result,
 * the full value shows only at the real end.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 阅读进度
 *
 */
class ProgressHandler extends Handler {

    final TextViewerActivity activity;

    ProgressHandler(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.readerView != null) {
            float progress = activity.readerView.getReadProgress();
            // For example, a net book at chapter index 3 of 10 chapters gives 3 < 9, so a progress
            // of 1.0 is shown as 0.999.
            if (progress >= 1) {
                boolean isFinish = true;
                // 如果进度大于等于1，首先判断是否是最后一章，如果不是，最大值是0.999
                if (activity.isNetBook()) {
                    if (activity.chapterList != null
                            && activity.chapterIndex < activity.chapterList.getChapterTotal() - 1) {
                        // 不是最后一章
                        isFinish = false;
                    }
                } else if (activity.isFileType(".epub")) {
                    if (activity.nextChapterEntry != null) {
                        isFinish = false;
                    }
                } else if (activity.isFileType(".chm")) {
                    if (activity.nextChapterEntry != null) {
                        isFinish = false;
                    }
                } else if (activity.sourceBrowser != null && activity.sourceBrowser.equals("RARBrowser")) {
                    if (activity.rarEntries != null && activity.rarEntryIndex < activity.rarEntries.size() - 1) {
                        // 不是最后一个文件
                        isFinish = false;
                    }
                }

                if (!isFinish) {
                    progress = 0.999f;
                }
            }

            if (activity.topProgressView != null) {
                activity.topProgressView.setPercent(progress);
            }

            if (activity.bottomProgressView != null) {
                activity.bottomProgressView.setPercent(progress);
            }

            if (null != activity.progressPanel && activity.progressPanel.getVisibility() == View.VISIBLE) {
                if (activity.progressTouched) {
                    activity.progressTouched = false;
                }
                // The button choice depends on hasNextChapter, not on the capped progress.
                if (activity.hasNextChapter()) {
                    activity.showNextChapterButton();
                } else {
                    activity.showProgressButton();
                }
            }
        }
    }
}
