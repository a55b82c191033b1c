/*
 * Runs on the Timer's own thread when the interval elapses, so it posts the launch to timerHandler
 * and lets that handler's thread start the activity.
 */
package com.tormelin.bookread;

import java.util.TimerTask;

class EyestrainTimerTask extends TimerTask {

    final TimerStarter starter;

    EyestrainTimerTask(TimerStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        // 如果未取消，且用户当前在阅读界面
        // 则显示护眼屏
        if (EyestrainManager.timerActive && EyestrainManager.isReadingActivity()) {
            if (null != EyestrainManager.timerHandler) {
                EyestrainManager.timerHandler.sendEmptyMessage(0);
            }
            // Clearing timer lets a later startTimer schedule a new one.
            EyestrainManager.cancelTimer();
        }
    }
}
