/*
 * Closes any open dialogs and the menu, then moves by chapter: the jumpi_end view goes to the next
 * chapter and any other clicked view goes to the previous one, each call with fixed flag
 * arguments.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.fenlevel.pandreader.R;

class JumpClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    JumpClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.closeDialogs();
        this.activity.hideMenu();
        if (view.getId() == R.id.jumpi_end) {
            this.activity.gotoNextChapter(false, false, 0, true, false);
        } else {
            this.activity.gotoPreviousChapter(true, true, true, false);
        }
    }
}
