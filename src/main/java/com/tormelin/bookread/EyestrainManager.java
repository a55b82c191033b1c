/*
 * Static coordinator of the eye-rest reminder. startTimer runs TimerStarter on a new thread, which
 * reads the interval setting and schedules a single EyestrainTimerTask on timer. When that task
 * fires while timerActive is set and a reading screen is on top, it posts message 0 to
 * timerHandler, which opens EyestrainActivity over the top activity, and then it cancels the
 * timer. Because each firing clears timer, startTimer must be called again to schedule the next
 * reminder.
 */
package com.tormelin.bookread;

import android.content.Intent;
import android.os.Handler;

import com.tormelin.BaseActivity;
import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;

import java.util.Timer;

public class EyestrainManager {

	public static final long NO_INTERVAL = -1;

	/**
	 * Index 0 disables the reminder; indices 1 to 4 give 15, 30, 45 and 60 minutes in
	 * milliseconds, e.g. 15 * 60 * 1000 = 900000.
	 */
	public static final long[] INTERVAL_OPTIONS_MS = {NO_INTERVAL, 15 * 60 * 1000, 30 * 60 * 1000, 45 * 60 * 1000, 60 * 60 * 1000};

	public static final int DEFAULT_DELAY = 1300;

	public static boolean timerActive;

	protected static boolean paused;

	private static boolean userDismissed;

	static Timer timer;

	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class, so
	 * that thread must have a Looper, and launches run on it.
	 */
	static Handler timerHandler = new TimerHandler();

	/**
	 * 启动计时器
	 */
	public static void startTimer() {
		new Thread(new TimerStarter()).start();
	}

	/**
	 * 取消计时器
	 */
	public static void cancelTimer() {
		if (timer != null) {
			timerActive = false;
			timer.cancel();
			timer = null;
		}
		Logger.debug("-- clean timer --");
	}

	/**
	 * 显示护眼屏界面
	 */
	public static void launchEyestrainActivity() {
		// With an empty stack there is no context to start from, so nothing is shown; start
		// failures are only printed.
		BaseActivity act = ActivityStack.getInstance().getTopActivity();
		if (act != null) {
			try {
				act.startActivity(new Intent(act, EyestrainActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停
	 */
	public static boolean isPaused() {
		return paused;
	}

	/**
	 * 暂停
	 */
	public static void setPaused(boolean paused) {
		EyestrainManager.paused = paused;
	}

	/**
	 * @return the userDismissed
	 */
	public static boolean isUserDismissed() {
		return userDismissed;
	}

	/**
	 * @param userDismissed the userDismissed to set
	 */
	public static void setUserDismissed(boolean userDismissed) {
		EyestrainManager.userDismissed = userDismissed;
	}

	/**
	 * 是否阅读页面
	 */
	public static boolean isReadingActivity() {
		boolean isReadingActivity = false;

		BaseActivity act = ActivityStack.getInstance().getTopActivity();
		if (act != null) {
			ActivityType type = act.getActivityType();
			isReadingActivity = (type != null &&
				(type == ActivityType.text_view
				|| type == ActivityType.text_chapter
				|| type == ActivityType.ro_chapter || type == ActivityType.magazine
				|| type == ActivityType.magazine_online || type == ActivityType.html_viewer
				|| type == ActivityType.ndbtype1 || type == ActivityType.ndbtype1_online
				|| type == ActivityType.comic || type == ActivityType.cartoon_online
				|| type == ActivityType.view_image || type == ActivityType.vip_image
				|| type == ActivityType.vip_book_chapter
				|| type == ActivityType.chm_index2 || type == ActivityType.chm_viewer2
				|| type == ActivityType.epub_info
				|| type == ActivityType.umd_cartoon_browser
				|| type == ActivityType.image_browser
				|| type == ActivityType.pdf_viewer|| type == ActivityType.pdf_info));
		}

		return isReadingActivity;
	}


	/**
	 * 获取时间间隔
	 */
	public static long getIntervalMs(int intervalOption) {
		// Indices at or past the end fall back to NO_INTERVAL: option 2 gives 1800000, while
		// option 7 gives -1.
		if (intervalOption >= INTERVAL_OPTIONS_MS.length) {
			return INTERVAL_OPTIONS_MS[0];
		}
		return INTERVAL_OPTIONS_MS[intervalOption];
	}
}
