/*
 * Handles a dialog click for one of two actions fixed at construction. Action 457 starts
 * read-aloud playback through the ListenController held on TextViewerActivity, creating it and
 * showing its panel when there is none, and action 458 stops it. After either action,
 * refreshListenState updates the activity; any other action value only dismisses the dialog.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.listen.ListenController;

class ActionDialogListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;
    private final int action;

    ActionDialogListener(TextViewerActivity to, int action) {
        this.activity = to;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 457:
                // prepareListen runs only when a new controller is about to be built, and it runs
                // before construction.
                if (this.activity.listenController == null) {
                    this.activity.prepareListen();
                    this.activity.listenController = new ListenController(this.activity, this.activity.readerView, this.activity.listenCallback, null, null, 0);
                    this.activity.listenController.refreshPlayer(false);
                    this.activity.listenController.showPanel();
                }
                // In turn mode 0 an unaligned offset is cut to a whole number before playback
                // starts, e.g. 123.7 becomes 123.0.
                if (this.activity.settingContent.getTurnMode() == 0 && !this.activity.readerView.isOffsetAligned()) {
                    this.activity.readerView.setOffset((float) ((int) this.activity.readerView.getOffsetY()));
                }
                // When playback cannot start, the controller is released and cleared so the next
                // click builds a fresh one; this early return also skips dialog.dismiss().
                if (!this.activity.listenController.startPlayback(false, false)) {
                    this.activity.listenController.releasePlayer();
                    this.activity.listenController = null;
                    return;
                }
                this.activity.setScreen(0);
                this.activity.refreshListenState();
                break;
            case 458:
                if (this.activity.listenController != null) {
                    this.activity.listenController.stopListening();
                }
                this.activity.refreshListenState();
                break;
        }
        dialog.dismiss();
    }
}
