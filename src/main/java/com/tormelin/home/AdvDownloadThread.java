/*
 * Downloads a file on a background thread under a time-stamped temporary name and renames it to
 * the base name only after a download succeeds, with one retry; PandaPlugin's deleteFile and
 * renameFile do the file work.
 */
package com.tormelin.home;

import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;

class AdvDownloadThread extends Thread {
    final PandaPlugin owner;
    private final String baseName;
    private final String url;

    AdvDownloadThread(PandaPlugin owner, String baseName, String url) {
        super();
        this.owner = owner;
        this.baseName = baseName;
        this.url = url;
    }

    @Override
    public void run() {
        super.run();
        // The old file is removed before any download, so if both attempts fail no file with the
        // base name remains.
        owner.deleteFile(this.baseName);
        String tempName = this.baseName + "." + System.currentTimeMillis();
        // Result code 0 counts as success; any other code deletes the partial temporary file and
        // tries one more time.
        if (DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(this.url, tempName, false, -1).getResultCode() != 0) {
            owner.deleteFile(tempName);
            if (DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(this.url, tempName, false, -1).getResultCode() != 0) {
                owner.deleteFile(tempName);
            } else {
                owner.renameFile(tempName, this.baseName);
            }
        } else {
            owner.renameFile(tempName, this.baseName);
        }
    }
}
