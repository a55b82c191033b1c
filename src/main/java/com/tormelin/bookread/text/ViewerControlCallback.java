/*
 * Receives control events from the listening and reading components and turns each into a call on
 * the text viewer activity. A font scale becomes a percent jump, an orientation becomes a screen
 * change, and dialog requests open fixed dialog ids. Voice state changes advance to the next
 * chapter and may start a prefetch thread. Voice download requests start a background
 * VoiceDownloadTask, and release frees the listen player and clears the controller.
 */
package com.tormelin.bookread.text;

import com.tormelin.listen.PlaybackBase;
import com.tormelin.listen.ReaderController;

/**
 * 阅读器控制回调类
 * 实现ReaderController接口，处理阅读器的各种控制事件
 */
class ViewerControlCallback implements ReaderController {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    ViewerControlCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFontScaleChanged(float scale) {
        // 字体缩放改变时的处理
        activity.jumpToPercent(scale);
    }

    @Override
    public void onIdle() {
        // 重置自动阅读状态
        if (!activity.voiceLocked) {
            activity.autoScrollMode = 0;
            activity.autoScrolling = false;
        }
    }

    @Override
    public void onScreenChanged(int orientation) {
        // 屏幕方向改变时设置屏幕方向
        activity.setScreen(orientation);
    }

    @Override
    public void onVoiceStateChanged(boolean isPlaying) {
        // 语音播放状态改变时的处理
        if ((activity.listenController == null || !activity.listenController.isPanelVisible() || activity.readerView == null
                || !activity.readerView.isPlayBookMode()) && isPlaying) {
            // 预取章节内容
            if (activity.isNetBook()) {
                // The prefetch runs only for network books, on its own thread so the callback
                // returns at once.
                new PrefetchThread(this).start();
            }
            // 如果正在播放则继续播放，否则开始新的播放
            if (activity.listenController != null && activity.listenController.getPlayerState() == PlaybackBase.STATE_PLAYING) {
                // A controller already in the playing state leads to the call with 2 as the third
                // argument, and any other state uses 1.
                activity.gotoNextChapter(false, false, 2, true, false);
            } else {
                activity.gotoNextChapter(false, false, 1, true, false);
            }
        }
    }

    @Override
    public void onActionRequested() {
        // 请求显示操作面板
        activity.showTopBar();
        // the reading has ended (stopListening): the read-aloud button shows it
        activity.refreshListenState();
    }

    @Override
    public void onRefreshRequested() {
        // 请求刷新显示
        activity.refresh();
    }

    @Override
    public void onBrightnessDialogRequested() {
        // 请求显示对话框
        activity.showDialog(458);
    }

    @Override
    public void onFontDialogRequested() {
        // 请求显示对话框
        activity.showDialog(457);
    }

    @Override
    public void onVoiceDownloadRequested() {
        // 请求语音下载
        if (activity.voiceBook != null && activity.voiceBook.getChapters() != null) {
            // The task reads both the voice book and its chapter list, so it starts only when both
            // exist, and it runs off the calling thread.
            Thread thread = new Thread(new VoiceDownloadTask(this));
            thread.start();
        }
    }

    @Override
    public void onRelease() {
        // 停止播放并释放资源
        if (activity.listenController != null) {
            activity.listenController.releasePlayer();
            // Clearing the reference after release means the null checks in the other callbacks
            // skip the released player.
            activity.listenController = null;
        }
        // the reading has ended (a recorded voice played to its end): the read-aloud button shows it
        activity.refreshListenState();
    }
}
