/*
 * Handles the chapter buy button: when ChapterBuyHelper says the order should be confirmed it
 * shows dialog 460, otherwise it buys the chapter at once.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.zone.chapterbuy.ChapterBuyHelper;

class ActionClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ActionClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onClick(View view) {
        if (ChapterBuyHelper.shouldConfirmOrder()) {
            this.activity.showDialog(460);
        } else {
            this.activity.buyChapter();
        }
    }
}
