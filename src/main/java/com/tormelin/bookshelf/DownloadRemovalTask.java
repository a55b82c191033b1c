/*
 * UI-thread step run when a download finishes. It first cancels any drag on every shelf page, then
 * drops the finished download's entry from downloadingList. On the library root it then reloads
 * and redraws the books, and in edit mode also updates the edit buttons.
 */
package com.tormelin.bookshelf;

import com.tormelin.download.DownloadData;
import com.tormelin.payment.PaymentTask;

class DownloadRemovalTask extends PaymentTask {

    final DownloadProgressListener owner;

    /**
     * Holds the download type passed by onFinished; it is compared with each entry's getType.
     */
    private final int downloadId;
    private final String key;

    DownloadRemovalTask(DownloadProgressListener owner, int downloadId, String key) {
        super();
        this.owner = owner;
        this.downloadId = downloadId;
        this.key = key;
    }

    @Override
    public void run() {
        for (int i = 0; i < owner.activity.pagerAdapter.getPageCount(); ++i) {
            if (owner.activity.pagerAdapter.getPageView(i) != null &&
                    owner.activity.pagerAdapter.getPageView(i) instanceof BookShelfTableLayout) {
                ((BookShelfTableLayout) owner.activity.pagerAdapter.getPageView(i)).resetDrag();
            }
        }
        if (owner.activity.downloadingList == null) {
            return;
        }
        int count = owner.activity.downloadingList.size();
        // The count is read once; every path breaks right after the removal, so only the first
        // match is removed and the loop never reads past the shortened list.
        for (int index = 0; index < count; ++index) {
            DownloadData data = owner.activity.downloadingList.get(index);
            if (data.getType() == downloadId && data.getCover().equals(key)) {
                owner.activity.downloadingList.remove(index);
                if (!owner.activity.isLibRoot) {
                    break;
                }
                owner.activity.reloadBooks();
                owner.activity.refreshCurrentPage();
                if (!owner.activity.editMode) {
                    break;
                }
                owner.activity.updateEditButtons();
                break;
            }
        }
    }
}
