/*
 * Handles a click on an item inside the chapter buy dialog: it closes the dialog, clears waiting
 * and resets the paginator, then asks the activity to open that item for the chapter.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.netprotocol.ProtocolData;

class ChapterWmlItemClickListener implements View.OnClickListener {
    final ChapterDialogPullCallback parent;
    private final ChapterDownloadInfo chapter;

    ChapterWmlItemClickListener(ChapterDialogPullCallback parent, ChapterDownloadInfo chapter) {
        this.parent = parent;
        this.chapter = chapter;
    }

    @Override
    public void onClick(View v) {
        if (parent.parent.activity.buyDialog != null) {
            parent.parent.activity.buyDialog.dismiss();
        }
        parent.parent.activity.hideWaiting();
        if (parent.parent.activity.readerView != null) {
            parent.parent.activity.readerView.setWaiting(false);
            parent.parent.activity.readerView.resetPaginator();
        }
        // The item's data travels as the view tag; a click on a view tagged with anything other
        // than a MulityWMLInfo, or with no tag, only closes the dialog.
        Object tag = v.getTag();
        if (tag != null && tag instanceof ProtocolData.MulityWMLInfo) {
            ProtocolData.MulityWMLInfo info = (ProtocolData.MulityWMLInfo) tag;
            parent.parent.activity.openMulityWml(info, chapter);
        }
    }
}
