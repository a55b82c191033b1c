/*
 * Mutable carrier that a loader fills and the reader's handler reads back, reused between loads by
 * calling init first. Several accessors share one field under different names, so the pairs listed
 * in the class comment read each other's values and the last write wins. setShowFirst writes both
 * previous and fromCache at once.
 */
package com.tormelin.bookread.text;

import com.tormelin.chapter.download.ChapterDownloadInfo;

/**
 * What a chapter load hands to the reader's load handler: the chapter file to open, or the
 * download info of a chapter still to be bought or fetched, with the settings of the load that
 * asked for it.
 * <p>
 * The loaders (ChapterLoadThread, PreviousChapterLoadThread) set these settings under their own words and
 * ResultHandler reads them under its own: the next chapter's auto scroll (setReload, isOnline), the
 * read-aloud state the chapter opens with (setOffset, getFileType), whether reading aloud goes on in it
 * (setFromCache, isResume), a load of the previous chapter (setShowFirst, isPrevious) and the
 * chapter asked for again after a login (setState and setMarkId: 1 the next, -1 the previous;
 * getChapterIndex).
 */
public class ChapterContent {
    private String filePath;
    private ChapterDownloadInfo downloadInfo;
    private boolean reload;
    private int offset;
    private boolean fromCache;
    private String state;
    private boolean previous;
    /** the page-turn animation into the chapter (no load of this build asks for it) */
    private boolean pageTurn;
    /** a page turn taken back (no load of this build asks for it) */
    private boolean revert;
    private boolean autoBuy;
    private boolean ready;
    private boolean loading;

    /** Clears every field, so one object can carry a new load. */
    public void init() {
        // pageTurn and revert are not reset here, but nothing in this class assigns them, so they
        // stay false.
        filePath = null;
        downloadInfo = null;
        reload = false;
        offset = 0;
        fromCache = false;
        state = null;
        previous = false;
        autoBuy = false;
        ready = false;
        loading = false;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ChapterDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(ChapterDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * Shares its field with setMarkId; whichever runs last decides getChapterIndex.
     */
    public void setState(String state) {
        this.state = state;
    }

    /** A load of the previous chapter (PreviousChapterLoadThread); showFirst: reading aloud goes on from its start. */
    public void setShowFirst(boolean showFirst) {
        // Also overwrites any value setFromCache stored, since both write fromCache.
        this.previous = true;
        this.fromCache = showFirst;
    }

    public void setMarkId(String markId) {
        this.state = markId;
    }

    public boolean isOnline() {
        return reload;
    }

    public int getFileType() {
        return offset;
    }

    public boolean isResume() {
        return fromCache;
    }

    public boolean isPrevious() {
        return previous;
    }

    public String getChapterIndex() {
        return state;
    }

    public boolean isPageTurn() {
        return pageTurn;
    }

    public boolean isRevert() {
        return revert;
    }

    /** True when a chapter the content SDK refuses as unordered is to be ordered again at once. */
    public boolean isAutoBuy() {
        // Only init assigns autoBuy, and it stores false, so in this class this always returns
        // false.
        return autoBuy;
    }

    /** The chapter file is written and the reader may open it. */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** A background download for this load has started. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
