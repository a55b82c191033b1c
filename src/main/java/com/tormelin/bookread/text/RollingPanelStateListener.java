/*
 * Passes RollingPanel events on to TextViewerActivity. Showing the panel tells the reader view it
 * is up, and each progress change calls updateRollingProgress so auto page picks up the new speed.
 * Dismissing clears the activity's rolling flags, cancels the pending message 0 and, when
 * animated, redraws the page. TextViewerActivity subclasses this listener so that a dismissal also
 * turns auto page off.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.RollingPanel;

/**
 * 阅读器滚动面板监听器
 * 负责处理滚动面板显示、隐藏和进度变化事件
 */
class RollingPanelStateListener implements RollingPanel.RollingPanelListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    RollingPanelStateListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchStart() {
        // 触摸开始时的处理（当前为空实现）
    }

    /**
     * Marks the reader as showing the rolling panel. When animated is false, a pending message 0 on
     * rollingHandler is also cancelled.
     */
    @Override
    public void onShown(View panel, boolean shouldDismissFirst, boolean animated) {
        // 显示面板时的处理
        if (activity.readerView != null) {
            activity.readerView.setRollingShow(true);
        }
        if (!animated && activity.rollingHandler != null) {
            // The activity sets rollingHandler to its own handler, the ReaderHandler, so this
            // drops message 0 from that shared queue, whichever path posted it.
            activity.rollingHandler.removeMessages(0);
        }
    }

    @Override
    public void onProgress(int progress) {
        // 进度改变时更新显示
        activity.updateRollingProgress();
    }

    /**
     * Clears both the shown flag and the touched flag, then cancels any pending message 0. When
     * animated is true, the page is also redrawn.
     */
    @Override
    public void onDismissed(View panel, boolean animated) {
        // 隐藏面板时的处理
        activity.rollingShown = false; 
        activity.rollingTouched = false;
        if (activity.readerView != null) {
            activity.readerView.setRollingShow(false);
        }
        if (activity.rollingHandler != null) {
            // Removing message 0 here as well means a dismissal, animated or not, never leaves one
            // pending.
            activity.rollingHandler.removeMessages(0);
        }
        // The refresh argument false is passed through unchanged. What it means is decided by
        // refreshPage.
        if (animated) {
            activity.refreshPage(false);
        }
    }

    @Override
    public void onCommit() {
        // 提交时的处理（当前为空实现）
    }
}
