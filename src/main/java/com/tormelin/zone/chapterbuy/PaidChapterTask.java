/*
 * Checks whether a book's chapters can be read, requests payment for them when needed, and then
 * downloads them page by page, with 100 chapters in each chapter list. The calls depend on state
 * set by earlier calls. setRange fixes the page window and the starting chapter index.
 * prepareChapters picks the starting chapter. canContinue uses that chapter to check pay status
 * and store a cache name. isReady uses that cache name to request payment and set the save
 * directory. While hasMore holds, downloadNext loads a page, downloads chapters not yet on disk,
 * and reports progress through callback and reportState.
 */
package com.tormelin.zone.chapterbuy;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.download.DownloadHelper;
import com.tormelin.helper.NumberParser;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentHelper;
import com.tormelin.payment.PurchaseRecords;
import com.tormelin.zone.ResTypeParser;
import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.ChapterManager;
import com.fenlevel.pandreader.R;

import java.util.HashMap;

public class PaidChapterTask extends ChapterAdvancer {

    /**
     * Filled by isReady from a successful pay response. Its keys are chapter ids, which are saved
     * to PurchaseRecords. Its values are read as the cache names of zip chapters.
     */
    private HashMap<String, String> payParams;

    // 需要起业页码
    private int startPage = 1;

    /**
     * currentPage starts at startPage, so the first downloadNext loads startPage. endPage is only
     * a starting value, because downloadNext overwrites it after each load.
     */
    public void setRange(int chapterIndex, int startPage, int endPage, int downloadMode) {
        this.chapterIndex = chapterIndex;
        this.startPage = startPage;
        this.currentPage = startPage;
        this.endPage = endPage;
        this.downloadMode = downloadMode;
    }

    // 起始章节
    private Chapter chapter;

    // 章节偏移量
    private int chapterOffset = 0;

    // 当前页
    private int currentPage = 1;
    // 末页
    private int endPage = 1;
    // 定义下载模式
    private int downloadMode = 0;

    // 当前章节在章节列表中的index
    private int chapterIndex = -1;

    /**
     * Number of chapters in the starting page, counted by prepareChapters. sleepBriefly uses it in
     * the first-page progress.
     */
    private int pageCount; // 当前所在页共拥有的章节总数

    /**
     * Set by canContinue from the starting chapter. isReady requests payment only when this is
     * non-empty.
     */
    private String cachePath;

    public PaidChapterTask(String url, String bookName) {
        super(url, bookName);
    }

    @Override
    public boolean canContinue(boolean canFillScreen) {
        // Returns false without a callback when prepareChapters found no chapter. Code 10000 means
        // the check passed. A non-empty message then carries a voucher count, and the chapter is
        // usable only if canFillScreen. Codes 10001, 10003 and 10011 leave canUse false with no
        // toast. Any other code shows a network error and closes the activity. An empty cache path
        // counts as usable with a code-0 result.
        ResultMessage rm = null;
        boolean canUse = false;
        if (chapter != null) {
            cachePath = ChapterCacheHelper.getCachePath(chapter);
            if (!TextUtils.isEmpty(cachePath)) {
                // The parameters already on the task URL are appended after BookId and ChapterId
                // to form the pay-check request.
                HashMap<String, String> map = NetWriter.splitParameters(getUrl());
                NetWriter nw = new NetWriter();
                nw.append("BookId", chapter.getBookId());
                nw.append("ChapterId", chapter.getChapterId());
                for (String key : map.keySet()) {
                    nw.append(key, map.get(key));
                }
                rm = PaymentHelper.checkChapterPay(nw.url(), true);
                if (rm.getCode() == 10000) {
                    String voucherCount = rm.getMessage();
                    setCacheName(rm.getCacheName());
                    if (!TextUtils.isEmpty(voucherCount)) {
                        canUse = canFillScreen ? true : false;
                    } else {
                        canUse = true;
                    }
                } else if (rm.getCode() != 10003 && rm.getCode() != 10011 && rm.getCode() != 10001) {
                    ToastUtil.show(R.string.network_error);
                    closeActivity();
                }
            } else {
                canUse = true;
                rm = new ResultMessage(0);
            }

            // The callback gets the result only when the chapter is not usable and either the
            // screen cannot be filled or the code isn't 10000. For example, code 10000 with a
            // voucher count and canFillScreen false gives canUse false, so the callback runs.
            if ((!canFillScreen || rm.getCode() != 10000) && !canUse) {
                if (callback != null) {
                    callback.onResult(rm);
                }
            }
        }
        return canUse;
    }

    @Override
    public void prepareChapters(Chapter[] chapters, final String root) throws Exception {
        // 获取该List中的章节列表
        pageCount = ChapterCacheHelper.countChaptersInPage(chapterIndex, currentPage, 100);
        // chapterIndex must be a valid index into a non-empty chapters array. An empty or null
        // array leaves chapter null, which makes canContinue and isReady return false.
        chapter = chapters == null || chapters.length <= 0 ? null : chapters[chapterIndex];
    }

    @Override
    public boolean hasMore() {
        // The bound is inclusive and endPage is refreshed by each downloadNext. The loop stops
        // once currentPage passes the page count, or for trial tasks passes startPage +
        // chapterOffset.
        return currentPage <= endPage;
    }

    @Override
    public void downloadNext() throws Exception {
        int errorTxt = R.string.network_error;
        // 预下载章节
        Chapter[] chapters = chapterCache.loadChapterList(getBookId(), getBookName(), getToken(), currentPage, 100);
        currentPage++;

        // Trial tasks stop at startPage + chapterOffset, where chapterOffset comes from isReady.
        // All other tasks use the page count that chapterCache knows after this load.
        if (this instanceof TrialChapterTask)
            endPage = startPage + chapterOffset;
        else
            endPage = chapterCache.getPageCount();
        // An empty page ends the whole run with an exception after a toast, which depends on
        // whether the network is reachable.
        if (chapters == null || chapters.length <= 0) {
            boolean networkGood = DownloadHelper.isNetworkAvailable();
            if (!networkGood)
                ToastUtil.show(R.string.common_message_netConnectFail);
            else
                ToastUtil.show(errorTxt);
            throw new Exception("download fail!");
        }

        // First pass: it looks for any chapter that needs downloading and has no download path
        // yet. If none is found and the save dir is still the free-chapter marker string, the save
        // dir is cleared.
        boolean hasReallyDownload = false;
        // 检测结果是否已经下载完全
        for (Chapter chapter : chapters) {
            if (chapter != null && shouldDownload(chapter)) {
                String path = ChapterManager.getDownloadPath(chapter);
                if (TextUtils.isEmpty(path)) {
                    hasReallyDownload = true;
                    break;
                }
            }
        }
        // 表示章节全部下载
        if (!hasReallyDownload
                && ApplicationInit.appContext.getString(R.string.start_free_chapter_download).equals(getSaveDir()))
            setSaveDir("");

        // 逐个下载尚未下载的章节
        for (int i = 0; i < chapters.length; i++) {
            Chapter chapter = chapters[i];

            // The network is checked before every chapter, so losing the connection partway
            // through a page throws and stops the run.
            if (!DownloadHelper.isNetworkAvailable()) {
                ToastUtil.show(DownloadHelper.isNetworkAvailable() ? R.string.network_error
                        : R.string.common_message_netConnectFail);
                throw new Exception("net connect fail");
            }

            if (chapter != null && shouldDownload(chapter)) {
                String path = ChapterManager.getDownloadPath(chapter);
                if (TextUtils.isEmpty(path)) {
                    String url = chapter.getUrl();
                    String token = chapter.getCatalogId();
                    // This local cache path is built from the chapter URL and catalog id. It is
                    // marked cached after the download and passed to onChapterDownloaded.
                    String cachePath = ChapterCacheHelper.buildCachePath(url, token);
                    if (chapter.isZip()) {
                        // Zip chapters take their cache name from payParams when isReady filled
                        // it.
                        String cacheName = payParams == null ? null : payParams.get(chapter.getChapterId());
                        String product = chapter.getChapterName();
                        // The loop index i is passed along as the chapter's position within this
                        // page.
                        downloadChapterZip(chapter.getBookId(), chapter.getFileName(), cacheName, i);

                    } else {
                        downloadChapter(chapter);
                    }
                    ChapterCacheHelper.markCached(cachePath);
                    if (callback != null) {
                        callback.onChapterDownloaded(chapter.getChapterName(), cachePath);
                    }
                    // running is checked only after a real download, so a stop request takes
                    // effect after the current chapter finishes.
                    if (!this.running) {
                        break;
                    }
                }
            }

            // On the first page, chapters at or before getDownloadDir() are skipped with continue,
            // which also skips requestNextChapter. This happens only when a callback is set. On
            // later pages the percent runs over the whole page. Example with startPage 1, endPage
            // 3, and the second page loaded (currentPage 3): i 49 of 100 gives 50. 50/3 = 16, plus
            // (3-1-1)*100/3 = 33, so the total is 49.
            int totalPercent = 0;
            if (callback != null) {
                int currentPercent = 0;
                if (currentPage - startPage == 1) {
                    if (i <= getDownloadDir()) {
                        continue;
                    }
                    int pageSize = ChapterCacheHelper.countChaptersInPage(chapters.length, startPage, 100);
                    currentPercent = 100 * (i - getDownloadDir()) / (pageSize - sleepBriefly());
                } else {
                    currentPercent = 100 * (i + 1) / chapters.length;
                }
                totalPercent = (currentPage - startPage <= 0 ? 0 : currentPercent
                        / (endPage - startPage <= 0 ? 1 : endPage - startPage + 1));
                totalPercent += (currentPage - startPage <= 1 ? 0 : (currentPage - startPage - 1)
                        * 100 / (endPage - startPage <= 0 ? 1 : endPage - startPage + 1));
                callback.onProgress(totalPercent, null);
                reportState(totalPercent);
            }

            requestNextChapter();
        }

        // Page-level progress after a page completes. For example, startPage 1 and endPage 3 after
        // the second page (currentPage 3) gives 2*100/3 = 66.
        if (callback != null && this.running) {
            int totalPercent = (currentPage - startPage) * 100
                    / (endPage - startPage > 0 ? endPage - startPage + 1 : 1);
            callback.onProgress(totalPercent, null);
            reportState(totalPercent);
        }

    }

    /**
     * The progress of the chapter the task starts from; shouldDownload leaves out the chapters
     * before it.
     */
    public int getRequiredProgress() {
        return ChapterBuyHelper.computeProgress(chapterCache.getRecordNum(), chapterIndex, MAX_PERCENT);
    }

    public int getDownloadDir() {
        // The index of the last chapter that first-page progress ignores. With skip-duplicate it
        // is one lower, so the starting chapter itself is counted.
        return getSkipDuplicate() ? chapterIndex - 1 : chapterIndex;
    }

    public int sleepBriefly() {
        // The chapter count of the starting page, reduced by one under skip-duplicate. It is
        // subtracted from pageSize to form the first-page progress divisor.
        return getSkipDuplicate() ? pageCount - 1 : pageCount;
    }

    @Override
    public void notifyDownloadEnd() {
        super.notifyDownloadEnd();
        // Pending cache entries are cleared after the base end handling runs.
        ChapterCacheHelper.clearPending();
    }

    @Override
    public String getHost() {
        return super.getHost();
    }

    @Override
    public boolean isReady() {
        // Payment is requested only when canContinue found a cache path and stored a cache name.
        // Otherwise the task is ready at once with the free-chapter save dir. On code 10000 it
        // keeps payParams, records the purchased ids, and sets the save dir. On failure, code -12
        // with a numeric error other than 10003 or 10011, or code -9, shows pay_fail and closes
        // the activity. Every failure passes the result to the callback.
        boolean isReady = false;
        if (chapter != null) {
            if (!TextUtils.isEmpty(cachePath) && getCacheName() != null) {
                ResultMessage rm = PaymentHelper.requestPay(UrlCodec.decodeParam(getCacheName()), null, true);
                if (rm.getCode() == 10000) {
                    payParams = rm.getPayParams();
                    if (payParams != null && !payParams.isEmpty()) {
                        PurchaseRecords.save(null, getBookId(), ResTypeParser.parseResType(getHost()), payParams.keySet());
                    }
                    isReady = true;
                    // 当前章节在当前接口中的index
                    if (this instanceof TrialChapterTask) {
                        // Finds the page that holds the starting chapter as ceil(index / 100),
                        // then keeps one less as chapterOffset. Example: offset 150 and
                        // getDownloadDir() 9 give 160, so page 2 and chapterOffset 1. An index of
                        // 200 also gives page 2.
                        int chapterIndexInCurrentPage = rm.getChapterOffset() + getDownloadDir() + 1;
                        int curDownloadPage = (chapterIndexInCurrentPage % 100 == 0) ? (chapterIndexInCurrentPage / 100)
                                : (chapterIndexInCurrentPage / 100 + 1);
                        chapterOffset = curDownloadPage > 0 ? curDownloadPage - 1 : 0;
                        setSaveDir(rm.getSaveDir());
                    } else {
                        setSaveDir(ApplicationInit.appContext
                                .getString(R.string.start_free_chapter_download));
                    }
                } else {
                    if (rm.getCode() == -12) {
                        String error = rm.getErrorCode();
                        if (NumberParser.isNumeric(error)) {
                            int e = Integer.parseInt(error);
                            if (e != 10003 && e != 10011) {
                                ToastUtil.show( R.string.pay_fail);
                                closeActivity();
                            }
                        }
                    } else if (rm.getCode() == -9) {
                        ToastUtil.show( R.string.pay_fail);
                        closeActivity();
                    }

                    if (callback != null) {
                        callback.onResult(rm);
                    }

                }
            } else {
                setSaveDir(ApplicationInit.appContext
                        .getString(R.string.start_free_chapter_download));
                isReady = true;
            }
        }
        return isReady;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
