/*
 * Handles a click on an item inside the buy dialog built by WmlDialogPullCallback: it closes the
 * dialog, clears waiting and resets the paginator, then asks the activity to open that item for
 * the chapter.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.netprotocol.ProtocolData;

class WmlItemClickListener implements View.OnClickListener {
    final WmlDialogPullCallback parent;
    private final ChapterDownloadInfo chapter;

    WmlItemClickListener(WmlDialogPullCallback parent, ChapterDownloadInfo chapter) {
        this.parent = parent;
        this.chapter = chapter;
    }

    @Override
    public void onClick(View v) {
        if (parent.viewer.activity.buyDialog != null) {
            parent.viewer.activity.buyDialog.dismiss();
        }
        parent.viewer.activity.hideWaiting();
        if (parent.viewer.activity.readerView != null) {
            parent.viewer.activity.readerView.setWaiting(false);
            parent.viewer.activity.readerView.resetPaginator();
        }
        // The item travels as the view tag; a tag that is not a MulityWMLInfo, or no tag at all,
        // means the click only closes the dialog.
        Object tag = v.getTag();
        if (tag != null && tag instanceof ProtocolData.MulityWMLInfo) {
            ProtocolData.MulityWMLInfo info = (ProtocolData.MulityWMLInfo) tag;
            parent.viewer.activity.openMulityWml(info, chapter);
        }
    }
}
