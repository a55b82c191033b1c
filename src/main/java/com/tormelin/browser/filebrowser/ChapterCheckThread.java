package com.tormelin.browser.filebrowser;

import android.app.Activity;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.fenlevel.pandreader.R;

/**
 * 处理章节的后台工作线程，结束后提示章节校验失败。
 */
class ChapterCheckThread extends Thread {

    /** 父页面 Activity（用于在主线程显示提示）。 */
    private final Activity activity;
    /** 待处理的章节实体。 */
    private final DbWebChapter chapter;
    /** 宿主 BaseActivity，可为 null。 */
    private final BaseActivity baseActivity;

    /**
     * 构造章节检查线程。
     *
     * @param chapter  待处理的章节实体
     * @param baseActivity BaseActivity，可为 null
     * @param activity Activity
     */
    ChapterCheckThread(DbWebChapter chapter, BaseActivity baseActivity, Activity activity) {
        this.chapter = chapter;
        this.baseActivity = baseActivity;
        this.activity = activity;
    }

    /**
     * Both branches show the same failure toast. A true result shows it from this thread, while
     * false hides the waiting dialog first and posts the toast to the UI thread. The waiting dialog
     * that the opener showed is hidden at the end in both cases.
     */
    @Override
    public void run() {
        if (FileBrowserHelper.downloadChapter(chapter)) {
            ToastUtil.show(R.string.read_identity_chapter_fail);
        } else {
            if (baseActivity != null) {
                baseActivity.hideWaiting();
            }
            activity.runOnUiThread(new ChapterFailToastRunnable(this));
        }
        if (baseActivity != null) {
            baseActivity.hideWaiting();
        }
    }
}
