/*
 * Runs as a background thread that pauses briefly and then walks forward from startIndex through
 * the ChapterManager's chapter list, handing each following chapter to a ChapterBuyer.
 * AccessLevelPolicy.selectLevel sets how many chapters are tried. When a wanted index lies past
 * the last loaded chapter, the thread fetches the next catalog page of 100 through
 * chapterManager.chapterFetcher. It calls the buyer only when AppHelper.matchesAwValue is false
 * for the book and catalog. PaidChapterDownloadTask covers the case where that value is true.
 */
package com.tormelin.zone.novelzone;

import android.util.Log;

import com.tormelin.chapter.download.ChapterBuyer;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.AccessLevelPolicy;

class FreeChapterDownloadTask extends ChapterManager.ChapterLoaderThread {
    private final int startIndex;

    private final boolean preload;
    private final ChapterBuyer downloader;
    private final DrawableLoader callback;

    final ChapterManager chapterManager;

    /**
     * chapterManager.super() ties the inner ChapterLoaderThread to this manager; async is stored
     * as preload and passed to the buyer unchanged.
     */
    FreeChapterDownloadTask(ChapterManager chapterManager, int startIndex, ChapterBuyer downloader, boolean async, DrawableLoader callback) {
        chapterManager.super();
        this.chapterManager = chapterManager;
        this.startIndex = startIndex;
        this.downloader = downloader;
        this.preload = async;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            sleep(500);
        } catch (InterruptedException e) {
            Logger.debug(e);
        }

        // This block runs exactly once; the break skips all work when the manager holds no chapter
        // list.
        do {
            if (chapterManager.chapters == null) {
                Log.e("ROChapterDownloadUtil", "downloadNextChapterInBackgound RObc null");
                break;
            }

            int sIndex = startIndex;
            Chapter[] list = chapterManager.chapters;
            int listLen = list.length;
            // The page after the manager's current one is fetched only when a wanted index lies
            // past the loaded list.
            int pageIndex = chapterManager.currentPage + 1;
            boolean bMatch = AppHelper.matchesAwValue(chapterManager.bookId, chapterManager.catalogId);
            int di = AccessLevelPolicy.selectLevel(bMatch);

            for (int i = 0; i < di; i++) {
                if (isCancelled()) {
                    break;
                }

                Chapter chapter = null;
                Chapter[] source = list;
                // Each target index is one past startIndex plus the loop offset: with startIndex 7
                // and a level of 3, the loop tries chapters 8, 9 and 10.
                int wIndex = sIndex + i + 1;

                // This compares against the last loaded chapter's index, so the loaded list must
                // be non-empty and ordered by index.
                if (wIndex > list[list.length - 1].getChapterIndex()) {
                    // 加载下一页章节目录
                    Chapter[] chaplist2 = null;
                    try {
                        chaplist2 = chapterManager.chapterFetcher.loadChapterList(chapterManager.bookId, chapterManager.bookKey, chapterManager.catalogId,
                                pageIndex, 100);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                    source = chaplist2;

                    if (chaplist2 != null) {
                        for (int j = 0; j <= chaplist2.length - 1; j++) {
                            chaplist2[j].setBookId(chapterManager.bookId);
                            chaplist2[j].setBookName(chapterManager.bookKey);
                            chaplist2[j].setPageIndex(pageIndex);
                            // Fetched chapters get indexes that continue after the loaded list:
                            // with 50 chapters loaded, the new page's first chapter becomes index
                            // 50, so a wIndex of 50 matches it.
                            chaplist2[j].setChapterIndex(listLen + j);
                        }

                        for (Chapter b : chaplist2) {
                            if (b.getChapterIndex() == wIndex) {
                                chapter = b;
                                break;
                            }
                        }
                    }
                } else {
                    for (Chapter a : list) {
                        if (a.getChapterIndex() == wIndex) {
                            chapter = a;
                            break;
                        }
                    }
                }

                // With bMatch false, a found chapter is bought when it is uncharged, when the
                // manager reports it as paid, or when AccessLevelPolicy.isBlockedByPolicy accepts
                // the loop offset. The buyer receives the list that held the chapter, so it can
                // look up wIndex in that list.
                if (!bMatch && chapter != null && (!chapter.isCharged() || chapterManager.isChapterPaid(chapter) || AccessLevelPolicy.isBlockedByPolicy(i))) {
                    downloader.buyChapterById(chapterManager.chapterFetcher, source, wIndex, preload, callback);
                }
            }
        }
        while (false);
    }
}
