/*
 * Runs as a bound service that splits a book file into chapters and reports progress to a bound
 * client. onBind reads the file path, chapter name, code and request id from the intent, picks an
 * output path by file extension, and attaches the progress handler to the split task. That task is
 * held in a static field shared across instances. Package-private methods report progress, record
 * the split result in the database, and post completion, and startSplitting launches the worker
 * thread. Unbinding detaches the client, and destroying the service cancels the task.
 */
package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormelin.changdulib.load.LoadTask;
import com.tormelin.changdulib.text.split.ChapterSplitTask;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.ChapterSplitDao;
import com.fenlevel.pandreader.R;

public class SmartSplitChapter extends Service {

	public static final int STATE_NONE = 0;
	public static final int STATE_SPLITTING = STATE_NONE + 1;
	public static final int STATE_DONE = STATE_SPLITTING + 1;


	/**
	 * 拆分句柄
	 */
	static ChapterSplitTask splitListener = null;

	/**
	 * 是否被取消
	 */
	static boolean cancelRequested = false;

	// 拆分进度监听
	ServiceCallback progressListener;

	// 拆分进度
	int progress = 0;

	String absolutePath;

	String chapterName;
	String outputPath;

	int code;
	private int request = 0;

	/**
	 * Holds the first char of each chapter_ch entry; its five slots cap how many entries onBind
	 * can store.
	 */
	private char[] chapterPrefixes = new char[5];

	/**
	 * Database access used for chapter counts and for the split state.
	 */
	ChapterSplitDao chapterSplitter = BookDatabase.getChapterSplitDao();

	/**
	 * 加载任务
	 */
	LoadTask loadingTask = null;

	/**
	 * 是否已开始拆分
	 */
	boolean splitStarted = false;

	private Handler finishHandler = new SmartSplitHandler(this);

	Handler progressHandler = new SplitMessageHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		// A task still running from an earlier binding starts sending progress to this instance's
		// handler.
		if (splitListener != null) {
			splitListener.setHandler(progressHandler);
		}
		String[] temp = getResources().getStringArray(R.array.chapter_ch);
		for (int i = 0; i < temp.length; i++) {
			// Only the first char of each entry is kept, and the resource must have at most five
			// entries to fit.
			chapterPrefixes[i] = temp[i].charAt(0);
		}
		// The intent must carry extras, and absolutePath must be non-null because
		// resolveOutputPath lowercases it.
		absolutePath = intent.getExtras().getString("absolutePath");
		chapterName = intent.getExtras().getString("chapterName");
		resolveOutputPath(absolutePath, chapterName);
		code = intent.getExtras().getInt("code");
		// The request value is echoed back to the client by notifyRequestDone.
		request = intent.getExtras().getInt("request");
		Logger.debug("$$  **** SmartSplitChapter onBind ****");
		return binder;
	}

	SplitService.ServiceStub binder = new SplitServiceImpl(this);

	@Override
	public boolean onUnbind(Intent intent) {
		// Detaching the handler and the listener stops callbacks to a client that has gone,
		// without cancelling the task.
		if (splitListener != null) {
			splitListener.setHandler(null);
		}
		progressListener = null;
		Logger.debug("$$  ---- SmartSplitChapter onUnbind ----");
		return super.onUnbind(intent);
	}

	public static void cancelSplit() {
		// Does nothing without a task; otherwise it flags cancellation both in the static flag and
		// on the task, then drops the task, so isClientBound returns false.
		if (splitListener != null) {
			cancelRequested = true;
			splitListener.setCancelled(true);
			splitListener.setHandler(null);
			splitListener = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("$$  **** SmartSplitChapter onCreate ****");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("$$  ---- SmartSplitChapter onDestroy ----");
		// Destroying the service cancels any split that is still held.
		cancelSplit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.info("$$  **** SmartSplitChapter onstart ****");
	}

	private void resolveOutputPath(String path, String name) {
		// Matched case-insensitively: a .txt file is used in place, and a .zip or .rar maps to a
		// temp path named after the chapter. Any other extension leaves outputPath unchanged.
		if (path.toLowerCase().endsWith(".txt")) {
			outputPath = path;
		} else if (path.toLowerCase().endsWith(".zip")) {
			outputPath = FileStorage.resolvePath("/temp/" + name);
		} else if (path.toLowerCase().endsWith(".rar")) {
			outputPath = FileStorage.resolvePath("/temp/" + name);
		}
	}

	final void updateProgress(int p) {
		// Values above 100 are clamped, so 130 reports 100, while smaller values pass through;
		// listener errors are logged, not thrown.
		progress = p > 100 ? 100 : p;
		try {
			if (progressListener != null) {
				progressListener.onProgress(progress);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	final void notifyRequestDone() {
		try {
			if (progressListener != null) {
				progressListener.onStatus(request);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	final void startSplitting() {
		new SplitWorkerThread(this).start();
	}

	final int getChapterCount() {
		// -1 stands for failure: both a thrown query and a -1 result make the method return 0.
		int count = -1;
		try {
			count = chapterSplitter.queryChapterCount(absolutePath, chapterName);
		} catch (Exception e) {
			Logger.e(e);
		}

		if (count == -1) {
			count = 0;
		}
		return count;
	}

	void updateChapterState(boolean success, int count) {
		try {
			// Success stores state 1 with the chapter count, and failure stores STATE_DONE with a
			// count of 0; write errors are only logged.
			if (success) {
				chapterSplitter.updateSplitState(absolutePath, chapterName, 1,
						count);
			} else {
				chapterSplitter.updateSplitState(absolutePath,
						chapterName, STATE_DONE, 0);
			}
		} catch (Exception ex) {
			Logger.e(ex);
		}
		Logger.debug("$$  .... upDateChapterSplitState ....");
	}

	final void postFinishMessage() {
		// Posts empty message 0 to finishHandler.
		finishHandler.sendEmptyMessage(0);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Logger.info("$$ .... SmartSplitChapter onRebind ....");
	}

	/**
	 * 是否绑定客户端
	 */
	public static boolean isClientBound() {
		// True while a split task is held, whether or not a client is bound.
		return splitListener != null;
	}
}
