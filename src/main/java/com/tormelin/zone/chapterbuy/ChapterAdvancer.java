/*
 * Background thread that downloads a book's chapters into a per-book folder and reports progress
 * through a Callback and through ChapterBuyHelper. Subclasses supply isReady, hasMore and
 * downloadNext. The run method calls downloadNext while running is set, hasMore is true and no
 * stop was requested, and it leaves the loop when the network drops. Plain chapters are fetched
 * from a base URL plus the chapter URL. Paid chapters are paid for first, then fetched as a zip
 * and unpacked. The constructor makes the instance ChapterBuyHelper's active advancer, and both
 * the end of run and stopDownload clear the chapters, the downloaded set and that registration.
 */
package com.tormelin.zone.chapterbuy;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.PreferenceHelper;
import com.tormelin.payment.PaymentHelper;
import com.tormelin.zone.novelzone.Chapter;
import com.tormelin.zone.novelzone.ChapterManager;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;

public abstract class ChapterAdvancer extends Thread {

	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_FAILED = 3;

	public static final int MODE_NORMAL = 0;
	public static final int MODE_PREFETCH = 1;

	public static final int MAX_COUNT = Integer.MAX_VALUE;
	public static final int MAX_PERCENT = 100;

	private static final String THREAD_NAME = "chapter_advancer";
	private String saveDir, bookName;

	public int currentIndex;

	protected boolean running, failed;
	protected NovelChapterLoader chapterCache;
	protected Activity activity;
	protected Callback callback;
	protected List<Chapter> chapters;

	private String url, cacheName;
	/**
	 * Strings added by markDownloaded; isNotDownloaded looks up a chapter's book id here, so a
	 * marked book id excludes every chapter of that book.
	 */
	private HashSet<String> downloadedUrls;
	private String bookId, baseUrl, host, cookie, token;
	private boolean enabled, autoBuy, cancelled, prefetched, skipDuplicate, stopRequested;

	public ChapterAdvancer(String bookId, String bookName) {
		super(THREAD_NAME);
		// Registration happens at construction, before start, so the newest advancer replaces any
		// previous active one.
		ChapterBuyHelper.setActive(this);
		this.bookId = bookId;
		this.bookName = bookName;
		this.chapterCache = new NovelChapterLoader();
		this.downloadedUrls = new HashSet<String>();
		this.url = null;
		this.enabled = true;
		this.cacheName = null;
		this.autoBuy = true;
		this.skipDuplicate = false;
		this.stopRequested = false;
		this.cancelled = false;
		this.prefetched = false;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public String getCacheName() {
		return cacheName;
	}

	public void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	public boolean getAutoBuy() {
		return autoBuy;
	}

	public void setAutoBuy(boolean autoBuy) {
		this.autoBuy = autoBuy;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String dir) {
		this.saveDir = dir;
	}

	public boolean getSkipDuplicate() {
		return skipDuplicate;
	}

	public void setSkipDuplicate(boolean skipDuplicate) {
		this.skipDuplicate = skipDuplicate;
	}

	public boolean getCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean getPrefetched() {
		return prefetched;
	}

	public void setPrefetched(boolean prefetched) {
		this.prefetched = prefetched;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public void prepareChapters(Chapter[] chapters, String coverPage) throws Exception {
	}

	abstract public boolean isReady();

	abstract public boolean hasMore();

	abstract public void downloadNext() throws Exception;

	public boolean canContinue(boolean wload) {
		return true;
	}

	public void notifyDownloadEnd() {
		if (running) {
			if (callback != null) {
				callback.onStateChanged(STATE_IDLE);
			}
			ToastUtil.show(R.string.end_chapter_download);
		}
	}

	public boolean isStopRequested() {
		return stopRequested;
	}

	public void setStopRequested(boolean stop) {
		stopRequested = stop;
	}

	@Override
	public synchronized void start() {
		if (callback != null) {
			callback.onStart();
		}
		super.start();
	}

	protected final void requestNextChapter() {
		// prefetched latches true, so onChapterDone fires at most once until setPrefetched(false)
		// is called.
		if ((!getPrefetched()) && callback != null) {
			setPrefetched(true);
			callback.onChapterDone(this, getSkipDuplicate(), getSaveDir());
		}
	}

	@Override
	public final void run() {
		running = true;
		if (DownloadHelper.isNetworkAvailable()) {
			if (isReady()) {

				boolean paused = false;
				if (callback != null) {
					// MAX_PERCENT - 100 is 0, so the callback and the global progress both start
					// at 0.
					callback.onPrepared(MAX_PERCENT - 100);
					reportState(MAX_PERCENT - 100);
				}

				while (running && hasMore()) {
					if (isStopRequested()) {
						break;
					}
					if (DownloadHelper.isNetworkAvailable()) {
						try {
							downloadNext();
							// paused is set after any downloadNext that returns normally; a thrown
							// exception is only logged, and the loop goes on to the next hasMore
							// check.
							paused = true;
						} catch (Exception e) {
							Logger.e(e);
						}
					} else {
						// Losing the network ends the loop with paused false and reports
						// STATE_LOADING instead of the end notice.
						paused = false;
						if (callback != null) {
							callback.onStateChanged(STATE_LOADING);
						}
						break;
					}
				}

				// When no download completed and there is no chapter list, progress jumps straight
				// to 100.
				if (callback != null && (!paused)) {
					if (chapters == null || chapters.isEmpty()) {
						callback.onPrepared(MAX_PERCENT);
						reportState(MAX_PERCENT);
					}
				}

				if (paused || (chapters == null || chapters.isEmpty())) {
					notifyDownloadEnd();
				}
			}

		} else {
			ToastUtil.show(R.string.common_message_netConnectFail);
		}

		// If stopDownload already cleared running, this block is skipped because that method has
		// done the same cleanup.
		if (running) {
			if (chapters != null) {
				chapters.clear();
			}
			clearDownloaded();
			ChapterBuyHelper.setActive((ChapterAdvancer) null);
			running = false;
		}

	}

	/**
	 * Receives the advancer's events; onPrepared, onResult and onChapterDownloaded default to
	 * doing nothing.
	 */
	public static abstract class Callback {

		public static final int RESULT_SUCCESS = 0x01;
		public static final int RESULT_FAILED = 0x00;

		public abstract void onStateChanged(int state);

		public void onPrepared(int total) {

		}

		public abstract void onProgress(int reading, String key);

		public abstract void onChapterDone(ChapterAdvancer watchAdvancer, boolean isAutoPointer, String url);

		public void onResult(ResultMessage result) {

		}

		/**
		 * A chapter of a paid download is on disk.
		 */
		public void onChapterDownloaded(String chapterName, String cachePath) {

		}

		public abstract void onFailed(String message);

		public abstract void onStart();
	}

	/**
	 * Builds "download/" plus the book name run through AppHelper.matchPattern, falling back to
	 * the book id when the name is empty.
	 */
	private String getDownloadDir() {
		return new StringBuilder("download/").append(
				AppHelper.matchPattern(TextUtils.isEmpty(bookName) ? bookId : bookName)).toString();
	}

	/**
	 * Returns null for an empty chapter name and otherwise appends ext unless the name already
	 * ends in ".gif": "c7" with ".zip" becomes download/<book>/c7.zip, while "c7.gif" is left
	 * unchanged.
	 */
	protected String buildChapterPath(String chapterName, String ext) {
		String path = null;
		if (!TextUtils.isEmpty(chapterName)) {
			chapterName += chapterName.endsWith(".gif") ? "" : ext;
			path = getDownloadDir() + File.separator + chapterName;
		}
		return path;
	}

	public final boolean shouldDownload(Chapter chapter) {
		boolean shouldDownload = false;
		if (chapter != null) {
			// A PaidChapterTask also requires the 0–100 progress that ChapterBuyHelper computes
			// from the cache's record number and the chapter index to reach the task's required
			// progress.
			if (this instanceof PaidChapterTask) {
				PaidChapterTask paidWatcher = (PaidChapterTask) this;
				shouldDownload = (ChapterBuyHelper.computeProgress(chapterCache.getRecordNum(), chapter.getChapterIndex(), MAX_PERCENT) >= paidWatcher
						.getRequiredProgress())
						&& isNotDownloaded(chapter);
			} else {
				shouldDownload = isNotDownloaded(chapter);
			}
		}
		return shouldDownload;
	}

	private boolean isNotDownloaded(Chapter chapter) {
		return chapter != null && (downloadedUrls == null || (downloadedUrls != null && !downloadedUrls.contains(chapter.getBookId())));
	}

	protected void downloadChapter(final Chapter chapterNav) {

		if (chapterNav != null) {
			String bookId = chapterNav.getBookId();
			String chapterId = chapterNav.getChapterId();
			String chapterKey = ChapterBuyHelper.buildKey(bookId, chapterId);
			java.lang.String filePath = buildChapterPath(chapterNav.getChapterId(), chapterNav.getFileExtension());
			if (!TextUtils.isEmpty(filePath)) {
				String absolutePath = FileUtil.FileStorage.resolvePath(filePath);
				String url;
				String filePathName = chapterNav.getUrl();

				// With payment enabled, the chapter URL is encoded by PreferenceHelper and then
				// URL-encoded. URLEncoder turns spaces into '+' and a literal '+' into %2B, so
				// replacing '+' with %20 changes only the spaces.
				if (AppConfig.payEnabledFlag) {
					PreferenceHelper helper = new PreferenceHelper();
					StringBuffer stringBuf = new StringBuffer(chapterNav.getUrl());
					helper.encode(stringBuf);
					filePathName = URLEncoder.encode(stringBuf.toString()).replace("+", "%20");
				}

				// The loader's normal base URL takes priority, and getBaseUrl is used only when it
				// is empty.
				if (TextUtils.isEmpty(chapterCache.getNormalBaseUrl())) {
					url = getBaseUrl();
				} else {
					url = chapterCache.getNormalBaseUrl();
				}

				if (!TextUtils.isEmpty(url)) {
					url = url + filePathName;
					// Zip paths are downloaded with isPayment true, so downloadFile unpacks them
					// afterwards; their first progress step falls in 0–37, against 0–49 for plain
					// files.
					if (filePath.endsWith(".zip")) {
						if ((!FileUtil.FileStorage.exists(filePath.replace(".zip", ".gif")))
								&& (!(FileUtil.FileStorage.exists(filePath.replace(".gif", ".txt")) && new File(
										absolutePath).length() > 0))) {
							notifyProgressRange(chapterNav.getChapterIndex(), chapterKey, 0, 37);
							downloadFile(chapterNav.getChapterIndex(), bookId, chapterId, url, filePath, true);
						}

					} else if (!FileUtil.FileStorage.exists(filePath)) {
						notifyProgressRange(chapterNav.getChapterIndex(), chapterKey, 0, 49);
						downloadFile(chapterNav.getChapterIndex(), bookId, chapterId, url, filePath, false);
					}
				} else {
					Logger.e("$$  == Download chapter fail: " + chapterId + " ==");
				}
			}
		}

	}

	/**
	 * 下载章节
	 */
	protected void downloadFile(final int index, final String bookId, final String chapterId, String url,
			String filePath, boolean isPayment) {
		boolean success = false;
		Logger.debug(url);
		// The writable path is requested with a 20 MB limit (20 × 1024 × 1024 bytes). Result code
		// 0 counts as success. Code -90 fails without deleting or toasting. Any other code deletes
		// the file, toasts the message and logs the debug lines.
		ResultMessage downloadResult = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(url,
				FileUtil.FileStorage.getWritablePath(filePath, 20 * 1024 * 1024L), -1);
		// A null result, or cancellation during the transfer, counts as a failure with no cleanup.
		if (downloadResult != null && (!cancelled)) {
			final String chapterKey = ChapterBuyHelper.buildKey(bookId, chapterId);
			if (downloadResult.getResultCode() == 0) {
				if (isPayment) {
					// Progress moves into the 50–86 band before extraction, then to 100 once
					// extraction is done.
					notifyProgressRange(index, chapterKey, 50, 86);
					ChapterManager.extractChapterFile(filePath, chapterId);
				}
				notifyProgress(index, chapterKey, MAX_PERCENT);
				// A 100 ms pause follows each completed chapter before the next step.
				sleepBriefly();

				success = true;
			} else if (downloadResult.getResultCode() == -90) {
				success = false;
			} else {
				success = false;
				new File(FileUtil.FileStorage.resolvePath(filePath)).delete();

				ToastUtil.show(downloadResult.getMessage());

				List<String> debugInfo = downloadResult.getDebugInfo();
				if (debugInfo != null) {
					for (String info : debugInfo) {
						Logger.e(info);
					}
				}
			}
		} else {
			success = false;
		}

		if (!success) {
			Logger.e("$$ == Download chapter fail:" + chapterId + " ==");
		}
	}

	protected void downloadPaidChapter(Chapter chapter, boolean autoBuy) {
		if (chapter != null) {
			ResultMessage payResult = PaymentHelper.pay(PaymentHelper.buildPayUrl(chapter.getBookId(), chapter.getChapterId()), true);
			// Only result code 10000 from the payment call leads to fetching the returned URL; the
			// autoBuy argument is not read.
			if (payResult != null && payResult.getResultCode() == 10000) {
				downloadChapterZip(chapter.getBookId(), chapter.getChapterId(), payResult.getUrl(), chapter.getChapterIndex());
			}
		}
	}

	protected void downloadChapterZip(final String bookId, final String chapterId, final String wmlUrl, final int index) {

		if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId) && !TextUtils.isEmpty(wmlUrl) && !cancelled) {
			final String chapterKey = ChapterBuyHelper.buildKey(bookId, chapterId);
			notifyProgressRange(index, chapterKey, 0, 37);
			// The zip goes into temp/ under a millisecond timestamp name. Its first entry is
			// unpacked into the download folder under the chapter id, and the temp file is deleted
			// only if unpacking returns code 0.
			String filePath = FileUtil.FileStorage.resolvePath("temp/") + System.currentTimeMillis() + ".zip";
			final ResultMessage downloadResult = DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(wmlUrl, filePath, -1);
			if (downloadResult != null && downloadResult.getResultCode() == 0 && (!cancelled)) {
				notifyProgressRange(index, chapterKey, 50, 87);
				ResultMessage ret = ZipCompressFile.extractFirstEntryTo(filePath, getDownloadDir(), chapterId);
				if (ret.getResultCode() == 0) {
					File file = new File(filePath);
					if (file.exists()) {
						file.delete();
					}
				}

				notifyProgress(index, chapterKey, MAX_PERCENT);
				sleepBriefly();

			} else {
				(new File(filePath)).delete();
				Logger.e("$$  == Download chapter fail: " + chapterId + " ==");
			}

		}
	}

	public void failWithMessage(String message) {
		// Marks the advancer failed and adds the message text itself to the downloaded set before
		// calling onFailed.
		failed = true;
		markDownloaded(message);
		if (callback != null) {
			callback.onFailed(message);
		}
	}

	public void stopDownload(boolean showStopHint) {
		// Clearing running first makes run skip its own cleanup and keeps notifyDownloadEnd from
		// reporting an end; the callback then receives onFailed with a null message.
		running = false;
		if (chapters != null) {
			chapters.clear();
		}
		clearDownloaded();
		ChapterBuyHelper.setActive((ChapterAdvancer) null);

		if (callback != null) {
			callback.onFailed((String) null);
		}

		if (showStopHint) {
			ToastUtil.show(R.string.hint_stop_download);
		}
	}

	public boolean unmarkDownloaded(String url) {
		if (!TextUtils.isEmpty(url)) {
			return downloadedUrls.remove(url);
		}
		return false;
	}

	public void clearDownloaded() {
		if (downloadedUrls != null) {
			downloadedUrls.clear();
		}
	}

	public boolean markDownloaded(String url) {
		if (downloadedUrls != null && !TextUtils.isEmpty(url)) {
			return downloadedUrls.add(url);
		} else {
			return false;
		}
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getCookie() {
		return cookie;
	}

	public String getHost() {
		return host;
	}

	public String getToken() {
		return token;
	}

	public void setAuth(String host, String token, String cookie) {
		this.host = host;
		this.token = token;
		this.cookie = cookie;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Reports a random percent in the inclusive range from..to. For example, 50..86 gives
	 * Math.random()×36 + 50, rounded.
	 */
	protected void notifyProgressRange(int index, String chapterKey, int from, int to) {
		notifyProgress(index, chapterKey, randomDelay(from, to));
	}

	/**
	 * The percent is stored in ChapterBuyHelper under the chapter key; the callback gets only the
	 * index and that key, not the percent.
	 */
	protected void notifyProgress(int index, String chapterKey, int percent) {
		ChapterBuyHelper.updateProgress(chapterKey, percent);
		if (callback != null) {
			callback.onProgress(index, chapterKey);
		}
	}

	private int randomDelay(int from, int end) {
		return (int) Math.round(Math.random() * (end - from) + from);
	}

	/**
	 * An interruption is logged and the thread's interrupt flag is not restored.
	 */
	private void sleepBriefly() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Logger.e(e);
		}
	}

	protected void reportState(int percent) {
		ChapterBuyHelper.setGlobalProgress(percent);
	}

	protected void closeActivity() {
		// Only a TROChapterActivity is finished; any other activity is left open.
		if (activity != null) {
			if (activity instanceof TROChapterActivity) {
				activity.finish();
			}
		}
	}
}
