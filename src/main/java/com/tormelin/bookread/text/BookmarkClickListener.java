/*
 * Toggles a bookmark on the page the reader shows. An existing bookmark is deleted with a toast.
 * Otherwise a new one is built from a page preview, the start offset and the read progress, and
 * the activity is notified when adding succeeds.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.EventTracker;
import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class BookmarkClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    BookmarkClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onClick(View view) {
        String preview;
        EventTracker.trackEventWithLabel(this.activity, "20001", "文本阅读_书签");
        if (this.activity.hasBookmark()) {
            // When deletion fails, no toast is shown and the activity is not notified.
            if (this.activity.deleteBookmark()) {
                ToastUtil.show(R.string.textBrowser_label_deleteSuccess, Gravity.CENTER, Toast.LENGTH_SHORT);
                this.activity.onBookmarkDeleted();
                return;
            }
            return;
        }
        // Turn mode 1 takes the page title as the preview; mode 0 and any other mode take the
        // current preview.
        switch (this.activity.settingContent.getTurnMode()) {
            case 0:
                preview = this.activity.readerView.getCurrentPreview();
                break;
            case 1:
                preview = this.activity.readerView.getPageTitlePreview();
                break;
            default:
                preview = this.activity.readerView.getCurrentPreview();
                break;
        }
        this.activity.bookmarkPosition = (int) this.activity.readerView.getPageStartPos();
        // Trimming and replacing line breaks with spaces turns a multi-line preview into one line
        // of summary text.
        String summary = preview.trim().replace('\n', ' ');
        // The stored offset is the page start in turn mode 0 and the first page's start in every
        // other mode, while bookmarkPosition above always takes the page start.
        long offset = this.activity.settingContent.getTurnMode() == 0 ? this.activity.readerView.getPageStartPos() : this.activity.readerView.getFirstPageStartPos();
        float percent = this.activity.readerView.getReadProgress();
        if (this.activity.addBookmark(summary, offset, percent, this.activity.settingContent.getTurnMode() == 0 ? this.activity.readerView.getPageLineIndex() : this.activity.readerView.getPageLineIndex())) {
            this.activity.onBookmarkAdded();
        }
    }
}
