/*
 * Background thread that asks the chapter manager to query and prefetch chapters. It uses the
 * activity's book id, site id and chapter index, read through the callback's activity when the
 * thread runs.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.novelzone.ChapterManager;

/**
 * 预取线程类
 * 用于在后台线程中预取章节内容
 */
class PrefetchThread extends Thread {
    /** 所属的ViewerControlCallback实例 */
    final ViewerControlCallback owner;

    /**
     * 构造函数
     * @param owner ViewerControlCallback实例
     */
    PrefetchThread(ViewerControlCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 查询章节信息并进行预取
        ChapterManager.queryChapterAndPrefetch(owner.activity, owner.activity.bookId, owner.activity.siteId, owner.activity.chapterIndex);
    }
}
