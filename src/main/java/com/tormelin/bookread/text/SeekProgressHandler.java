/*
 * Handles message 3326, which is posted 300 ms after a seek. It fills a position from the reader,
 * adds it to the page history with pushAndSync and refreshes the history buttons; other message
 * codes are ignored.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class SeekProgressHandler extends Handler {
    final TextViewerActivity activity;

    SeekProgressHandler(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 3326) {
            ChapterPosition chapterPosition = new ChapterPosition();
            this.activity.fillPosition(chapterPosition);
            this.activity.readerView.getTextStyle().pushAndSync(chapterPosition);
            this.activity.updateHistoryButtons();
        }
    }
}
