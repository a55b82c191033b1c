/*
 * Holds the chapter state of one online book in a static instance that each create call replaces.
 * That state is the ids, the current page of chapters fetched 100 at a time, the read position and
 * the site total. loadChapter maps an absolute chapter number to a page and an offset, fetches the
 * page if it is not current, and renumbers the page's entries. It then either downloads the
 * chapter in the call or starts a background loader thread. A static lock guards the single
 * current loader, and every new load cancels the previous one. Static helpers open .txt, .NDE and
 * .zip files in the reader, resolve download paths and prefetch stored web chapters.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.ChapterContent;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.chapter.download.ChapterBuyer;
import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.chapter.download.ChapterDownloadManager;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadUtils;
import com.tormelin.changdulib.util.storage.StorageFile;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.payment.PurchaseRecords;
import com.tormelin.webbook.WebBookManager;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ResTypeParser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public class ChapterManager {
	public static final int MODE_LOCAL = 0;
	public static final int MODE_ONLINE = 1;
	public static final int MODE_ARCHIVE = 2;

	/**
	 * A zero-length array used only as the monitor for currentLoader. Because it is static, it
	 * serializes loader changes across all instances.
	 */
	private static byte[] lock = new byte[0];

	/**
	 * Set by create and cleared by release. getInstance returns it unchanged, so it is null before
	 * the first create and after release.
	 */
	private static ChapterManager instance = null;

	/**
	 * Stops loadChaptersIfIdle from starting a second fetch. fetchChapters clears it at its end
	 * whether or not a page came back.
	 */
	private boolean isLoading = false;

	private boolean isComplete;

	private int chapterTotal;//获取站点全部章节数
	/**
	 * Set from chapterId only for offline loads. The background loaders start from this value, or
	 * from one less.
	 */
	private int chapterPosition;
	/**
	 * The current page of chapters. Only a successful fetch replaces it, and loadChapter renumbers
	 * its entries on every call.
	 */
	Chapter[] chapters = null;
	private int currentIndex;
	/**
	 * The 1-based number of the page held in chapters. It is 0 until the first successful fetch
	 * unless setCurrentPage changes it.
	 */
	int currentPage;

	private DownloadUtils.NetworkRequest downloader = null;
	/**
	 * The one running background loader, shared by all instances. It is read and replaced only
	 * while holding lock.
	 */
	private static ChapterLoaderThread currentLoader = null;
	/**
	 * Filled lazily by loadPurchasedChapters. It stays null after a failed load, so the next call
	 * tries again.
	 */
	private Set<String> purchasedChapters;
	NovelChapterLoader chapterFetcher;
	String bookKey;
	String bookId;
	private String siteId;
	String catalogId;

	/**
	 * Base of the background loaders. Cancelling only sets a flag that the running thread must
	 * check; it does not interrupt the thread.
	 */
	class ChapterLoaderThread extends Thread {
		public boolean cancelled = false;

		public void setCancelled(boolean value) {
			cancelled = value;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

	private ChapterManager(String bookId, String sid, String catalogId, String bookKey) {
		this.bookId = bookId;
		this.siteId = sid;
		this.catalogId = catalogId;
		this.bookKey = bookKey;
		this.chapterFetcher = new NovelChapterLoader();
	}

	/**
	 * Each call replaces the shared instance that getInstance returns.
	 */
	public static ChapterManager create(Activity activity, String bookId, String siteId, String catalogId, String bookKey) {
		instance = new ChapterManager(bookId,siteId,catalogId,bookKey);
		return instance;
	}

	public static ChapterManager getInstance(Context context) {
		return instance != null ? instance : null;
	}

	private Set<String> loadPurchasedChapters() {
		if (this.purchasedChapters == null) {
			try {
				// A failure is logged and leaves the set null. isChapterPaid then answers false
				// until a later load succeeds.
				this.purchasedChapters = PurchaseRecords.loadBoughtIds(null, this.bookId, ResTypeParser.parseResType(this.siteId), false);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
		return this.purchasedChapters;
	}

	public boolean isChapterPaid(Chapter chapter) {
		Set<String> set = this.loadPurchasedChapters();
		// A chapter counts as paid if either its chapter id or its resource id is in the set. A
		// null chapter or an unloaded set gives false.
		return chapter != null && set != null && (set.contains(chapter.getChapterId()) || set.contains(chapter.getResourceId()));
	}

	public static void openLocalBook(Activity context, String bookPath) {
		// 本地文件处理
		Bundle bundle = new Bundle();
		// A .txt path opens in TextViewerActivity and a .zip path goes through ZipCompressFile.
		// Any other extension does nothing.
		if (bookPath.endsWith(".txt")) {
			Intent intent = new Intent(context, TextViewerActivity.class);
			bundle.putString("absolutePath", bookPath);
			Cursor dbCursor = BookDatabase.getInstance().queryHistory(bookPath);
			if (dbCursor != null && dbCursor.getCount() > 0) {
				dbCursor.moveToFirst();
				// 读历史
				bundle.putLong("location", dbCursor.getLong(2));
				bundle.putInt("sectOffset", dbCursor.getInt(3));
			}
			// The cursor is closed whether or not it held a row.
			if (dbCursor != null) {
				dbCursor.close();
			}
			bundle.putString("from", "online");
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (bookPath.endsWith(".zip")) {
			Intent intent;
			try {
				intent = ZipCompressFile.createIntent(context, bookPath, bundle, 0);
				// A null intent or an IOException ends the call quietly; the exception is only
				// printed.
				if (intent == null) {
					return;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			context.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Works like openLocalBook, but the caller's tag goes under "from" instead of the fixed value.
	 * It also adds the chapter index, the site and book ids, the siteFlag 1 extra and the ro flag.
	 */
	public static void openChapter(Activity context, String bookPath, int index, String sid, String bookId, String tagId, String from) {
		// 本地文件处理
		Bundle bundle = new Bundle();
		if (bookPath.endsWith(".txt")) {
			Intent intent = new Intent(context, TextViewerActivity.class);
			bundle.putString("absolutePath", bookPath);
			Cursor dbCursor = BookDatabase.getInstance().queryHistory(bookPath);
			if (dbCursor != null && dbCursor.getCount() > 0) {
				dbCursor.moveToFirst();
				// 读历史
				bundle.putLong("location", dbCursor.getLong(2));
				bundle.putInt("sectOffset", dbCursor.getInt(3));
			}
			if (dbCursor != null) {
				dbCursor.close();
			}
			bundle.putString("from", tagId);
			bundle.putInt("chapterIndex", index);
			bundle.putString("siteID", sid);
			bundle.putString("bookID", bookId);
			// the book's address, which its callers hand on as the last argument
			bundle.putString("key_primeval_url", from);
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else if (bookPath.endsWith(".zip")) {
			Intent intent;
			try {
				intent = ZipCompressFile.createIntent(context, bookPath, bundle, 0);
				if (intent == null) {
					return;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			context.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Unlike openChapter, this reads no history and adds auto-scroll, auto-play, jump-state and
	 * returnMsg extras.
	 */
	public static void openChapterWithOptions(Activity context, String bookPath, int index, String sid,
												 String bookId, String tagId, String primevalUrl, String returnMsg, boolean isAutoScroll,
												 int chapterAutoPlayid, int jumpState, boolean isJumpShelfChapter) {
		Bundle bundle = new Bundle();
		if (bookPath.endsWith(".txt")) {
			Intent intent = new Intent(context, TextViewerActivity.class);
			bundle.putString("absolutePath", bookPath);
			bundle.putBoolean("key_auto_scroll", isAutoScroll);
			bundle.putInt("key_auto_playbook", chapterAutoPlayid);
			bundle.putString("from", tagId);
			bundle.putInt("chapterIndex", index);
			bundle.putString("siteID", sid);
			bundle.putString("bookID", bookId);
			bundle.putString("key_primeval_url",primevalUrl);
			bundle.putInt("key_jump_state",jumpState);
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtra("returnMsg", returnMsg);
			intent.putExtras(bundle);
			// When the caller is already a TextViewerActivity, the viewer is reused: it jumps to
			// index or reloads with the new intent instead of starting another activity. A null
			// context does nothing for a .txt path.
			if(context!=null && context instanceof TextViewerActivity){
				if (isJumpShelfChapter) {
					((TextViewerActivity) context).jumpToChapter(index);
				} else {
					((TextViewerActivity) context).reloadWithIntent(null, intent);
				}
			} else if(context!=null){
				context.startActivity(intent);
			}
		} else if (bookPath.endsWith(".zip")) {
			Intent intent;
			try {
				intent = ZipCompressFile.createIntent(context, bookPath, bundle, 0);
				if (intent == null) {
					return;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			context.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Also accepts .NDE files, and uses the same extras as openChapterWithOptions except
	 * returnMsg.
	 */
	public static void openChapterWithState(Activity context, String bookPath, int index, String sid,
											String bookId, String tagId, String primevalUrl, boolean isAutoScroll,
											int jumpState, int chapterAutoPlayid, boolean isJumpShelfChapter){
		// 本地文件处理
		Bundle bundle = new Bundle();
		if (bookPath.endsWith(".txt") || bookPath.endsWith(".NDE")) {
			Intent intent = new Intent(context, TextViewerActivity.class);
			bundle.putString("absolutePath", bookPath);
			bundle.putBoolean("key_auto_scroll", isAutoScroll);
			bundle.putInt("key_auto_playbook", chapterAutoPlayid);
			bundle.putInt("key_jump_state",jumpState);
			bundle.putString("from", tagId);
			bundle.putInt("chapterIndex", index);
			bundle.putString("siteID", sid);
			bundle.putString("bookID", bookId);
			bundle.putString("key_primeval_url",primevalUrl);
			intent.putExtra("siteFlag", 1);
			intent.putExtra("ro", true);
			intent.putExtras(bundle);
			// Reuse is decided by AppHelper.isTextViewer with the auto-play id rather than an
			// instanceof test. That check must pass only for a TextViewerActivity, or the cast
			// below throws.
			if (AppHelper.isTextViewer(context, chapterAutoPlayid)) {
				if (isJumpShelfChapter) {
					((TextViewerActivity) context).jumpToChapter(index);
				} else {
					((TextViewerActivity) context).reloadWithIntent(null, intent);
				}
			} else {
				context.startActivity(intent);
			}
		} else if (bookPath.endsWith(".zip")) {
			Intent intent;
			try {
				intent = ZipCompressFile.createIntent(context, bookPath, bundle, 0);
				if (intent == null) {
					return;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			context.startActivityForResult(intent, 0);
		}

	}

	public static void jumpToPosition(Activity activity, String filePath, int position, int ttsState){
		// Acts only for a non-empty .txt or .NDE path whose activity passes isTextViewer. Any
		// other input is ignored.
		if (!TextUtils.isEmpty(filePath) && (filePath.endsWith(".txt") || filePath.endsWith(".NDE")) && AppHelper.isTextViewer(activity, ttsState)) {
			((TextViewerActivity)activity).jumpToPosition(filePath,position);
		}

	}

	public static int queryReadPosition(Context context, String bookKey){
		// Returns -1 when no book is saved under bookKey; otherwise the paragraph saveBookRecord saved.
		int readPosition = -1;
		Book book = Book.load(bookKey);
		if (book != null){
			readPosition = book.getCurrentParagraph();
		}
		return readPosition;
	}
	/**
	 * Saves a new Book under bookKey holding this manager's ids, catalog, chapter total and the
	 * given paragraph. queryReadPosition reads that paragraph back.
	 */
	public void saveBookRecord(int currentParagraph) {
		Book book = new Book();
		book.setBookKey(bookKey);
		try {
			book.setBookId(String.valueOf(bookId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		book.setChapterTotal(chapterTotal);
		book.setCatalogId(catalogId);
		book.setCurrentParagraph(currentParagraph);
		book.setSiteId(siteId);
		Book.save(bookKey, book);
	}


	public static void release() {
		instance = null;
	}


	/**
	 * The fetch runs on the caller's thread, so loadChapter blocks on a page change until the page
	 * list returns.
	 */
	public void loadChaptersIfIdle(int startChapterIndex, int num) {
		if (!this.isLoading) {
			this.isLoading = true;
			this.fetchChapters(startChapterIndex, num);
		}
	}

	/**
	 * Returns download info only when isJumpShelfChapter is set and the in-call download ran.
	 * Every other path returns null and leaves any loading to a background loader.
	 */
	public synchronized ChapterDownloadInfo loadChapter(Activity activity, int chapterId, boolean isOnline, int actionMode, boolean isJumpShelfChapter,
														String selectedId, boolean isChapterList, boolean isNextOrPre, boolean isVipChapter,
														boolean noLogin, DrawableLoader drawableLoader, Handler progressHandler, ChapterContent callback) {
		// The previous loader is flagged cancelled and dropped before anything else, so only the
		// newest request keeps a loader.
		synchronized (lock) {
			if (currentLoader != null) {
				currentLoader.setCancelled(true);
				currentLoader = null;
			}
		}

		// Only offline loads move chapterPosition. Online loads keep the earlier position, from
		// which the loaders below start.
		if (!isOnline) {
			this.chapterPosition = chapterId;
		}
		// Chapters are fetched in pages of 100.
		int index = chapterId / 100 + 1;
		// For example, chapterId 250 gives page 3 and offset 50, so entry 50 of that page is the
		// requested chapter.
		int pos = chapterId % 100;

		// If the fetch fails, or one is already in progress, chapters keep the previous page.
		if (index != this.currentPage) {
			this.loadChaptersIfIdle(index, 1);
		}

		ChapterDownloadInfo return_info = null;
		if (!isJumpShelfChapter) {
			if (this.chapters != null) {
				// Each entry gets chapterId - pos + i, and both branches compute that. With
				// chapterId 250 and pos 50, entry 0 becomes 200 and entry 99 becomes 299.
				for (int i = 0; i <= this.chapters.length - 1; i++) {
					this.chapters[i].setBookId(this.bookId);
					this.chapters[i].setBookName(this.bookKey);
					this.chapters[i].setPageIndex(index);

					if (i <= pos) {
						this.chapters[i].setChapterIndex(chapterId - (pos - i));
					} else {
						this.chapters[i].setChapterIndex(i - pos + chapterId);
					}
				}

				// Without a jump, only a no-login or VIP chapter that falls inside the page starts
				// a loader. The loader starts at chapterPosition when isNextOrPre is set, and at
				// one less otherwise; a position of 12 gives 11.
				if (pos < this.chapters.length && (noLogin || isVipChapter)) {
					if (callback != null) {
						// With a ChapterContent callback, the file-based ChapterDownloadManager is
						// used and the callback is marked as loading first. Without a callback, a
						// ChapterBuyer does the work.
						callback.setLoading(true);
						ChapterDownloadManager fileBuyer = new ChapterDownloadManager(activity,
								ResTypeParser.parseResType(this.siteId), bookKey, progressHandler, callback);

						startFileLoader(fileBuyer, isChapterList, isNextOrPre ? chapterPosition : chapterPosition - 1, drawableLoader);
					} else {
						ChapterBuyer buyer = new ChapterBuyer(activity, ResTypeParser.parseResType(this.siteId));

						startOnlineLoader(buyer, isChapterList, isNextOrPre ? chapterPosition : chapterPosition - 1, drawableLoader);
					}
				}
			}
		} else {
			if (this.chapters != null) {
				for (int i = 0; i <= this.chapters.length - 1; i++) {
					this.chapters[i].setBookId(this.bookId);
					this.chapters[i].setBookName(this.bookKey);
					this.chapters[i].setPageIndex(index);

					if (i <= pos) {
						this.chapters[i].setChapterIndex(chapterId - (pos - i));
					} else {
						this.chapters[i].setChapterIndex(i - pos + chapterId);
					}
				}
				// An offset past the end of a short page ends the load with null, for example pos
				// 50 when only 40 entries came back.
				if (pos > this.chapters.length - 1) {
					return null;
				}
				if (callback != null) {
					ChapterDownloadManager fileBuyer = new ChapterDownloadManager(activity,
							ResTypeParser.parseResType(this.siteId), bookKey, progressHandler, callback);
					// The download call returns its info directly, and the info's finished flag is
					// set to match noLogin.
					return_info = fileBuyer.downloadChapter(chapterFetcher, chapters, chapterId, isChapterList, drawableLoader, false);
					return_info.setFinished(noLogin);
					// Type 6 on a no-login or VIP chapter hands the work to a background file
					// loader started at chapterPosition. The info is returned at once, skipping
					// the log line below.
					if (return_info.getType() == 6) {
						if (noLogin || isVipChapter) {
							ChapterDownloadManager ondownLoader = new ChapterDownloadManager(activity,
									ResTypeParser.parseResType(this.siteId), bookKey, progressHandler, callback);
							callback.setLoading(true);
							startFileLoader(ondownLoader, isChapterList, chapterPosition, drawableLoader);
							return return_info;
						}
					}
					Log.e("loadChapter", "chargeMsg:" + return_info.getType() + "," + chapterId + "-" + chapterPosition + ", ChapterURL:"
							+ return_info.getFilePath());
				} else {
					ChapterBuyer buyer = new ChapterBuyer(activity, ResTypeParser.parseResType(this.siteId));
					return_info = buyer.buyChapterById(chapterFetcher, this.chapters, chapterId, isChapterList, drawableLoader);
					return_info.setFinished(noLogin);
					// The ChapterBuyer branch starts an online loader in the same case, but does
					// not return early.
					if (return_info.getType() == 6) {
						if (noLogin || isVipChapter) {
							startOnlineLoader(buyer, isChapterList, chapterPosition, drawableLoader);
						}
					}
				}
			}
		}
		return return_info;
	}

	/**
	 * Replaces currentLoader and starts it under the lock without cancelling the old loader.
	 * Callers must cancel it first, as loadChapter does. startFileLoader follows the same rule.
	 */
	private void startOnlineLoader(ChapterBuyer buyer, boolean isNextOrPre, int chapterIndex, DrawableLoader drawableLoader) {
		synchronized (lock) {
			currentLoader = new FreeChapterDownloadTask(this, chapterIndex, buyer, isNextOrPre, drawableLoader);
			currentLoader.start();
		}
	}

	private void startFileLoader(ChapterDownloadManager fileBuyer, boolean isNextOrPre, int chapterIndex, DrawableLoader drawableLoader) {
		synchronized (lock) {
			currentLoader = new PaidChapterDownloadTask(this, chapterIndex, fileBuyer, isNextOrPre, drawableLoader);
			currentLoader.start();
		}
	}

	public void cancelDownload() {
		if (this.downloader != null) {
			this.downloader.cancel();
			this.downloader.release();
		}
	}

	private void fetchChapters(int pageIndex, int pageSize) {
		Chapter[] page = null;
		try {
			page = this.chapterFetcher.loadChapterList(this.bookId, this.bookKey, this.catalogId, pageIndex, 100);
		} catch (Exception e) {
			Logger.e(e);
		}
		// On a failed fetch, or a page past the end of the list (the reader asks for the next one
		// as it lays out), the chapters and currentPage keep their values, so the next load of the
		// same page tries again.
		if (page != null) {
			this.chapters = page;
			this.currentPage = pageIndex;
		}
		// The total and the completeness flag are refreshed from the fetcher even after a failed
		// fetch. isLoading is then cleared so a later request can fetch again.
		this.chapterTotal = this.chapterFetcher.getRecordNum();
		this.isComplete = this.chapterFetcher.isBookFull();
		this.isLoading = false;
	}

	public Chapter[] getChapters() {
		return this.chapters;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public String getBookKey() {
		return this.bookKey;
	}

	public String getBookId() {
		return this.bookId;
	}

	public String getCatalogId() {
		return this.catalogId;
	}

	public int getChapterTotal() {
		return this.chapterTotal;
	}

	public boolean isComplete() {
		return this.isComplete;
	}

	public void setChapterTotal(int chapterTotal) {
		this.chapterTotal = chapterTotal;
	}

	public int getChapterPosition() {
		return this.chapterPosition;
	}

	public void setChapterPosition(int chapterPosition) {
		this.chapterPosition = chapterPosition;
	}

	public String getSiteId() {
		return this.siteId;
	}

	public NovelChapterLoader getChapterFetcher() {
		return this.chapterFetcher;
	}

	public static synchronized String getDownloadPath(Chapter info) {
		if (info != null) {
			String downloadPath = info.getBookId();
			String chaptername = info.getBookName();
			String name;
			if (TextUtils.isEmpty(chaptername)) {
				name = downloadPath;
			} else {
				name = chaptername;
			}
			String dirname = FileBytesReader.toFileName(name);
			StringBuilder builder = new StringBuilder();
			builder.append("/download/");
			builder.append(dirname);
			// A file name ending in .gif is used on its own; any other gets the url's extension
			// appended.
			dirname = info.getFileName();
			if (!dirname.endsWith(".gif")) {
				dirname = String.valueOf(dirname) + info.getFileExtension();
			}
			builder.append(File.separator).append(dirname);
			return findExistingFile(builder.toString());
		} else {
			return null;
		}
	}

	/**
	 * Returns the path whose file exists, trying the .txt and then the .gif variant of a .zip path,
	 * or null if none exists.
	 */
	public static synchronized String findExistingFile(String builder) {
		// For example, ".../c1.zip" is checked as ".../c1.txt" and then ".../c1.gif".
		// String.replace changes every ".zip" in the path, not only the suffix.
		if (builder.endsWith(".zip")) {
			String newbuilder = builder.replace(".zip", ".txt");
			File file = new File(FileUtil.FileStorage.resolvePath(newbuilder));
			if (file.exists()) {
				return newbuilder;
			}
			newbuilder = builder.replace(".zip", ".gif");
			file = new File(FileUtil.FileStorage.resolvePath(newbuilder));
			if (file.exists()) {
				return newbuilder;
			}
		} else {
			File file = new File(FileUtil.FileStorage.resolvePath(builder));
			if (file.exists()) {
				return builder;
			}
		}
		return null;
	}

	/**
	 * For a .zip path, extracts the archive's first entry and returns what
	 * extractFirstWithProgress returns. Any other path comes back unchanged, and any failure gives
	 * "".
	 */
	public static String extractChapterFile(String downloadPath, String bookId) {
		if (downloadPath.endsWith(".zip")) {
			StorageFile paths = FileUtil.FileStorage.resolve(FileBytesReader.toFileName(downloadPath), 0L);
			String journalFilename;
			// The archive is read from the primary storage location when resolve reports one, and
			// from the secondary location otherwise.
			if (paths.isPrimary()) {
				journalFilename = paths.getPrimaryPath();
			} else {
				journalFilename = paths.getSecondaryPath();
			}
			try {
				ZipCompressFile fileReader = new ZipCompressFile(journalFilename);
				List<String> resList = fileReader.getResourceNames();
				String chaptername = resList.get(0);
				int index = chaptername.indexOf(".");
				StringBuilder builder = new StringBuilder();
				// The entry is renamed to bookId plus the entry name from its first dot, placed in
				// the archive's directory. For example, entry "x.txt", bookId "42" and archive
				// "/d/a.zip" give "/d/42.txt".
				builder.append(bookId).append(chaptername.substring(index));
				chaptername = builder.toString();
				builder = new StringBuilder();
				index = journalFilename.lastIndexOf("/");
				builder.append(journalFilename.substring(0, index)).append("/").append(chaptername);
				chaptername = builder.toString();
				// A gif entry is instead placed at the archive path with .gif, for example
				// "/d/a.gif".
				if (chaptername.endsWith(".gif")) {
					chaptername = journalFilename.replace(".zip", ".gif");
				}
				downloadPath = fileReader.extractFirstWithProgress(chaptername, true);
			} catch (Exception e) {
				Logger.e("deCompressZip error @@@@@@@@@");
				return "";
			}

		}
		return downloadPath;
	}

	public static DbWebChapter queryChapterAndPrefetch(ViewerActivity viewer, String bookId, String siteId, int targetChapter) {
		// Returns the first row queried for targetChapter with count 5, or null when there is
		// none. Content is fetched for any queried row whose file is missing.
		List<DbWebChapter> chpaters = BookDatabase.getInstance().queryWebChapters(bookId, siteId, targetChapter, 5);
		DbWebChapter chapter = null;
		if (chpaters != null && chpaters.size() > 0) {
			chapter = chpaters.get(0);
			prefetchMissingChapters(chpaters, siteId, bookId, targetChapter);
		}
		// The row queried for targetChapter - 1 is also checked, but only when targetChapter is
		// above 1.
		if (targetChapter > 1) {
			List<DbWebChapter> chapter_1 = BookDatabase.getInstance().queryWebChapters(bookId, siteId, targetChapter - 1, 1);
			if (chapter_1 != null && chapter_1.size() > 0) {
				prefetchMissingChapters(chapter_1, siteId, bookId, targetChapter);
			}
		}
		return chapter;
	}

	private static void prefetchMissingChapters(List<DbWebChapter> chapters, String siteId, String bookId, int startIndex) {
		for (int i = 0; i < chapters.size(); i++) {
			DbWebChapter db = chapters.get(i);
			// Content is fetched when the path is empty or does not name a regular file, and only
			// when the chapter has a url.
			if (TextUtils.isEmpty(db.filePath)) {
				if (!TextUtils.isEmpty(db.webChp.getUrl())) {
					WebBookManager.INSTANCE.fetchChapterContent(siteId, bookId, db.webChp);
				}
			} else {
				File f = new File(db.filePath);
				if (!f.isFile()) {
					if (!TextUtils.isEmpty(db.webChp.getUrl())) {
						WebBookManager.INSTANCE.fetchChapterContent(siteId, bookId, db.webChp);
					}
				}
			}
		}
	}

}
