/*
 * Loads the chapter at the activity's chapterIndex on a background thread and reports the outcome
 * to loadHandler as a message code. run first tries the chapter file recorded in BookDatabase.
 * Only when that row or file is missing does it fall back to loadChapter, which asks the activity
 * to fetch the chapter and then branches on the type of the returned ChapterDownloadInfo. Every
 * outcome except a database hit or a result of type 6 steps chapterIndex back by one. The thread
 * also writes siteId, chapterType and bookUrl on the shared activity.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.style.ZoneConfigManager;

import java.io.File;

class ChapterLoadThread extends Thread {
    final TextViewerActivity activity;
    /**
     * Load options copied into each ChapterContent sent to loadHandler; isAsync and needsCheck go
     * only to fetchChapter.
     */
    private final boolean reloadFlag;
    private final int offset;
    private final boolean fromCache;
    private final boolean isAsync;
    private final boolean needsCheck;

    ChapterLoadThread(TextViewerActivity activity, boolean reload, int offset, boolean fromCache, boolean isAsync, boolean needsCheck) {
        this.activity = activity;
        this.reloadFlag = reload;
        this.offset = offset;
        this.fromCache = fromCache;
        this.isAsync = isAsync;
        this.needsCheck = needsCheck;
    }

    @Override
    public void run() {
        try {
            // Column 0 holds the chapter file path; columns 10, 12 and 14 feed siteId, chapterType
            // and bookUrl, and they are read only when that file still exists on disk.
            Cursor cursor = BookDatabase.getInstance().queryChapter(this.activity.bookId, this.activity.chapterIndex);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String filePath = cursor.getString(0);
                if (new File(filePath).exists()) {
                    this.activity.siteId = cursor.getString(10);
                    this.activity.chapterType = cursor.getInt(12);
                    this.activity.bookUrl = cursor.getString(14);
                    ChapterContent notifyData = new ChapterContent();
                    notifyData.init();
                    notifyData.setFilePath(filePath);
                    notifyData.setReload(this.reloadFlag);
                    notifyData.setOffset(this.offset);
                    notifyData.setFromCache(this.fromCache);
                    // Message 1 carries the local file path together with the reload, offset and
                    // cache options.
                    this.activity.loadHandler.sendMessage(this.activity.loadHandler.obtainMessage(1, notifyData));
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Schedules message 4 on mainHandler 500 ms ahead while the reader is not in
            // SCROLL_DONE; loadChapter removes message 4 once fetching returns, so it arrives only
            // when the fetch takes longer than that.
            if (!(this.activity.readerView == null || this.activity.readerView.getDrawState() == TextDraw.SCROLL_DONE)) {
                this.activity.mainHandler.sendMessageDelayed(Message.obtain(this.activity.mainHandler, 4, Integer.valueOf(1)), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This point is reached after a database miss or an exception; when matchesAwValue holds
        // for this book and site, the fetch moves to the UI thread through ChapterLoadRunnable
        // with prefix true, otherwise it runs here with prefix false.
        if (AppHelper.matchesAwValue(this.activity.bookId, this.activity.siteId)) {
            this.activity.runOnUiThread(new ChapterLoadRunnable(this));
            return;
        }
        loadChapter(false);
    }

    /**
     * With prefix true the fetch receives loadHandler and a ChapterContent holding the load
     * options; with false it receives nulls, and the waiting indicator is hidden straight after.
     * The fetch result then decides which message loadHandler gets.
     */
    final void loadChapter(boolean prefix) {
        int tempCount;
        ChapterDownloadInfo d;
        if (prefix) {
            ChapterContent notifyData = new ChapterContent();
            notifyData.init();
            notifyData.setReload(this.reloadFlag);
            notifyData.setOffset(this.offset);
            notifyData.setFromCache(this.fromCache);
            d = this.activity.fetchChapter(0, true, this.isAsync, false, this.activity.isAutoBuy(), this.needsCheck, this.activity.loadHandler, notifyData);
        } else {
            d = this.activity.fetchChapter(0, true, this.isAsync, false, this.activity.isAutoBuy(), this.needsCheck, null, null);
            this.activity.hideWaiting();
        }
        if (this.activity.mainHandler != null) {
            this.activity.mainHandler.removeMessages(4);
        }
        // When chapterIndex lies past the known list, chapterList is asked to load block
        // (chapterIndex / 100) + 1 with second argument 1, e.g. index 250 gives 3.
        if (this.activity.chapterList != null && this.activity.chapterIndex > this.activity.chapterList.getChapterTotal() - 1) {
            tempCount = (this.activity.chapterIndex / 100) + 1;
            this.activity.chapterList.loadChaptersIfIdle(tempCount, 1);
            // If the index is still out of range after that load, it steps back, loading stops and
            // message 5 is sent.
            if (this.activity.chapterIndex > this.activity.chapterList.getChapterTotal() - 1) {
                this.activity.chapterIndex--;
                if (this.activity.readerView != null) {
                    this.activity.readerView.stopLoading();
                }
                this.activity.loadHandler.sendEmptyMessage(5);
                return;
            } else if (prefix) {
                ChapterContent notifyData = new ChapterContent();
                notifyData.init();
                notifyData.setReload(this.reloadFlag);
                notifyData.setOffset(this.offset);
                notifyData.setFromCache(this.fromCache);
                d = this.activity.fetchChapter(0, true, this.isAsync, false, this.activity.isAutoBuy(), true, this.activity.loadHandler, notifyData);
            } else {
                d = this.activity.fetchChapter(0, true, this.isAsync, false, this.activity.isAutoBuy(), true, null, null);
            }
        }
        ChapterContent notifyData;
        if (d != null) {
            // Type 6 is the only result type that leaves chapterIndex unchanged.
            switch (d.getType()) {
                case 1:
                    // Type 1 passes the result and load options to WmlDialogPullCallback through
                    // loadZoneConfigDefault on requestHandler; chapterIndex steps back as soon as
                    // that request is started.
                    ZoneConfigManager.loadZoneConfigDefault(this.activity.requestHandler, false, new WmlDialogPullCallback(this, d, this.reloadFlag, this.offset, this.fromCache));
                    this.activity.chapterIndex--;
                    return;
                case 2:
                case 3:
                case 4:
                case 15:
                    this.activity.chapterIndex--;
                    // Message 2 carries the ChapterDownloadInfo itself rather than a
                    // ChapterContent.
                    this.activity.loadHandler.sendMessage(this.activity.loadHandler.obtainMessage(2, d));
                    return;
                case 6:
                    // bookUrl takes the result's file path. A page count of zero or less sends the
                    // source URL as the file path under message 1, the same code as a database
                    // hit; a positive count sends the whole result under message 8.
                    this.activity.bookUrl = d.getFilePath();
                    if (d.getPageCount() <= 0) {
                        notifyData = new ChapterContent();
                        notifyData.init();
                        notifyData.setFilePath(d.getSourceUrl());
                        notifyData.setReload(this.reloadFlag);
                        notifyData.setOffset(this.offset);
                        notifyData.setFromCache(this.fromCache);
                        this.activity.loadHandler.sendMessage(this.activity.loadHandler.obtainMessage(1, notifyData));
                        return;
                    }
                    notifyData = new ChapterContent();
                    notifyData.init();
                    notifyData.setDownloadInfo(d);
                    notifyData.setReload(this.reloadFlag);
                    notifyData.setOffset(this.offset);
                    notifyData.setFromCache(this.fromCache);
                    this.activity.loadHandler.sendMessage(this.activity.loadHandler.obtainMessage(8, notifyData));
                    return;
                case 13:
                    if (d.getType() == 13) {
                        this.activity.chapterIndex--;
                    }
                    notifyData = new ChapterContent();
                    notifyData.init();
                    notifyData.setReload(this.reloadFlag);
                    notifyData.setOffset(this.offset);
                    notifyData.setFromCache(this.fromCache);
                    // Message 4 goes out with state "1" and the load options.
                    notifyData.setState("1");
                    this.activity.loadHandler.sendMessage(this.activity.loadHandler.obtainMessage(4, notifyData));
                    return;
                case 14:
                    this.activity.chapterIndex--;
                    this.activity.loadHandler.sendEmptyMessage(6);
                    return;
                case 16:
                    this.activity.chapterIndex--;
                    // Message 12 is sent 4000 ms later instead of at once.
                    this.activity.loadHandler.sendEmptyMessageDelayed(12, 4000);
                    return;
                default:
                    this.activity.chapterIndex--;
                    this.activity.loadHandler.sendEmptyMessage(3);
                    return;
            }
        }
        // A null result is handled like an unknown type and sends message 3.
        this.activity.chapterIndex--;
        this.activity.loadHandler.sendEmptyMessage(3);
    }
}
