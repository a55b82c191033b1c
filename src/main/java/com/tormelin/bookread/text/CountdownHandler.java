/*
 * Runs the read-aloud countdown as a loop that ticks once a second on the activity's
 * countdownSeconds. Message 0 decrements the counter, shows the remaining time while the listen
 * panel is visible, and reposts itself one second later. When the counter reaches zero it shows 0,
 * stops listening and clears countdownRunning. Message 1 cancels any pending tick.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时处理器
 * 处理语音播放的倒计时
 */
class CountdownHandler extends Handler {
    /** 所属的Activity实例 */
    final TextViewerActivity activity;

    /**
     * 构造函数
     * @param activity TextViewerActivity实例
     */
    CountdownHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 移除当前消息
        activity.countdownHandler.removeMessages(msg.what);
        switch (msg.what) {
            case 0: {
                // 处理倒计时
                activity.countdownSeconds--;
                if (activity.countdownSeconds > 0) {
                    // 继续倒计时
                    if (activity.listenController != null && activity.listenController.isPanelVisible()) {
                        // 更新界面显示
                        activity.listenController.showRemainingTime(activity.countdownSeconds);
                    }
                    activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
                } else if (activity.countdownSeconds == 0) {
                    // 倒计时结束
                    if (activity.listenController != null) {
                        // 更新倒计时显示
                        activity.listenController.showRemainingTime(0);
                        // 停止播放
                        activity.listenController.stopListening();
                    }
                    activity.countdownRunning = false;
                }
                break;
            }
            case 1: {
                // 移除倒计时消息
                activity.countdownHandler.removeMessages(0);
                break;
            }
            default:
                break;
        }
    }
}
