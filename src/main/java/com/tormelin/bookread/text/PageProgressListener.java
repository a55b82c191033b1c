/*
 * Connects the paged view to the activity's progress display. Only page changes are acted on: each
 * new page index goes to updatePageIndex, while scroll start, scroll end and the old page index
 * are not used.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.widget.PagedView.PagedView;

/**
 * 页面进度监听器
 * 当页面翻页时更新进度信息
 */
class PageProgressListener implements PagedView.OnPageChangeListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    PageProgressListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStart(PagedView pagedView) {
        // 滚动开始时的处理（当前为空实现）
    }

    @Override
    public void onScrollEnd(PagedView pagedView) {
        // 滚动结束时的处理（当前为空实现）
    }

    @Override
    public void onPageChanged(PagedView pagedView, int oldPage, int newPage) {
        // 页面改变时更新进度
        activity.updatePageIndex(newPage);
    }
}
