/*
 * Jumps the reader to the text style's jump position and refreshes the progress bar and label. In
 * scroll mode the jump is queued as a reader-handler message half a second later, replacing any
 * pending one. In page mode the offset is set, the book is reloaded at once and the chapter info
 * is refreshed. Both paths show progress as a percentage of the book file length, rounded to two
 * decimals. If the reader view is not ready, a loading toast appears.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

/**
 * 进度跳转点击监听器
 * 处理进度跳转按钮的点击事件
 */
class ProgressJumpClickListener implements View.OnClickListener {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    ProgressJumpClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 检查阅读视图是否已加载
        if (activity.readerView != null) {
            // 移除尚未处理的跳转消息
            if (activity.readerHandler != null) {
                // Dropping any queued jump first means several quick clicks in scroll mode lead to
                // a single jump to the latest position.
                activity.readerHandler.removeMessages(100014);
            }
            if (activity.readerView.isScrollMode()) {
                try {
                    // 获取进度信息
                    ChapterPosition current = activity.readerView.getTextStyle().getJumpPosition();
                    if (current != null) {
                        // 延迟跳转
                        if (activity.readerHandler != null) {
                            activity.readerHandler.sendMessageDelayed(activity.readerHandler.obtainMessage(100014, current), 500);
                        }
                        // 计算进度
                        float per = (float) current.getOffset();
                        // The percentage is rounded to two decimals. For example, offset 123400 in
                        // a file of length 1000000 gives 1234 after scaling by 10000 and rounding,
                        // which becomes 12.34.
                        float p = Math.round(per / (activity.bookFile.getLength()) * 100 * 100) / 100f;
                        // 更新进度条和文本
                        activity.progressSeekBar.setProgress(Math.round(p * 10));
                        if (activity.progressText != null) {
                            activity.progressText.setText(p + "");
                        }
                        activity.updateProgressViews();
                    }
                } catch (Exception e1) {
                    Logger.e(e1);
                }
            } else {
                try {
                    // 获取进度信息
                    ChapterPosition current = activity.readerView.getTextStyle().getJumpPosition();
                    if (current != null) {
                        // 直接跳转
                        long offset = current.getOffset();
                        activity.readerView.setOffset(offset, 0, false, true);
                        activity.readerView.loadBook();
                        // 计算进度
                        float per = (float) offset;
                        // This uses the same two-decimal percentage as the scroll-mode path, taken
                        // from the offset that was just applied.
                        float p = Math.round(per / (activity.bookFile.getLength()) * 100 * 100) / 100f;
                        // 更新进度条和文本
                        activity.progressSeekBar.setProgress(Math.round(p * 10));
                        if (activity.progressText != null) {
                            activity.progressText.setText(p + "");
                        }
                        activity.updateProgressViews();
                        activity.refreshChapterInfo();
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        } else {
            ToastUtil.show(R.string.common_message_isLoading);
        }
    }
}
