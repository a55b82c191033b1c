/*
 * Runnable that ChapterCheckThread posts to the UI thread to show the chapter-check failure toast;
 * the stored task reference is never read.
 */
package com.tormelin.browser.filebrowser;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

/**
 * 在主线程显示章节校验失败提示的 Runnable。
 */
class ChapterFailToastRunnable implements Runnable {

    /** 外部任务引用。 */
    final ChapterCheckThread task;

    /**
     * 构造 Runnable。
     *
     * @param task 外部任务
     */
    ChapterFailToastRunnable(ChapterCheckThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtil.show(R.string.read_identity_chapter_fail);
    }
}
