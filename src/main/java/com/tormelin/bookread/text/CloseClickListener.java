/*
 * Closes the text viewer. External opens, .chm and .epub files, and intents with the "ro" extra
 * set to true just finish. Every other close first records event 39 when currentOffset still
 * equals initialOffset, and event 41 when the reading position has moved.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;

class CloseClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    CloseClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.isExternalOpen()) {
            this.activity.finish();
        } else if (this.activity.isFileType(".chm")) {
            this.activity.finish();
        } else if (this.activity.isFileType(".epub")) {
            this.activity.finish();
        } else if (this.activity.getIntent().getBooleanExtra("ro", false)) {
            this.activity.finish();
        } else {
            if (this.activity.initialOffset == this.activity.currentOffset) {
                AppHelper.trackEvent(39, 0);
            } else {
                AppHelper.trackEvent(41, 0);
            }
            this.activity.finish();
        }
    }
}
