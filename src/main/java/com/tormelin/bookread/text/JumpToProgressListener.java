/*
 * Moves the reader to the percentage typed into percentInput when the dialog is confirmed. The
 * current position is pushed to the page history first, and the seek bar is set in tenths of a
 * percent. The reader offset is the text length scaled by the percentage. Clicks are ignored while
 * the activity's waiting dialog is showing.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.AppHelper;

import java.io.IOException;

class JumpToProgressListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    JumpToProgressListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!this.activity.getWaiting().isShowing()) {
            String s;
            long location;
            if (!(this.activity.readerView == null || this.activity.readerView.getTextStyle() == null)) {
                PageHistory history = this.activity.readerView.getTextStyle();
                // A position is recorded only when the history is empty or has forward entries.
                if (history.isEmpty() || history.hasForward()) {
                    ChapterPosition position = new ChapterPosition();
                    this.activity.fillPosition(position);
                    history.push(position);
                    this.activity.updateHistoryButtons();
                }
            }
            s = this.activity.percentInput.getText().toString();
            float tProgress = 0.0f;
            // Input that is not a number closes the dialogs, the menu and the keyboard, then
            // returns without dismissing this dialog or sending the history message.
            try {
                tProgress = Float.valueOf(s).floatValue();
            } catch (Exception e) {
                Logger.e(e);
                this.activity.closeDialogs();
                this.activity.hideMenu();
                AppHelper.hideSoftInput(this.activity.percentInput);
                return;
            }
            // Values outside 0 to 100 move nothing but still reach the history message and the
            // dismissal. In range, the seek bar uses tenths, so 37.5 gives 375; when that equals
            // the current progress, only the dialogs and the menu close.
            if (tProgress <= 100.0f && tProgress >= 0.0f) {
                int dialogProgress = Math.round(tProgress * 10.0f);
                if (dialogProgress == this.activity.progressSeekBar.getProgress()) {
                    this.activity.closeDialogs();
                    this.activity.hideMenu();
                } else {
                    if (s != null && s.length() > 0) {
                        this.activity.progressSeekBar.setProgress(dialogProgress);
                        this.activity.mainHandler.sendEmptyMessage(4);
                        if (this.activity.readerView != null) {
                            this.activity.readerView.setWaiting(true);
                        }
                        float per = tProgress / 100.0f;
                        location = 0;
                        try {
                            // The offset is the text length times the fraction, e.g. 200000 at
                            // 37.5% gives 75000; a read failure leaves it at 0, the start of the
                            // text.
                            location = (long) (((float) this.activity.textReader.getLength()) * per);
                        } catch (IOException e2) {
                            Logger.e(e2);
                        }
                        if (this.activity.readerView != null) {
                            this.activity.readerView.setOffset(location, 0, false, true);
                        }
                        Logger.debug("jump to:" + location);
                        this.activity.closeDialogs();
                        this.activity.hideMenu();
                        // Only at exactly 100 is the reader's waiting state cleared here; every
                        // other value leaves it set.
                        if (tProgress == 100.0f && this.activity.readerView != null) {
                            this.activity.readerView.setWaiting(false);
                        }
                    }
                }
            }
            if (!(this.activity.readerView == null || this.activity.readerView.getTextStyle() == null)) {
                // Message 3326 is sent to historyHandler 300 ms later whenever a text style
                // exists.
                this.activity.historyHandler.sendEmptyMessageDelayed(3326, 300);
            }
            AppHelper.hideSoftInput(this.activity.percentInput);
            dialog.dismiss();
        }
    }
}
