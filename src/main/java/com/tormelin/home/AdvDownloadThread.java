package com.tormelin.home;

import com.tormelin.download.DownloadManager2;
import com.tormelin.download.DownloadUtils;

/**
 * Downloads to a timestamped temp name, renames it to the base name on success, and tries once
 * more on failure.
 */
class AdvDownloadThread extends Thread {
    final PandaPlugin owner;
    private final String baseName;
    private final String url;

    AdvDownloadThread(PandaPlugin pandaPlugin, String str, String str2) {
        super();
        this.owner = pandaPlugin;
        this.baseName = str;
        this.url = str2;
    }

    @Override
    public void run() {
        super.run();
        // The old file is deleted before downloading, so after two failures no file is left.
        owner.deleteFile(this.baseName);
        String str = this.baseName + "." + System.currentTimeMillis();
        if (DownloadManager2.create(DownloadUtils.DownloadType.get).downloadFile(this.url, str, false, -1).getResultCode() != 0) {
            owner.deleteFile(str);
            if (DownloadManager2.create(DownloadUtils.DownloadType.get).downloadFile(this.url, str, false, -1).getResultCode() != 0) {
                owner.deleteFile(str);
            } else {
                owner.renameFile(str, this.baseName);
            }
        } else {
            owner.renameFile(str, this.baseName);
        }
    }
}
