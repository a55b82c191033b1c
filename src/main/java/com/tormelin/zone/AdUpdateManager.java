/*
 * Keeps a downloaded ad package current. parseUpdateConfig reads an update response and starts an
 * asynchronous download of the zip to AdView.zipFilePath. AdDownloadCallback then calls
 * applyUpdate, which empties AdView.adDirectory, checks every entry path, extracts the zip, and
 * records the version and update time. A static loading flag is shared with AdDownloadCallback and
 * AdUpdateTask: markLoading sets it, and failures clear it. A single Timer, guarded by
 * synchronized methods, runs AdUpdateTask once after updateInterval; startTimer cancels any
 * earlier timer first, so at most one is active.
 */
package com.tormelin.zone;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.ndb.view.AdView;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.storage.StorageFile;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.file.FileBytesReader;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdUpdateManager {
    /**
     * Cleared only on the failure paths shown here: a download error, or an exception during
     * extraction.
     */
    static boolean loading;

    private static Timer updateTimer;
    // ms
    private static long updateInterval = 24 * 60 * 60 * 1000;

    /**
     * Saved only after extraction succeeds, so a failed update leaves the stored version
     * unchanged.
     */
    private static String adVersion;

    /**
     * Synchronized with the timer methods so the timer thread and callers do not race; calling it
     * while already loading changes nothing.
     */
    public static synchronized void markLoading() {
        if (!loading) {
            loading = true;
        }
    }

    public static synchronized void cancelUpdates() {
        cancelTimer();
    }

    private static void parseUpdateConfig(Document doc) {
        if (doc != null) {
            Element docElement = doc.getDocumentElement();
            String code = XmlHelper.getChildText(docElement, "resultState/code");
            // Only result code "0" starts a download; any other code, or a missing code, leaves
            // all state unchanged.
            if ("0".equals(code)) {
                adVersion = XmlHelper.getChildText(docElement, "data/version");
                String file = XmlHelper.getChildText(docElement, "data/files");
                DownloadHelper.create(DownloadUtils.DownloadType.get)
                        .downloadFileAsync(file, AdView.zipFilePath, new AdDownloadCallback(), -1);
            }
        }
    }

    static void applyUpdate(int type) {
        // Only type 0 counts as success; other values do nothing and leave the loading flag as it
        // is.
        if (type == 0) {
            try {
                // Uses the path the storage layer resolves for the ad directory if it exists,
                // otherwise the raw AdView.adDirectory.
                StorageFile entry = FileStorage.resolve(AdView.adDirectory, 0L);
                String directory = null;
                if (entry.exists()) {
                    directory = entry.getPath();
                }
                if (directory == null)
                    directory = AdView.adDirectory;

                // Old files go first, so files that are not in the new package do not remain.
                FileBytesReader.deleteDirectory(new File(directory));

                entry = FileStorage.resolve(AdView.zipFilePath, 0L);
                String path = null;
                if (entry.exists()) {
                    path = entry.getPath();
                }

                // Runs before extraction; a rejected entry throws into the catch, leaving the ad
                // directory emptied and not refilled. If the zip was not found, path is null and
                // opening it throws into the same catch.
                checkZipEntries(path, AdView.adDirectory);

                ZipCompressFile compressFile = new ZipCompressFile(path);
                compressFile.extractAll(AdView.adDirectory, true);
                AdView.AdConfig.saveVersion(ApplicationInit.appContext, adVersion);
                AdView.AdConfig.saveUpdateTime(ApplicationInit.appContext, System.currentTimeMillis());

                // The zip is removed only after version and time are saved; on any failure it
                // stays on disk.
                new File(path).delete();
            } catch (Exception e) {
                loading = false;
                Logger.e(e);
            }
        }
    }

    private static void checkZipEntries(String zipPath, String directory) throws IOException {
        // Canonical paths resolve ".." segments, so with base /data/ad an entry "../x" becomes
        // /data/x and is rejected.
        File base = new File(directory).getCanonicalFile();
        // The trailing separator stops a sibling such as /data/ad2 from passing the prefix test
        // against /data/ad.
        String basePath = base.getPath() + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
                // An entry resolving to base itself, such as "./", is allowed.
                if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
                    throw new IOException("Zip entry outside of target directory: " + target.getPath());
                }
            }
        } finally {
            // Closed in finally so the file handle is released even when an entry is rejected.
            zip.close();
        }
    }

    private static synchronized void startTimer() {
        cancelTimer();

        updateTimer = new Timer("ad_manager");
        // One-shot: the task runs once after 24*60*60*1000 = 86,400,000 ms and does not repeat.
        updateTimer.schedule(new AdUpdateTask(), updateInterval);
    }

    public static synchronized void cancelTimer() {
        if (updateTimer != null) {
            // Nulling the field lets cancel and restart be called any number of times.
            updateTimer.cancel();
            updateTimer = null;
        }
    }
}
