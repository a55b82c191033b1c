package com.tormelin.browser.filebrowser;

import android.app.Activity;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.fenlevel.pandreader.R;

/**
 * 打开网络图书章节的工作线程。
 * 获取章节后，在主线程启动 TextViewerActivity；获取失败时提示。
 */
class WebChapterOpenThread extends Thread {

    /** 父页面引用。 */
    private final Activity activity;

    /** 网络图书站点 ID。 */
    private final String siteId;
    /** 网络图书 ID。 */
    private final String bookId;
    /** 网络章节 ID。 */
    private final long chapterId;
    /** 章节序号。 */
    private final int chapterIndex;
    /** 宿主 Activity，用于操作等待对话框。 */
    private final BaseActivity hostActivity;
    /** 章节在文件中的位置。 */
    private final long location;
    /** 分段偏移。 */
    private final int sectOffset;
    /** 实际偏移。 */
    private final int actualOffset;
    /** 书名。 */
    private final String bookName;

    /**
     * 构造打开网络章节的工作线程。
     *
     * @param activity Activity
     * @param siteId 站点 ID
     * @param bookId 图书 ID
     * @param chapterId 章节 ID
     * @param chapterIndex 章节索引
     * @param hostActivity BaseActivity，用于操作等待对话框
     * @param location 文件位置
     * @param sectOffset 分段偏移
     * @param actualOffset 实际偏移
     * @param bookName 书名
     */
    WebChapterOpenThread(Activity activity, String siteId,
            String bookId, long chapterId, int chapterIndex,
            BaseActivity hostActivity, long location, int sectOffset,
            int actualOffset, String bookName) {
        this.activity = activity;
        this.siteId = siteId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.hostActivity = hostActivity;
        this.location = location;
        this.sectOffset = sectOffset;
        this.actualOffset = actualOffset;
        this.bookName = bookName;
    }

    /**
     * The chapter is fetched on this worker thread. The waiting dialog is hidden before the result
     * is checked, so it is dismissed on both success and failure.
     */
    @Override
    public void run() {
        DbWebChapter cc = FileBrowserHelper.fetchWebChapter(activity, siteId, bookId,
                chapterId, chapterIndex);
        if (hostActivity != null) {
            hostActivity.hideWaiting();
        }
        if (cc == null) {
            // This toast is shown from the worker thread, not through runOnUiThread.
            ToastUtil.show(R.string.read_identity_chapter_fail);
            return;
        }
        // 在主线程启动 TextViewerActivity 加载阅读页面
        activity.runOnUiThread(
                new OpenChapterRunnable(this, activity, cc, location,
                        sectOffset, actualOffset, bookName, bookId,
                        siteId));
        return;
    }
}
