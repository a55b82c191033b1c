/*
 * Connects the jump seek bar to the reader. Dragging shows the percent, and starting a drag
 * records the current position in the page history. Releasing the bar jumps to the chosen fraction
 * and posts message 3326 to seekHandler 300 ms later.
 */
package com.tormelin.bookread.text;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextViewerActivity activity;

    ProgressSeekListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar counts tenths of a percent: progress 505 shows "50.50%", and onStopTrackingTouch
        // divides the same value by 1000 to get 0.505.
        this.activity.percentText.setText(new StringBuilder(String.valueOf(((float) seekBar.getProgress()) / 10.0f)).append("0").append("%").toString());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.activity.readerView != null && this.activity.readerView.getTextStyle() != null) {
            PageHistory history = this.activity.readerView.getTextStyle();
            // A position is pushed only when the history is empty or has forward entries.
            if (history.isEmpty() || history.hasForward()) {
                ChapterPosition chapterPosition = new ChapterPosition();
                this.activity.fillPosition(chapterPosition);
                history.push(chapterPosition);
                this.activity.updateHistoryButtons();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.jumpToPercent(((float) seekBar.getProgress()) / 1000.0f);
        if (this.activity.readerView != null && this.activity.readerView.getTextStyle() != null) {
            this.activity.seekHandler.sendEmptyMessageDelayed(3326, 300);
        }
    }
}
