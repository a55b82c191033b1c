/*
 * Loads an online book's chapter at TextViewerActivity.chapterIndex on a background thread;
 * retryChapter steps that index back by one and then starts it. The cached file recorded for the
 * chapter is tried first, and a non-empty one goes to loadHandler as message 1. Failing that, a
 * delayed waiting message is posted on mainHandler, and loadChapter asks the chapter list, maps
 * the returned type to a loadHandler message and moves chapterIndex on for every type except 6.
 * The thread reads and writes the activity's fields directly, with no locking.
 */
package com.tormelin.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.style.ZoneConfigManager;

import java.io.File;

/**
 * 加载异步章节内容
 *
 */
class PreviousChapterLoadThread extends Thread {
    final TextViewerActivity activity;
    /**
     * Copied into every ChapterContent this thread builds, and handed to ChapterDialogPullCallback
     * for the buy dialog.
     */
    private final boolean showFirst;
    /**
     * Passed as fetchChapter's showPaying argument; retryChapter fills it from its own showPaying.
     */
    private final boolean autoScroll;
    /**
     * Passed as fetchChapter's noLogin argument; retryChapter fills it from its own noLogin.
     */
    private final boolean jumpState;

    PreviousChapterLoadThread(TextViewerActivity activity, boolean showFirst, boolean autoScroll, boolean jumpState) {
        this.activity = activity;
        this.showFirst = showFirst;
        this.autoScroll = autoScroll;
        this.jumpState = jumpState;
    }

    @Override
    public void run() {
        // Column 0 holds the cached file path; columns 10, 12 and 14 are read into the activity
        // when the file is usable.
        Cursor c = BookDatabase.getInstance().queryChapter(activity.bookId, activity.chapterIndex);
        // A null or empty cursor skips the cache and goes straight to the network load below.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            final String tmpPath = c.getString(0);
            if (FileStorage.exists(tmpPath)) {
                // resolvePath turns the stored path into the full file path that File and
                // ChapterContent take.
                String data = FileStorage.resolvePath(tmpPath);
                File file = new File(data);
                // An empty cached file counts as missing and is deleted, so the chapter is fetched
                // from the network.
                if (file.length() >= 1) {
                    activity.chapterAddition = c.getString(10);
                    activity.chapterNextPage = c.getInt(12);
                    activity.chapterExtra = c.getString(14);

                    Message msg = new Message();
                    ChapterContent item = new ChapterContent();
                    item.init();
                    item.setShowFirst(showFirst);
                    item.setFilePath(data);
                    // A pending restore mark gives its chapter index as the new content's mark id.
                    if (activity.restoreMark != null) {
                        item.setMarkId(activity.restoreMark.getChapterIndex());
                    }
                    // The restore mark is used once and cleared so later loads do not jump back to
                    // it.
                    activity.restoreMark = null;
                    // 设置msg内容
                    msg.obj = item;
                    msg.what = 1;
                    // Message 1 carries the ChapterContent with its file path; the activity's load
                    // handler opens it from there.
                    activity.loadHandler.sendMessage(msg);
                    // The cursor is closed here because this path returns before the shared close
                    // below.
                    c.close();
                    return;
                } else {
                    file.delete();
                }
            }
        }
        if (c != null) {
            c.close();
        }
        // Unless scrolling is done, posts message 4 with argument 1 after 500 ms while the remote
        // load runs.
        if (activity.readerView != null &&
            activity.readerView.getDrawState() != TextDraw.SCROLL_DONE)
            activity.mainHandler.sendMessageDelayed(
                Message.obtain(activity.mainHandler, 4, Integer.valueOf(1)), 500);
        // On a match the retry runs on the UI thread; otherwise the load continues on this thread.
        if (AppHelper.matchesAwValue(activity.bookId, activity.chapterAddition)) {
            activity.runOnUiThread(new ChapterRetryRunnable(this));
        } else {
            loadChapter(false);
        }
    }

    //加载远程数据 根据服务端返回数值发送消息
    final void loadChapter(boolean retry) {
        ChapterDownloadInfo chapter;
        // A retry gives fetchChapter loadHandler and a fresh ChapterContent, so a content SDK
        // chapter can be answered there later; a first try passes null for both.
        if (retry) {
            ChapterContent item = new ChapterContent();
            item.init();
            item.setShowFirst(showFirst);
            chapter = activity.fetchChapter(0, true, autoScroll, false, activity.isAutoBuy(), jumpState, activity.loadHandler, item);
        } else {
            chapter = activity.fetchChapter(0, true, autoScroll, false, activity.isAutoBuy(), jumpState, null, null);
        }
        // Integer.valueOf(1) comes from the Integer cache, so it is the same object that run
        // posted, and removeMessages matches obj by identity; the pending message 4 is therefore
        // cancelled as soon as the load returns, whatever the result.
        activity.mainHandler.removeMessages(4, Integer.valueOf(1));
        // Example: retryChapter moves chapterIndex from 6 to 5 and this thread loads chapter 5; a
        // type 2 result then sets chapterIndex back to 6, while message 2 carries chapter 5's
        // info.
        if (chapter != null) {
            switch (chapter.getType()) {
                // Type 1 needs a purchase: the zone config is pulled and the buy dialog is shown
                // from its callback.
                case 1: {
                    ZoneConfigManager.loadZoneConfigDefault(activity.requestHandler, false, new ChapterDialogPullCallback(this, chapter, showFirst));
                    // chapterIndex moves on right after the zone config pull is started, not
                    // inside the callback.
                    activity.chapterIndex++;
                    break;
                }
                case 2: {
                    activity.chapterIndex++;
                    // Message 2 carries the ChapterDownloadInfo itself, not a ChapterContent.
                    activity.loadHandler.sendMessage(activity.loadHandler.obtainMessage(2, chapter));
                    break;
                }

                case 6: {
                    // With no pages the source url is posted as a plain path (message 1);
                    // otherwise the paged info goes as message 8. This is the only branch that
                    // leaves chapterIndex unchanged.
                    if (chapter.getPageCount() <= 0) {
                        ChapterContent item = new ChapterContent();
                        item.init();
                        item.setFilePath(chapter.getSourceUrl());
                        item.setShowFirst(showFirst);

                        activity.loadHandler.sendMessage(activity.loadHandler
                            .obtainMessage(1, item));
                    } else {
                        ChapterContent item = new ChapterContent();
                        item.init();
                        item.setDownloadInfo(chapter);
                        item.setShowFirst(showFirst);
                        activity.loadHandler.sendMessage(activity.loadHandler
                            .obtainMessage(8, item));
                    }
                    break;
                }

                // Types 3, 4 and 15 are handled exactly like type 2.
                case 3:
                case 4:
                case 15:
                {
                    activity.chapterIndex++;
                    activity.loadHandler.sendMessage(activity.loadHandler
                        .obtainMessage(2, chapter));
                    break;
                }

                case 13: {
                    activity.chapterIndex++;
                    ChapterContent item = new ChapterContent();
                    item.init();
                    // A mark id of "-1" goes with message 4.
                    item.setMarkId("-1");
                    activity.loadHandler.sendMessage(activity.loadHandler.obtainMessage(4, item));
                    break;
                }

                case 16: {
                    activity.chapterIndex++;
                    // Message 12 is sent after a 4000 ms delay rather than at once.
                    activity.loadHandler.sendEmptyMessageDelayed(12, 4000);
                    break;
                }

                // Type 14 sends empty message 6, with no payload.
                case 14:{
                    activity.chapterIndex++;
                    activity.loadHandler.sendEmptyMessage(6);
                    break;
                }

                // Types with no case of their own advance chapterIndex and send empty message 3.
                default: {
                    activity.chapterIndex++;
                    activity.loadHandler.sendEmptyMessage(3);
                    break;
                }
            }
        } else {
            // A null result is handled like an unknown type: message 3.
            activity.chapterIndex++;
            activity.loadHandler.sendEmptyMessage(3);
        }
    }
}
