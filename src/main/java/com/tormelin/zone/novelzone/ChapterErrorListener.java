/*
 * Handles a choice from the chapter download menu for the reader activity. Action 1 opens the
 * given url, and any other action cancels the pending payment and clears the chapter loader's
 * progress flag when a loader exists.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyHelper;
import com.tormelin.zone.chapterbuy.ChapterDownloadMenu;

class ChapterErrorListener implements ChapterDownloadMenu.MenuItemListener {
    final ROChapterActivity activity;

    ChapterErrorListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int action, String url) {
        if (action == 1) {
            AppHelper.openUrl(this.activity, url, true);
        } else {
            ChapterBuyHelper.cancelPayment(true, false);
            if (this.activity.chapterLoader != null) {
                this.activity.chapterLoader.sendProgressFlag(false);
            }
        }
    }
}
