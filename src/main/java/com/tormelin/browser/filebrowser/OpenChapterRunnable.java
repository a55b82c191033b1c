package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.webbook.pojo.DbWebChapter;

/**
 * 启动 TextViewerActivity 的 Runnable，在主线程中执行。
 * 将章节信息、位置、书名等数据传递给阅读页面。
 */
class OpenChapterRunnable implements Runnable {

    /** 父页面引用。 */
    private final Activity activity;

    /** 已获取的章节实体。 */
    private final DbWebChapter chapter;
    /** 章节在文件中的位置。 */
    private final long location;
    /** 分段偏移。 */
    private final int sectOffset;
    /** 实际偏移。 */
    private final int actualOffset;
    /** 书名。 */
    private final String bookName;
    /** 网络图书 ID。 */
    private final String bookId;
    /** 网络图书站点 ID。 */
    private final String siteId;

    /** 外部类实例。 */
    final WebChapterOpenThread task;

    /**
     * 构造 Runnable。
     *
     * @param task      外部任务
     * @param activity  父 Activity
     * @param chapter   已获取的章节实体
     * @param location  文件位置
     * @param sectOffset 分段偏移
     * @param actualOffset 实际偏移
     * @param bookName  书名
     * @param bookId    图书 ID
     * @param siteId    站点 ID
     */
    OpenChapterRunnable(WebChapterOpenThread task, Activity activity,
            DbWebChapter chapter, long location, int sectOffset,
            int actualOffset, String bookName, String bookId, String siteId) {
        this.task = task;
        this.activity = activity;
        this.chapter = chapter;
        this.location = location;
        this.sectOffset = sectOffset;
        this.actualOffset = actualOffset;
        this.bookName = bookName;
        this.bookId = bookId;
        this.siteId = siteId;
    }

    /**
     * Runs on the UI thread. chapter and chapter.webChp must be non-null.
     */
    @Override
    public void run() {
        Intent intent = new Intent(activity, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chapterName", chapter.webChp.getName());
        bundle.putString("absolutePath", chapter.filePath);
        bundle.putLong("location", location);
        bundle.putInt("sectOffset", sectOffset);
        bundle.putInt("actualOffset", actualOffset);
        // The chapter index comes from the fetched chapter's serial number, not from the index the
        // thread was given.
        bundle.putInt("web_chapter_index", chapter.webChp.getSeri_number());
        bundle.putString("web_book_name", bookName);
        bundle.putString("web_book_id", bookId);
        bundle.putString("web_book_siteid", siteId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
