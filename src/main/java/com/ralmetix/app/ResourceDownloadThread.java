/*
 * Background thread that makes sure a file exists at the activity's localFilePath, downloading it
 * from downloadUrl into localDirPath when needed. It reports the outcome to the activity's handler
 * as an empty message with code -5 for success or -6 for failure, and keeps the activity's
 * downloading flag set while it runs.
 */
package com.ralmetix.app;

import com.ralmetix.util.DownloadUtil;

import java.io.File;

/**
 * 资源下载线程。
 */
class ResourceDownloadThread extends Thread {
    final iCDPayChooseMoneyUPPayActivity activity;

    ResourceDownloadThread(iCDPayChooseMoneyUPPayActivity icdPayChooseMoneyUPPayActivity) {
        super();
        this.activity = icdPayChooseMoneyUPPayActivity;
    }

    public void run() {
        boolean bResult = true;
        try {
            //本地已有非空文件则不再下载，出错时也按成功处理。
            activity.downloading = true;
            File file = new File(activity.localFilePath);
            // A zero-length file counts as missing and is downloaded again.
            if (file.exists() && file.length() > 0) {
                bResult = true;
            } else {
                File filePath = new File(activity.localDirPath);
                filePath.mkdirs();
                bResult = DownloadUtil.download(activity.downloadUrl, activity.localFilePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bResult) {
            activity.handler.sendEmptyMessage(-5);
        } else {
            activity.handler.sendEmptyMessage(-6);
        }
        activity.downloading = false;
    }
}
