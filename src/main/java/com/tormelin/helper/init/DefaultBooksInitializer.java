/*
 * Prepares app storage at startup. It creates working folders, schedules background copies of a
 * default image and font and removal of empty folders, and syncs reading state of downloads with
 * the server unless a sync already ran today. It also seeds bundled books on first run and loads a
 * setting scheme. initStorage builds a fresh TaskExecutor, lets setupStorage enqueue tasks on it
 * and only then starts it, because the executor rejects tasks once started. loadOnlineBooks
 * separately fetches a server book list, adds missing books to the shelf and records the outcome
 * in preferences.
 */
package com.tormelin.helper.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.bookinfo.BookInfo;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookMarkStore;
import com.tormelin.database.ReaderDatabase.BookmarkItem;
import com.tormelin.database.ReaderDatabase.DownloadItem;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.listen.AppPaths;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.BookItem;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.SettingSchemes;
import com.tormelin.setting.color.FontRepository;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class DefaultBooksInitializer {

	private static TaskExecutor taskExecutor;

	/**
	 * True only when the covers folder is absent (or the storage path is empty) and the seeding
	 * flag, set by setupStorage, is not yet stored.
	 */
	public static boolean needsDefaultBooks() {
		String coversPath = FileStorage.getSubDirPath("covers");
		boolean coversMissing = TextUtils.isEmpty(coversPath) ? true : !new File(
				coversPath).exists();
		SharedPreferences sp = ApplicationInit.appContext
				.getSharedPreferences("has_create_default_books",
						Context.MODE_PRIVATE);
		boolean hasCreateExistsBooks = sp.getBoolean(
				"has_create_default_books", false);
		return coversMissing && !hasCreateExistsBooks;
	}

	/**
	 * 1.向默认文件夹复制默认书籍 2.如果没有书籍(covers为空),则默认创建书籍
	 * 
	 * @param context
	 * @param createDefaultBooks
	 * @return
	 */
	public static boolean initStorage(Context context,
			boolean createDefaultBooks) {
		
		// A new executor each call, because one that has started throws on any further enqueue or
		// start; 500 ms is the gap between task launches.
		taskExecutor = new TaskExecutor(500);
		String storagePath = FileStorage.getRootPath();
		if (!TextUtils.isEmpty(storagePath)) {
			// Any root path other than the primary path is treated as secondary storage.
			if (storagePath.equals(FileStorage.getPrimaryPath())) {
				storagePath = FileStorage.getPrimaryPath();
			} else {
				storagePath = FileStorage.getSecondaryPath();
			}
			setupStorage(storagePath, createDefaultBooks, taskExecutor);
		}
		// Runs after setupStorage has queued its tasks; with an empty path the queue is empty and
		// the executor finishes at once.
		taskExecutor.start2();
		return true;
	}

	/**
	 * 创建常用文件夹
	 */
	private static boolean setupStorage(String storagePath,
			boolean createDefaultBooks, TaskExecutor taskExecutor) {
		if (!TextUtils.isEmpty(storagePath)) {
			// Index 0 is the root; indexes 1 and 6 (RSS and RssNews) are only removed when empty,
			// every other index is created if missing.
			File[] createFile = new File[7];
			File file = new File(storagePath);
			createFile[0] = file;
			createFile[1] = new File(file, "RSS");
			createFile[2] = new File(file, "download");
			createFile[3] = new File(file, "temp");
			createFile[4] = new File(file, "covers");
			createFile[5] = new File(file, "Images");
			createFile[6] = new File(file, "RssNews");

			Logger.debug("create createFile");
			try {
				// 删除TXT文件夹
				File fTXT = new File(file, "TXT");
				// The TXT entry is removed only when it cannot be listed or has no entries.
				if (fTXT != null && fTXT.exists()) {
					if (fTXT.list() == null || fTXT.list().length <= 0) {
						fTXT.delete();
					}
				}
				File oldFile = new File(FileBrowser.BOOK_DIR_PATH);
				// An existing older book folder is renamed to become the root instead of creating
				// a new one, and the history_update setting is set to true.
				if (oldFile.exists()) {
					oldFile.renameTo(createFile[0]);
					SharedPreferences setting = ApplicationInit.appContext
							.getSharedPreferences("setting", Context.MODE_PRIVATE);
					boolean update = setting.getBoolean("history_update", false);
					if (!update) {
						setting.edit().putBoolean("history_update", true).commit();
					}
				} else if (!createFile[0].exists()) {
					createFile[0].mkdir();
				}
				for (int i = 1; i < createFile.length; i++) {
					if (i != 1 && i != 6) {
						if (!createFile[i].exists()) {
							createFile[i].mkdirs();
						}
					} else {
						final File dir = createFile[i];
						Runnable deleteEmptyDirectory = new EmptyDirDeleter(dir);
						// Deletion happens later on an executor thread, after this method returns
						// and start2 runs.
						taskExecutor.postTo(taskExecutor,
								deleteEmptyDirectory);
					}
				}

				File checkFile = new File(storagePath, "Images/default.jpg");
				// An existing default.jpg file is deleted so the check below finds it missing and
				// the asset is copied again; only a directory at that path or a failed delete
				// skips the copy.
				if (checkFile.exists() && checkFile.isFile()) {
					checkFile.delete();
				}

				if (!checkFile.exists()) {
					Runnable copyImage = new DefaultImageCopier(
							storagePath);
					taskExecutor.postTo(taskExecutor, copyImage);
				}
				String fontFileName = ApplicationInit.configHolder
						.getFontFileName(ApplicationInit.appContext
								.getString(R.string.default_font_name));
				// The configured font name gets a .ttf suffix and lives under
				// FontRepository.FONT_DIR in the root; it is copied only when absent.
				fontFileName += ".ttf";
				String dest = storagePath + File.separator
						+ FontRepository.FONT_DIR + File.separator + fontFileName;
				File checkFontExist = new File(dest);
				if (!checkFontExist.exists()) {
					Runnable copyFont = new DefaultFontCopier(storagePath,
							dest);
					taskExecutor.postTo(taskExecutor, copyFont);
				}
				ArrayList<DownloadItem> mDownOrReadedBooksInfo = null;
				// When AppHelper reports a sync already ran today the list stays null, sync is
				// skipped and default books may be seeded instead.
				if (!AppHelper.isSyncedToday()) {
					mDownOrReadedBooksInfo = BookDatabase.getReaderDatabase()
							.getDownloadingBooks();
				}
				boolean syned = false;
				if (mDownOrReadedBooksInfo != null
						&& mDownOrReadedBooksInfo.size() > 0) {

					ArrayList<DownloadItem> localBooksInfo = new ArrayList<DownloadItem>();
					String ids = null;
					String chapterIds = null;
					for (DownloadItem item : mDownOrReadedBooksInfo) {
						// chapterFlag "0" marks a local book; any other value is an online book
						// whose downloadUrl and readPos go into parallel comma lists, e.g. (12, 3)
						// and (45, 7) give ids "12,45" and chapterIds "3,7".
						if ("0".equals(item.chapterFlag)) {
							localBooksInfo.add(item);
						} else {
							if (TextUtils.isEmpty(ids)) {
								ids = item.downloadUrl;
							} else {
								ids += ",";
								ids += item.downloadUrl;
							}
							if (TextUtils.isEmpty(chapterIds)) {
								chapterIds = String.format("%d", item.readPos);
							} else {
								chapterIds += ",";
								chapterIds += item.readPos;
							}
						}
					}

					saveShelfBooks(localBooksInfo);

					// Bookmarks are fetched for all downloads, local and online, and the same list
					// feeds both progress passes.
					ArrayList<BookmarkItem> bookmarks = BookDatabase
							.getReaderDatabase().getBookmarks(
									mDownOrReadedBooksInfo);
					applyLocalProgress(localBooksInfo, bookmarks);

					// The request only runs when at least one online book was found.
					if (!TextUtils.isEmpty(ids)) {
						NetRequestHandler mHandler = new NetRequestHandler(
								Looper.getMainLooper());
						NetWriter nw = new NetWriter();
						nw.append("BookIds", ids);
						nw.append("ChapterIds", chapterIds);
						String url = nw.url(6009);
						ProtocolData.Response_6009 response = mHandler.request(
								NetRequestHandler.RequestType.ACT, 7001, url.toString(),
								ProtocolData.Response_6009.class);
						// The sync date is stored only when the server returns a non-empty book
						// list, so a failed request lets the next start retry.
						if (response != null && response.books != null
								&& response.books.size() > 0) {
							AppPaths.saveLastSyncDate(new SimpleDateFormat(
									"yyyy-MM-dd").format(new Date(System
									.currentTimeMillis())));
							saveOnlineBooks(response.books);
							saveFavorites(response.books, mDownOrReadedBooksInfo);
							BookDatabase.getReaderDatabase().updateBookFileSizes(response.books);
							applyOnlineProgress(response.books, bookmarks);
						}
					}
					// Set whenever downloads existed, even if the request failed, so default books
					// are not seeded on a device that already has books.
					syned = true;
				}

				if (createDefaultBooks && !syned) {
					String[] defaultFileName = ApplicationInit.appContext
							.getResources().getStringArray(
									R.array.default_books_filename);
					String[] defaultName = ApplicationInit.appContext
							.getResources()
							.getStringArray(R.array.default_books_name);
					String[] btagBookCodes = ApplicationInit.appContext
							.getResources().getStringArray(R.array.default_books_tag);
					long ts = System.currentTimeMillis();
					ArrayList<BookshelfItem> items = new ArrayList<BookshelfItem>();
					// Only as many books as the shortest of the three arrays are processed; the
					// break covers arrays of different lengths.
					if (defaultFileName.length > 0 && defaultName.length > 0
							&& btagBookCodes.length > 0) {
						for (int i = 0; i < defaultFileName.length; i++) {
							if (i >= defaultName.length
									|| i >= btagBookCodes.length) {
								break;
							}
							File file2 = new File(storagePath, defaultName[i]);
							// A book already on storage is neither copied nor added again.
							if (!file2.exists()) {
								FileBytesReader.copyAsset(ApplicationInit.appContext,
										defaultFileName[i], storagePath
										+ File.separator + defaultName[i]);
								String title = btagBookCodes[i];
								// The tag is cut at its first underscore, e.g. "abc_123" becomes
								// "abc"; a tag starting with an underscore stays whole.
								title = stripBookIdSuffix(title);
								BookshelfManager.addFileWithName(file2, title,
										false);

								BookshelfItem item = new BookshelfItem(
										file2.getAbsolutePath());
								// Each seeded book gets a timestamp one millisecond earlier than
								// the one before, so timestamps are distinct and follow array
								// order.
								item.timestamp = ts--;
								item.state = BookshelfManager.ItemState.NONE;
								item.title = title;
								item.folder = "\u4e66\u67b6";
								item.hash = BookFileUtil.getCoverCachePath(item.path);
								BookInfo bookInfo = BookCacheHelper
										.parseBookInfo(file2.getAbsolutePath());
								item.bookId = bookInfo.getAuthor();
								item.author = bookInfo.getTitle();
								item.name = bookInfo.getBookId();
								item.publisher = bookInfo.getIntroduction();
								item.description = bookInfo.getCategory();
								// Integer.valueOf throws when this value is not numeric; pages is
								// then left unset and the setup carries on.
								try {
									item.pages = Integer.valueOf(bookInfo
											.getCoverUrl());
								} catch (NumberFormatException e) {
									Logger.e(e);
								}
								item.category = bookInfo.getLastChapter();
								item.size = bookInfo.getUpdateTime();
								item.flags = bookInfo.getStatus();
								item.rank = 0;
								item.position = 0;
								items.add(item);
							}
						}
					}
					// All items are inserted at once, then each state is set by path; an empty
					// list still leads to the flag below being set.
					BookshelfManager.insertItems(items);

					for (BookshelfItem item : items) {
						BookshelfManager.setItemState(item.path, item.state);
					}
					items.clear();

					SharedPreferences sp = ApplicationInit.appContext
							.getSharedPreferences("has_create_default_books",
									Context.MODE_PRIVATE);
					// Written even when no book was copied, so needsDefaultBooks returns false
					// from now on.
					sp.edit().putBoolean("has_create_default_books", true)
							.commit();
				}
				final String schemeName = ApplicationInit.appContext
						.getString(R.string.otherSetting_label_defaultScheme);
				File schemeFolder = new File(storagePath, "SettingScheme/"
						+ schemeName);
				File defaultSchemeFolder = new File(storagePath,
						"SettingScheme/default");
				// The scheme named by the localized label is loaded if present, otherwise the
				// "default" folder; if neither exists no scheme is loaded.
				if (!schemeFolder.exists()) {
					if (defaultSchemeFolder.exists()) {
						SettingSchemes.load(defaultSchemeFolder);
					}
				} else {
					SettingSchemes.load(schemeFolder);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}

		return true;
	}

	/**
	 * Returns true when the server answered; the stored status is 1 for an answer, -1 for a null
	 * response or exception, and 0 when no storage path exists.
	 */
	public static boolean loadOnlineBooks() {

		String path = FileStorage.getRootPath();
		if (!TextUtils.isEmpty(path)) {
			if (path.equals(FileStorage.getPrimaryPath())) {
				path = FileStorage.getPrimaryPath();
			} else {
				path = FileStorage.getSecondaryPath();
			}
		}
		boolean result = false;
		int hasLoadNewOnlineBookStatus = 0;

		if (!TextUtils.isEmpty(path)) {
			try {
				NetWriter netWriter = new NetWriter();
				String url = netWriter.url(8002);
				NetRequestHandler handler = new NetRequestHandler(
						Looper.getMainLooper());
				ProtocolData.Response_8002 response = handler.request(
						NetRequestHandler.RequestType.ACT, 7001,
						url.toString(), ProtocolData.Response_8002.class);
				if (response != null) {
					if (response.list.size() > 0) {
						// Has room for 15 ids, or one per entry when the response has more.
						String[] book_ids = new String[Math.max(15, response.list.size())];
						for (int i = 0; i < response.list.size(); i++) {
							// Each id gets a "_5" suffix, matching the resource type 5 passed to
							// cacheBook below.
							book_ids[i] = response.list.get(i).bookId + "_5";
							File file = new File(path,
									response.list.get(i).bookName + ".ndl");
							// The name comes from the server; one that resolves outside the root,
							// for example through "..", is skipped.
							if (!isInsideDirectory(new File(path), file)) {
								continue;
							}
							if (!file.exists()) {
								BookCacheHelper.cacheBook(false,
										response.list.get(i).bookName, String
												.valueOf(response.list.get(i).bookId),
										5, response.list.get(i).readOnlineHref,
										-1, 0, false);
								BookshelfManager.addFile(file, true);
							}
						}
						// Written only for a non-empty list; an empty list keeps the ids stored
						// earlier.
						saveOnlineIds("online_ndl_bookid", book_ids);
					}
				}
				hasLoadNewOnlineBookStatus = response != null ? 1 : -1;
				result = response != null;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
				hasLoadNewOnlineBookStatus = -1;
			}
		}
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
				"new_online_book_statu", Context.MODE_PRIVATE);
		sp.edit().putInt("has_load_online_books_status", hasLoadNewOnlineBookStatus).commit();

		return result;
	}

	private static void removeDirectory(File createFile) {
	}

	/**
	 * Both paths are made canonical and the root gets a trailing separator, so "/x/books2/a" is
	 * not taken as inside "/x/books"; a canonicalization failure throws to the caller.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Each value is followed by "#", e.g. {"1_5", "2_5"} gives "1_5#2_5#"; a null or empty array
	 * writes nothing and leaves the stored value unchanged.
	 */
	public static void saveOnlineIds(String key, String[] key_values) {
		SharedPreferences preferences = ApplicationInit.appContext
				.getSharedPreferences("onlineData", Context.MODE_PRIVATE);
		String value = "";
		if (key_values != null && key_values.length > 0) {
			for (String v : key_values) {
				value += v;
				value += "#";
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.commit();
		}

	}

	/**
	 * For each bookmark, the first online book whose androidBookId, written in decimal, equals the
	 * bookmark's downloadUrl supplies the book id and link for the converted bookmark.
	 */
	private static void applyOnlineProgress(ArrayList<BookItem> onlineBooks,
			ArrayList<BookmarkItem> items) {
		if (items == null || items.size() == 0 || onlineBooks == null
				|| onlineBooks.size() == 0) {
			return;
		}

		double curProgress;

		for (BookmarkItem b : items) {
			for (BookItem l : onlineBooks) {
				if (!b.downloadUrl.equalsIgnoreCase(String.format("%d",
						l.androidBookId))) {
					continue;
				}

				String last_date = "";
				curProgress = 0;
				// Reads "(date progress%)" after the title, e.g. "T(d 45.5%)" gives date "d" and
				// progress 45.5, stored as 45; no "(" past index 0 or no space leaves date empty
				// and progress 0.
				int start = b.bookName.indexOf("(");
				if (start > 0) {
					String temp = b.bookName.substring(start + 1,
							b.bookName.length()).replace("%)", "");
					start = temp.indexOf(" ");
					if (start > 0) {
						last_date = temp.substring(0, start);
						temp = temp.substring(start + 1, temp.length());
						try {
							curProgress = Double.valueOf(temp);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
				int chapter = b.readPos;
				// A positive read position is lowered by one, e.g. 3 becomes 2, while 0 stays 0.
				if (chapter > 0) {
					chapter -= 1;
				}
				insertBookmark(b.startPos, b.remark, (int) curProgress,
						String.format("%d", l.changduBookId), l.href, 0,
						b.endPos, chapter, last_date, "");
				break;
			}
		}
		// Called with true here and with false in the local pass.
		BookDatabase.getReaderDatabase().updateBookmarkIcons(items, true);
	}

	/**
	 * Matches bookmarks to local downloads by bookCode, ignoring case, and stores each as a
	 * bookmark keyed by the download's file name.
	 */
	private static void applyLocalProgress(
			ArrayList<DownloadItem> downOrReadedBooksInfo,
			ArrayList<BookmarkItem> items) {
		if (items == null || items.size() == 0 || downOrReadedBooksInfo == null
				|| downOrReadedBooksInfo.size() == 0) {
			return;
		}

		double curProgress;

		for (BookmarkItem b : items) {
			for (DownloadItem l : downOrReadedBooksInfo) {
				if (!b.bookCode.equalsIgnoreCase(l.bookCode)) {
					continue;
				}

				String dateTime = "";
				curProgress = 0;
				int start = b.bookName.indexOf("(");
				// Here the text before "(" is the date and the whole bracket content is the
				// progress, e.g. "abc(37%)" gives "abc" and 37; a non-numeric value leaves 0.
				if (start > 0) {
					dateTime = b.bookName.substring(0, start);
					String temp = b.bookName.substring(start + 1,
							b.bookName.length()).replace("%)", "");
					try {
						curProgress = Double.valueOf(temp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// An empty book id sends insertBookmark down the update-by-code path, with the
				// file name as the code.
				insertBookmark(b.startPos, b.remark, (int) curProgress, "", "",
						-1, b.endPos, /* chapter */0, dateTime, l.fileName);
				break;
			}
		}
		BookDatabase.getReaderDatabase().updateBookmarkIcons(items, false);
	}

	/**
	 * Builds a BookMark and first tries to update an existing record, inserting only when the
	 * update reports failure; type becomes the chapter index, dateTime the book name and url the
	 * chapter name.
	 */
	private static void insertBookmark(long startPos, String remark,
			int curprogress, String changduBookId, String href, int type,
			int endPos, int readPos, String dateTime, String url) {
		BookMarkStore bookMarkStore = BookDatabase.getBookMarkStore();

		BookMark bookMark = new BookMark();
		bookMark.setStartPos((int) startPos);
		bookMark.setRemark(remark);
		bookMark.setProgress(curprogress);
		bookMark.setTime(System.currentTimeMillis());
		bookMark.setType(0);
		bookMark.setBookCode(changduBookId);
		bookMark.setDownloadUrl(href);
		bookMark.setChapterIndex(type);
		bookMark.setStatus(1);
		bookMark.setEndPos(endPos);
		bookMark.setReadPos(readPos);
		bookMark.setBookName(dateTime);
		bookMark.setChapterName(url);
		try {
			boolean isSuccess = false;
			// A non-empty book id (online pass) updates by position and name; an empty one (local
			// pass) updates by the file name passed as url.
			if (!TextUtils.isEmpty(bookMark.getBookCode())) {
				// update
				isSuccess = bookMarkStore.updateBookMark(
						bookMark.getStartPos(), bookMark.getBookName(),
						remark, bookMark.getReadPos(), bookMark.getEndPos(),
						bookMark.getChapterIndex());
			} else {
				// update
				isSuccess = bookMarkStore.updateBookMarkByCode(url, remark,
						bookMark.getBookName(), bookMark.getDownloadUrl(),
						bookMark.getReadPos(), bookMark.getEndPos(),
						bookMark.getChapterIndex());
			}
			if (!isSuccess) {
				if (!bookMarkStore.insertMark(bookMark)) {
					Log.e("translateBookMarks", "convert insertBookMark error");
				}
			}
		} catch (Resources.NotFoundException e) {
			Logger.e(e);
		}
	}

	/**
	 * An empty list is a no-op; otherwise the paths go to the shelf and those downloads are marked
	 * unread.
	 */
	private static void saveShelfBooks(ArrayList<DownloadItem> downloadItems) {
		if (downloadItems.size() > 0) {
			BookDatabase.getShelfDatabase().insertPaths(downloadItems);
			BookDatabase.getReaderDatabase().markDownloadsUnread(
					downloadItems);
		}
	}

	private static void saveOnlineBooks(ArrayList<BookItem> booksInfo) {
		ArrayList<ReaderOptions> downloads = new ArrayList<ReaderOptions>();
		for (BookItem item : booksInfo) {
			long update_date = 0;
			// Parsed as "yyyy-MM-dd HH:mm:ss" into seconds since the epoch; an empty or unparsable
			// value leaves 0.
			if (!TextUtils.isEmpty(item.lastUpdateTime)) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date d = null;
				try {
					d = sDateFormat.parse(item.lastUpdateTime);
					update_date = d.getTime() / 1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			ReaderOptions option = new ReaderOptions(null, item.changduBookId
					+ "", item.bookName, item.restype, update_date, item.href,
					false, item.chapterNum, 0, "");
			BookCacheHelper.cacheBook(true, item.bookName,
					item.changduBookId + "", item.restype, item.href,
					item.chapterNum, 0, false);
			downloads.add(option);
		}
		// Update records are written only after every book has been cached.
		for (ReaderOptions option : downloads) {
			BookDatabase.getInstance().insertUpdateRecord(option);
		}
	}

	private static void saveFavorites(ArrayList<BookItem> onlineBooks,
			ArrayList<DownloadItem> mDownOrReadedBooksInfo) {
		ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
		for (BookItem item : onlineBooks) {
			HistoryItem fItem = new HistoryItem();
			fItem.setBookName("");
			fItem.setId(0L);
			fItem.setChapterName(item.chapterName);
			fItem.setChapterIndex((int)item.androidChapterId);
			int progress = 0;
			// No break, so when several downloads match, the last one's progress wins; with no
			// match progress stays 0.
			for (DownloadItem dItem : mDownOrReadedBooksInfo) {
				if (dItem.downloadUrl.equalsIgnoreCase(String.format("%d", item.androidBookId))) {
					progress = dItem.progress;
				}
			}
			fItem.setPercent(progress);
			fItem.setReadTime(System.currentTimeMillis());
			fItem.setType(0);
			fItem.setFlags(0);
			String url = item.href;
			url = AppHelper.wrapScriptArgs(url);
			fItem.setBookId(String.format("%d", item.changduBookId));
			fItem.setUrl(url);
			int status = -1;
			// Status from the wrapped link: 0 for online read or listen, 1 for comics, 2 for book
			// read or listen, -1 for anything else or an empty link.
			if (url != null && !url.equals("")) {
				if (url.contains("ndaction:readonline")
						|| url.contains("ndaction:listenonline")) {
					status = 0;
				} else if (url.contains("ndaction:readcomic")) {
					status = 1;
				} else if (url.contains("ndaction:readbook")
						|| url.contains("ndaction:listenbook")) {
					status = 2;
				}
			}
			fItem.setStatus(status);
			fItem.setFavoriteFlag(1);
			items.add(fItem);
		}
		BookDatabase.getInstance().saveFavorites(items);
	}

	private static String stripBookIdSuffix(String title) {
		if (!TextUtils.isEmpty(title)) {
			int indexof = title.indexOf("_");
			if (indexof > 0) {
				title = title.substring(0, indexof);
			}
		}
		return title;
	}

	// ------------------------------------------------------------------------
	// Inner Classes
	// ------------------------------------------------------------------------

	/**
	 * <p>
	 * Task executor used by DefaultBooksInitializer
	 * </p>
	 * 
	 */
	public static class TaskExecutor {
		/**
		 * executor status
		 */
		private static final int STATE_IDLE = 0;
		private static final int STATE_RUNNING = 1;
		private static final int STATE_FINISHED = 2;

		/**
		 * Moves from IDLE to RUNNING in start2 and to FINISHED when the loop thread drains the
		 * queue; it never returns to IDLE.
		 */
		int state = 0;
		/**
		 * wait for a specified amount of time
		 */
		private long delayMillis;
		/**
		 * holding a list of tasks
		 */
		LinkedList<Runnable> tasks;

		// ------------------------------------------------------------------
		// Constructors
		// ------------------------------------------------------------------

		/**
		 * Constructor
		 * 
		 * @param delayMillis
		 *            the amount of milliseconds after a tiny job
		 */
		public TaskExecutor(long delayMillis) {
			this.delayMillis = delayMillis;
			tasks = new LinkedList<Runnable>();
		}

		/**
		 * push a single task to the end of the list
		 * 
		 * @param command
		 */
		public void enqueue(Runnable command) {
			// Null commands are dropped silently; others throw once the executor has started.
			if (command != null) {
				checkNotStarted();
				tasks.offer(command);
			}
		}

		/**
		 * start executing tasks in a separated thread
		 */
		public void start2() {
			checkNotStarted();
			state = STATE_RUNNING;
			Thread loop = new Thread(new Runnable() {
				public void run() {
					Runnable command;
					// Each task gets its own thread and the loop waits delayMillis before starting
					// the next without awaiting any task, so tasks may overlap and FINISHED means
					// all were started, not completed.
					while ((command = tasks.poll()) != null) {
						Thread execute = new Thread(command);
						execute.start();
						sleepForDelay();
					}
					state = STATE_FINISHED;
					// The list is cleared and dropped once drained; later enqueue calls fail at
					// the state check before touching it.
					clearTasks();
				}
			});
			loop.start();
		}

		// ------------------------------------------------------------------
		// Getters Or Setters
		// ------------------------------------------------------------------

		/**
		 * indicate whether tasks have finished execution
		 * 
		 * @return
		 */
		public boolean isFinished() {
			return state == STATE_FINISHED;
		}

		/**
		 * indicate whether tasks have started running
		 * 
		 * @return
		 */
		public boolean isRunning() {
			return state == STATE_RUNNING;
		}

		// ------------------------------------------------------------------
		// Methods
		// ------------------------------------------------------------------

		/**
		 * check current status, throw RunTimeException if current status isn't
		 * STATE_IDLE
		 */
		public void checkNotStarted() {
			if (state != STATE_IDLE) {
				throw new RuntimeException("taskExecutor runned!");
			}
		}

		/**
		 * clear all wait-to-execute tasks
		 */
		public void clearTasks() {
			tasks.clear();
			tasks = null;
		}

		/**
		 * force current thread wait for a specified amount of time
		 */
		final void sleepForDelay() {
			try {
				Thread.sleep(delayMillis);
			} catch (Exception e) {
				Logger.e(e);
			}
		}

		/**
		 * if taskExecutor isn't null,enqueue command to executor, or execute a
		 * single task
		 * 
		 * @param taskExecutor
		 * @param command
		 */
		public static void postTo(TaskExecutor taskExecutor, Runnable command) {
			// With no executor the command starts at once on a new thread; otherwise it is queued,
			// which throws if that executor has already started.
			if (command != null) {
				if (taskExecutor == null) {
					Thread thread = new Thread(command);
					thread.start();
				} else {
					taskExecutor.enqueue(command);
				}
			}
		}
	}
}
