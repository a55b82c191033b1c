/*
 * Runnable that startTimer runs on its own thread. It reads the interval option and then either
 * cancels the timer or schedules one reminder.
 */
package com.tormelin.bookread;

import com.tormelin.setting.ReadSettings;

import java.util.Timer;

class TimerStarter implements Runnable {

    @Override
    public void run() {
        int optionIndex = ReadSettings.getInstance().getEyeStrainIndex();
        long intervalMs = EyestrainManager.getIntervalMs(optionIndex);

        // 如果未设置时间间隔或不在阅读界面，停止计时器
        if (intervalMs == EyestrainManager.NO_INTERVAL || !EyestrainManager.isReadingActivity()) {
            EyestrainManager.cancelTimer();
            return;
        }

        // 不存在计时器时
        if (EyestrainManager.timer == null) {
            // Set before scheduling so that the task sees the timer as active when it fires.
            EyestrainManager.timerActive = true;

            // 创建计时器
            try {
                EyestrainManager.timer = new Timer("eyestrain_timer_" + System.currentTimeMillis());
                EyestrainManager.timer.schedule(new EyestrainTimerTask(this), EyestrainManager.getIntervalMs(optionIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
