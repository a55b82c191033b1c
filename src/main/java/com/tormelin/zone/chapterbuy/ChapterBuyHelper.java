package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.fenlevel.pandreader.R;

import java.util.HashMap;

/**
 * 当前批量下载/购买任务(ChapterAdvancer)的共享状态: 任务本身、它的回调、自动购买开关、
 * 进度和购买后返回给阅读页的提示
 */
public final class ChapterBuyHelper {

	/**
	 * 付费错误提示关闭后的回调
	 */
	public interface DismissListener {
		void onDismiss();
	}

	private static ChapterAdvancer currentAdvancer;
	private static ChapterAdvancer.Callback callback;
	private static boolean autoBuy;
	private static boolean paying;
	private static int progress;
	private static String returnMessage = "";
	private static final HashMap<String, Integer> chapterProgress = new HashMap<String, Integer>();

	private ChapterBuyHelper() {
	}

	/**
	 * 设置当前任务(null为没有任务); 已注册的回调交给新任务
	 */
	public static synchronized void setActive(ChapterAdvancer advancer) {
		currentAdvancer = advancer;
		// Derived from the task's type; setting null also clears the paying flag.
		paying = advancer instanceof PaidChapterTask;
		if (advancer != null && callback != null) {
			advancer.setCallback(callback);
		}
	}

	public static synchronized ChapterAdvancer getCurrentAdvancer() {
		return currentAdvancer;
	}

	/**
	 * The callback is kept for later tasks too, so setActive hands it on to each new task.
	 */
	public static synchronized void registerCallback(ChapterAdvancer.Callback cb) {
		callback = cb;
		if (currentAdvancer != null) {
			currentAdvancer.setCallback(cb);
		}
	}

	/**
	 * 有尚未释放的任务
	 */
	public static synchronized boolean hasPendingTask() {
		return currentAdvancer != null;
	}

	/**
	 * 正在下载(退出前需确认)
	 */
	public static synchronized boolean isDownloading() {
		// A task that is set but has stopped still counts as pending, not downloading.
		return currentAdvancer != null && currentAdvancer.isAlive();
	}

	public static synchronized boolean isPaying() {
		return paying;
	}

	public static synchronized void setAutoBuyEnabled(boolean enabled) {
		autoBuy = enabled;
	}

	/**
	 * 自动购买: 收费章节不再逐章确认
	 */
	public static synchronized boolean isAutoBuyEnabled() {
		return autoBuy;
	}

	public static synchronized boolean shouldConfirmOrder() {
		return !autoBuy;
	}

	/**
	 * 取消(cancel为true时)当前任务并设置付费状态
	 */
	public static synchronized void cancelPayment(boolean cancel, boolean isPaying) {
		if (cancel && currentAdvancer != null) {
			currentAdvancer.setCancelled(true);
		}
		// The paying flag is set even when cancel is false or there is no task.
		paying = isPaying;
	}

	/**
	 * 停止并释放当前任务, 清除全部状态
	 */
	public static synchronized void releaseAll() {
		if (currentAdvancer != null) {
			// Stopped before all references are dropped; the callback is cleared too, so a later
			// task gets none until one registers again.
			currentAdvancer.stopDownload(false);
		}
		currentAdvancer = null;
		callback = null;
		autoBuy = false;
		paying = false;
		progress = 0;
		returnMessage = "";
		chapterProgress.clear();
	}

	/**
	 * 用户确认后继续当前任务(在后台检查能否继续)
	 */
	public static void reloadChapters() {
		// Read once under the lock; the check and the start are not atomic, so a concurrent
		// setActive can replace the task in between.
		ChapterAdvancer advancer = getCurrentAdvancer();
		// Only a task that is not running is restarted, so a running download is not started
		// again.
		if (advancer != null && !advancer.isAlive()) {
			new ChapterReloadThread(advancer, isAutoBuyEnabled()).start();
		}
	}

	public static void showPayError(Activity activity, ResultMessage result, DismissListener listener) {
		String message = result != null ? result.getMessage() : null;
		new DialogBuilder.Builder(activity).setTitle(R.string.hite_humoral)
				.setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.network_error) : message)
				.setPositiveButton(R.string.common_btn_confirm, new PayErrorDismissListener(listener)).show();
	}

	public static synchronized String getReturnMessage() {
		return returnMessage;
	}

	public static synchronized void setReturnMessage(String message) {
		returnMessage = message;
	}

	public static String buildKey(String bookId, String chapterId) {
		// Same form as the keys given to updateProgress and getChapterProgress.
		return bookId + "_" + chapterId;
	}

	/**
	 * 第index章(从0起)在全书total章中的进度
	 */
	public static int computeProgress(int total, int index, int max) {
		// For example total 200, index 49, max 100 gives 25; with no chapters the full max is
		// reported.
		return total > 0 ? (index + 1) * max / total : max;
	}

	public static synchronized void updateProgress(String chapterKey, int percent) {
		chapterProgress.put(chapterKey, percent);
	}

	/**
	 * 章节的下载进度, 没有在下载时为-1
	 */
	public static synchronized int getChapterProgress(String chapterKey) {
		Integer percent = chapterProgress.get(chapterKey);
		return percent != null ? percent : -1;
	}

	public static synchronized void setGlobalProgress(int percent) {
		progress = percent;
	}

	/**
	 * 整个任务的进度
	 */
	public static synchronized int getProgress() {
		return progress;
	}
}
