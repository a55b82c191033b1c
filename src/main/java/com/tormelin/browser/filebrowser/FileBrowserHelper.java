/*
 * Routes a chosen file or history entry to the matching reader screen by its extension, reading
 * the last position from the history or chapter-mark tables first and passing it in the intent
 * bundle. It also supplies static helpers that split folder listings into files and folders,
 * filter and sort them, and build the sort-option dialogs. The constructor stores the activity in
 * a static field, and the instance open methods and openRecentFile start every intent through that
 * activity; the static openWebChapter takes its own activity instead. Web-book chapters are looked
 * up in the database first, and when their text is absent it is fetched from the network and
 * saved. Sorting shares one cached sorter held in static state and keyed by sort type.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.ClickTimestamps;
import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookread.epub.EpubArchive;
import com.tormelin.bookread.epub.EpubChapter;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.ndb.MagazineDispatchActivity;
import com.tormelin.bookread.ndb.ui.ComicDialogs;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.browser.compressfile.CompressArchive;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.compressfile.CompressFileFactory;
import com.tormelin.browser.iconifiedText.FileInfo;
import com.tormelin.browser.iconifiedText.FileItem;
import com.tormelin.browser.sort.FileComparator;
import com.tormelin.browser.sort.FileListHandle;
import com.tormelin.browser.sort.LibTimeSorter;
import com.tormelin.browser.sort.NameSorter;
import com.tormelin.browser.sort.NoneSorter;
import com.tormelin.changdulib.parser.ndb.NdbFile;
import com.tormelin.changdulib.parser.ndb.NdbPathParser;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.storage.StorageFile;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.ReaderFeature;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.setting.ReadSettings;
import com.tormelin.webbook.ApiRequest;
import com.tormelin.webbook.HtmlPageParser;
import com.tormelin.webbook.WebBookConfigStore;
import com.tormelin.webbook.WebBookManager;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.IdData;
import com.tormelin.webbook.pojo.WebChapter;
import com.tormelin.webbook.pojo.WebChapterList;
import com.tormelin.zip.ZipJNIInterface;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FileBrowserHelper {

	static final String TAG = FileBrowserHelper.class.getSimpleName();

	/**
	 * Because sActivity is static, each new helper replaces the activity used by every existing
	 * helper. One FileFilter is built per entry of the list_file string array, from the entry text
	 * at the same index. For example, an array of four entries yields filters at slots 1, 2 and 3,
	 * and getFileFilter(0) returns null, which means no filtering.
	 */
	private FileBrowserHelper(Activity activity) {
		sActivity = activity;
		mSettings = ReadSettings.getInstance();
		mDbHelper = BookDatabase.getInstance();

		String[] array = activity.getResources().getStringArray(
				R.array.list_file);
		int size = array.length;
		mFileFilters = new FileFilter[size];
		// index 0 stays without a filter
		for (int i = 1; i < size; i++) {
			mFileFilters[i] = new FileExtensionFilter(array[i]);
		}
	}

	/**
	 * The flag is accepted but not used; construction is exactly the same as with the
	 * single-argument constructor.
	 */
	private FileBrowserHelper(Activity activity, boolean flag) {
		this(activity);
	}

	/**
	 * These values are compared with ReadSettings.getSortType() and mapped to and from the dialog
	 * radio views by getCurrentSortViewId and getSortTypeForView.
	 */
	public static final int SORT_NONE = 0;
	public static final int SORT_BY_NAME = 1;
	public static final int SORT_BY_LIB_TIME = 2;

	public static final String FROM_EXTERNAL_KEY = "isFromExternal";
	public static final int MODE_NAME_BASED_ARCHIVE = 12;

	/**
	 * The cache used by createSorter. The stored type starts as SORT_BY_NAME but the sorter starts
	 * as null, so the first call always builds a sorter, whatever type it asks for.
	 */
	private static int sSorterType = SORT_BY_NAME;
	private static FileListHandle<Object> sSorter = null;
	private FileFilter[] mFileFilters;

	private ReadSettings mSettings;
	private BookDataStore mDbHelper;
	/**
	 * Holds the file that openFileWithFlag is opening. It is set after the shelf-space check and
	 * reset to null at the end of that method, or on the early return when a zip cannot be read,
	 * so it is non-null only while an open is in progress.
	 */
	public static File currentFile = null;

	/**
	 * Shared by all instances and replaced on each construction. Every intent started by the
	 * instance methods uses this activity as its context.
	 */
	private static Activity sActivity;


	public static FileBrowserHelper newInstance(Activity activity) {
		return new FileBrowserHelper(activity);
	}

	public static FileBrowserHelper newInstanceWithFlag(Activity activity,
			boolean flag) {
		return new FileBrowserHelper(activity, flag);
	}

	/**
	 * Folder file list sorter factory; the last sorter is cached and reused
	 * while the sort type stays the same.
	 * 
	 * @param dir
	 *            current folder path
	 * @param type
	 *            sort type @see constants of FileBrowserHelper
	 */
	public static FileListHandle<Object> createSorter(String dir, int type) {
		// A folder outside the storage root always gets a NoneSorter, whatever type was requested.
		// The cache check below compares only the type, not dir. A NameSorter built for one folder
		// is therefore returned again for another folder as long as the type stays SORT_BY_NAME.
		if (!dir.startsWith(FileStorage.getRootPath())) {
			type = SORT_NONE;
		}
		if (sSorterType == type && sSorter != null)
			return sSorter;
		switch (type) {
		case SORT_BY_NAME:
			// The folder path is copied into a new String before it is handed to the name sorter.
			sSorter = new NameSorter(new String(dir));
			break;
		case SORT_BY_LIB_TIME:
			sSorter = new LibTimeSorter();
			break;
		case SORT_NONE:
		default:
			sSorter = new NoneSorter();
			break;
		}
		sSorterType = type;
		return sSorter;
	}

	/**
	 * Folder file list sorter
	 * 
	 * @param files
	 *            file list
	 * @param type
	 *            sort type @see constants of FileBrowserHelper
	 */
	public static FileListHandle<Object> createSorterForFiles(File[] files,
			int type) {
		// Unlike createSorter, this builds a new sorter on every call, with no cache and no
		// storage-root check. Only the name sorter receives the files; the other sort types ignore
		// the array.
		FileListHandle<Object> ret;
		switch (type) {
		case SORT_BY_NAME:
			ret = new NameSorter(files);
			break;
		case SORT_BY_LIB_TIME:
			ret = new LibTimeSorter();
			break;
		case SORT_NONE:
		default:
			ret = new NoneSorter();
			break;
		}

		return ret;
	}

	/**
	 * Folder file list sorter factory
	 * 
	 * @param list
	 *            file list
	 * @param type
	 *            sort type @see constants of FileBrowserHelper
	 */
	public static FileListHandle<Object> createSorterForList(ArrayList<File> list,
			int type) {
		// Same mapping as createSorterForFiles, but the name sorter is seeded with a list. No
		// instance is cached, so the caller owns the result and releases it.
		FileListHandle<Object> ret;
		switch (type) {
		case SORT_BY_NAME:
			ret = new NameSorter(list);
			break;
		case SORT_BY_LIB_TIME:
			ret = new LibTimeSorter();
			break;
		case SORT_NONE:
		default:
			ret = new NoneSorter();
			break;
		}

		return ret;
	}

	/**
	 * @param file
	 *            folder to be listed
	 * @param searchKey
	 *            file name key word
	 * @param listener
	 *            search progress listener
	 */
	public File[] listFilesBySize(File file, String searchKey, int type,
			int minSize, ScanProgress listener) {
		// Scanning goes through FileBytesReader with an ImageFileFilter built from the type,
		// minimum size and keyword. Progress is reported to the listener while the folder is
		// walked.
		return FileBytesReader.listFilesWithProgress(file,
				new ImageFileFilter(type, minSize, searchKey), listener);
	}

	/**
	 * @param file
	 *            folder to be listed
	 * @param searchKey
	 *            file name key word
	 * @param listener
	 *            search progress listener
	 */
	public File[] listFilesBySizeAndType(File file, String searchKey,
			int type, int minSize, ScanProgress listener) {
		// Same scan as listFilesBySize, but matching is done by a FileSearchFilter built from the
		// same three values.
		return FileBytesReader.listFilesWithProgress(file,
				new FileSearchFilter(type, minSize, searchKey), listener);
	}

	/**
	 * list sub files by keyword
	 */
	public File[] listFilesByName(File file, String searchKey, boolean isAll) {
		// The recursion argument passed on is fixed at true, so the value of isAll has no effect
		// here.
		return FileBytesReader.listFiles(file, new ContentSearchFileFilter(searchKey),
				true);
	}

	/**
	 * list sub files by keyword
	 */
	public File[] listFilesByNameAndExtensions(File file, String searchKey,
			boolean isAll, String[] fileEndings) {
		// Like listFilesByName, but the listing is also limited to the given file endings, and
		// recursion is again fixed at true regardless of isAll.
		return FileBytesReader.listFilesWithEndings(file, new ContentSearchFileFilter(searchKey),
				true, fileEndings);
	}

	/**
	 * Types of 0 or below return null, which means list everything. A type at or past the length
	 * of the list_file array throws ArrayIndexOutOfBoundsException, so callers must keep type
	 * inside that array's range.
	 */
	public FileFilter getFileFilter(int type) {
		return (type > 0) ? mFileFilters[type] : null;
	}

	public File[] listFilesByFilter(File file, int type, boolean isAll) {
		// Type 0 passes a null filter, so every entry is listed.
		return FileBytesReader.listFiles(file, getFileFilter(type), isAll);
	}

	/**
	 * The FileBytesReader state is reset here; the static sorter cache in this class is left as it
	 * is.
	 */
	public void clearSorterCache() {
		FileBytesReader.clear();
	}

	public void openFile(File file) {
		// A null or missing file only shows a toast. Otherwise the book record is inserted on a
		// separate thread while the viewer opens at once, so there is no guaranteed order between
		// the insert and the viewer start.
		if (file == null || !file.exists()) {
			ToastUtil.show(R.string.file_not_exist);
		} else {
			new Thread(new BookInsertTask(this, file)).start();
			openFileWithFlag(file, false);
		}
	}

	public void openFileWithFlag(File file, boolean delete) {
		ClickTimestamps.thirdTimestamp = System.currentTimeMillis();

		// When the shelf-space check fails, the method returns before currentFile is set and
		// before the delete flag is applied.
		if (!AppHelper.checkShelfSpace(1024L,
				R.string.availale_not_enough_shelf)) {
			return;
		}
		currentFile = file;
		// Only the name is lower-cased, for extension matching; path keeps its original case for
		// lookups and intents.
		String fileName = file.getName().toLowerCase();
		String path = file.getAbsolutePath();
		if (isArchiveName(fileName)) {

			boolean isCompressfileReady = true;
			try {
				// An existing history row means resume inside the archive at the saved entry. With
				// no row, the archive browser activity opens instead.
				Cursor cursor = mDbHelper.queryHistory(path);
				try {
					if (cursor != null && cursor.getCount() > 0) {
						BookMark bookMark = new BookMark();
						cursor.moveToFirst();

						// Columns are read by fixed index: 0 path, 1 chapter name, 2 location, 3
						// section offset, 5 time, 7 type, 8 extra, 9 chapter index, 15 actual
						// offset. The other history readers in this class use the same indices, so
						// a schema change must update all of them. The stored path is mapped
						// through findExistingPath and kept as stored when no existing path is
						// found.
						String realPathString = FileStorage
								.findExistingPath(cursor.getString(0));
						bookMark.setAbsolutePath((realPathString == null) ? cursor
								.getString(0) : realPathString);
						bookMark.setType(cursor.getInt(7));
						bookMark.setTime(cursor.getLong(5));
						bookMark.setLocation(cursor.getLong(2));
						bookMark.setChapterName(cursor.getString(1));
						bookMark.setSectOffset(cursor.getInt(3));
						bookMark.setExtra(cursor.getString(8));
						bookMark.setChapterIndex(cursor.getInt(9));
						bookMark.setActualOffset(cursor.getInt(15));

						if (fileName.endsWith(".zip")) {

							// The archive is ready only when both name lists are non-null.
							// getResourceNames feeds the viewer's fileList, and getEntryNames is
							// filtered below to the readable entries.
							CompressArchive compressfile = CompressFileFactory
									.create(path);
							ArrayList<FileInfo> list = new ArrayList<FileInfo>();
							ArrayList<String> fileNameList = new ArrayList<String>();
							ArrayList<String> fileIdList = new ArrayList<String>();
							ArrayList<String> fileNameList1 = compressfile
									.getResourceNames();
							ArrayList<String> fileNameList2 = compressfile
									.getEntryNames();

							if (fileNameList1 == null) {
								isCompressfileReady = false;
							}

							if (fileNameList2 == null) {
								isCompressfileReady = false;
							}

							if (isCompressfileReady) {

								Collections.sort(fileNameList1,
										new FileComparator(
												ApplicationInit.appContext));

								// Only HTML and text entries are kept, and each keeps its position
								// in the raw entry list as its index. For example, entries [a.jpg,
								// b.txt, c.html] yield b.txt with index 1 and c.html with index 2.
								// That index is what the viewer receives as the entry id after
								// sorting.
								for (int i = 0; i < fileNameList2.size(); i++) {
									String entryFileName = fileNameList2
											.get(i);
									if (AppHelper
											.isSupportedFormat(
													entryFileName,
													R.array.fileEndingHTML)
											|| AppHelper
													.isSupportedFormat(
															entryFileName,
															R.array.fileEndingText)) {

										FileInfo fileInfo = new FileInfo(
												entryFileName);
										fileInfo.setIndex(i);
										list.add(fileInfo);
									}
								}

								Collections.sort(list,
										new FileComparator(
												ApplicationInit.appContext));
								// The value stays -1 when the bookmarked chapter index does not
								// belong to a readable entry.
								int filePosition = -1;

								// This builds two parallel lists in sorted order, holding the
								// names and the original entry indices as strings. For example, a
								// sorted list [c.html(2), b.txt(1)] with a saved chapter index of
								// 1 gives fileIdList ["2","1"] and filePosition 1.
								for (int i = 0; i < list.size(); i++) {
									fileNameList.add(list.get(i).getName());
									int index = list.get(i).getIndex();
									fileIdList.add(Integer.toString(index));
									if (index == bookMark.getChapterIndex())
										filePosition = i;
								}

								// The viewer type is chosen by the saved chapter name's suffix,
								// with text checked before HTML. endsWithAnyOf is case-sensitive,
								// so a name with an upper-case extension matches only if the array
								// holds that form. When neither matches, nothing is launched, but
								// the delete and reset steps at the end still run.
								if (endsWithAnyOf(
										bookMark.getChapterName(),
										sActivity
												.getResources()
												.getStringArray(
														R.array.fileEndingText))) {
									// The stored path is resolved through FileStorage, preferring
									// the real path and then the storage path. It falls back to
									// the bookmark path only when both are null.
									StorageFile sto = FileStorage.resolve(
											bookMark.getAbsolutePath(), 0L);
									String entryPath = null;
									if (sto.hasRealPath())
										entryPath = sto.getRealPath();
									else
										entryPath = sto.getPath();

									String absolutePath = entryPath == null ? bookMark
											.getAbsolutePath() : entryPath;
									// These bundle keys are the ones TextViewerActivity receives.
									// compressFileAbsolutePath carries the archive itself, while
									// absolutePath carries the resolved entry location.
									Intent intent = new Intent(sActivity,
											TextViewerActivity.class);

									Bundle bundle = new Bundle();
									bundle.putString("chapterName",
											bookMark.getChapterName());
									bundle.putString("absolutePath",
											absolutePath);
									bundle.putLong("location",
											bookMark.getLocation());
									bundle.putInt("sectOffset",
											bookMark.getSectOffset());
									bundle.putInt("actualOffset",
											bookMark.getActualOffset());
									bundle.putInt("chapterIndex",
											bookMark.getChapterIndex());
									bundle.putString("from", "RARBrowser");
									bundle.putStringArrayList(
											"filePathList", fileNameList);
									bundle.putStringArrayList("fileList",
											fileNameList1);
									bundle.putStringArrayList(
											"compressEntryIdList",
											fileIdList);
									bundle.putInt("filePosition",
											filePosition);
									bundle.putString(
											"compressFileAbsolutePath",
											path);
									intent.putExtras(bundle);
									sActivity.startActivity(intent);

								} else if (endsWithAnyOf(
										bookMark.getChapterName(),
										ApplicationInit.appContext
												.getResources()
												.getStringArray(
														R.array.fileEndingHTML))) {
									// This HTML branch builds exactly the same bundle as the text
									// branch above; only the suffix test that selects it differs.
									StorageFile sto = FileStorage.resolve(
											bookMark.getAbsolutePath(), 0L);
									String entryPath = null;
									if (sto.hasRealPath())
										entryPath = sto.getRealPath();
									else
										entryPath = sto.getPath();

									String absolutePath = entryPath == null ? bookMark
											.getAbsolutePath() : entryPath;

									Intent intent = new Intent(sActivity,
											TextViewerActivity.class);

									Bundle bundle = new Bundle();
									bundle.putString("chapterName",
											bookMark.getChapterName());
									bundle.putString("absolutePath",
											absolutePath);
									bundle.putLong("location",
											bookMark.getLocation());
									bundle.putInt("sectOffset",
											bookMark.getSectOffset());
									bundle.putInt("actualOffset",
											bookMark.getActualOffset());
									bundle.putInt("chapterIndex",
											bookMark.getChapterIndex());
									bundle.putString("from", "RARBrowser");
									bundle.putStringArrayList(
											"filePathList", fileNameList);
									bundle.putStringArrayList("fileList",
											fileNameList1);
									bundle.putStringArrayList(
											"compressEntryIdList",
											fileIdList);
									bundle.putInt("filePosition",
											filePosition);
									bundle.putString(
											"compressFileAbsolutePath",
											path);

									intent.putExtras(bundle);
									sActivity.startActivity(intent);
								}
							} else {
								// When the zip is not readable, the shelf entry is removed if
								// requested and currentFile is cleared. The method then returns
								// early, so the trailing cleanup does not run a second time.
								if (delete) {
									BookshelfManager.removeItem(file
											.getAbsolutePath());
								}
								currentFile = null;
								return;
							}
						} else if (fileName.endsWith(".rar")) {
							// RAR resume is handed to ReaderFeature. The FavoriteAddTask callback
							// carries the restored bookmark.
							ReaderFeature.openCompressEntry(sActivity,
									bookMark.getAbsolutePath(), bookMark.getChapterName(),
									new FavoriteAddTask(this, bookMark));

						}

					} else {
						Intent intent = new Intent(sActivity,
								CompressFileActivity.class);
						intent.putExtra("compressfilepath", path);
						sActivity.startActivity(intent);
					}
				} catch (Exception e) {
					// On any failure while reading or resuming, the history row for this archive
					// is deleted and the archive browser opens. The broken bookmark is therefore
					// not tried again on the next open.
					Logger.e(e);
					BookDatabase.getInstance().deleteHistory(path);

					Intent intent = new Intent(sActivity,
							CompressFileActivity.class);
					intent.putExtra("compressfilepath", path);
					sActivity.startActivity(intent);
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			} catch (Exception e) {
				// The outer catch also covers a failure thrown by the fallback activity start
				// inside the inner catch; such a failure is only logged.
				Logger.e(e);
			}
		} else if (hasFileSuffix(fileName, R.array.fileEndingText)) {
			// The viewer receives every sibling of the same kind in the folder, sorted by the
			// current setting, so it can move between neighbouring files.
			ArrayList<String> fileList = listSiblingFiles(file,
					R.array.fileEndingText);
			openTextViewer(path, null, fileList, delete);
		} else if (hasFileSuffix(fileName, R.array.fileEndingHTML)) {
			ArrayList<String> fileList = listSiblingFiles(file,
					R.array.fileEndingHTML);
			openTextViewer(path, null, fileList, delete);
		} else if (hasFileSuffix(fileName, R.array.fileEndingNDB)) {
			// The order of these checks decides the viewer when a name matches more than one
			// extension array, because the first matching branch wins. BookCacheHelper.isBookFile
			// is tried last, for book archives described by their BookInfo.xml.
			openNdbMagazine(file);
		} else if (hasFileSuffix(fileName, R.array.fileEndingUMD)) {
			Intent intent = new Intent(sActivity, UMDContents.class);
			intent.putExtra("absolutePath", path);
			intent.putExtra("from", "FileBrowser");
			sActivity.startActivity(intent);
		} else if (hasFileSuffix(fileName, R.array.fileEndingCBR)
				|| hasFileSuffix(fileName, R.array.fileEndingCBZ)) {
			Intent intent = new Intent(sActivity, ComicActivity.class);
			intent.setData(Uri.fromFile(new File(path)));
			sActivity.startActivity(intent);
		} else if (isChmName(fileName)) {
			openTextWithChapter(path, null, delete);
		} else if (isEpubName(fileName)) {
			openEpubViewer(path, null, delete);
		} else if (BookCacheHelper.isBookFile(fileName)) {
			openZipBookInfo(path, delete);
		}

		// This runs for every branch, including when no branch matched, so the shelf entry is
		// removed after the viewer has been started.
		if (delete) {
			BookshelfManager.removeItem(file.getAbsolutePath());
		}
		currentFile = null;
	}

	public void openRecentFile(HistoryItem fav) {
		// The path is checked in this order: first as a magazine path, then as a URL-backed entry,
		// and only then as a local file dispatched by extension. The .html, .htm, .chm and .epub
		// checks below are case-sensitive, while the other extension checks lower-case the path
		// first.
		String path = fav.getAbsolutePath();
		NdbPathParser pathMgr = new NdbPathParser(path);
		if (pathMgr.isMagazine()) {
			Intent intent = new Intent(sActivity,
					MagazineDispatchActivity.class);
			intent.putExtra("absolutePath", path);
			sActivity.startActivity(intent);
		} else if (fav.getUrl() != null && !fav.getUrl().equals("")) {
			ActionDispatcher.from(sActivity).dispatch(fav);
		} else {
			if (!new File(path).exists()) {
				ToastUtil.show(R.string.common_message_fileNotExist);
			} else {
				if (path.toLowerCase().endsWith(".txt")) {
					Intent intent = new Intent(sActivity,
							TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", fav.getAbsolutePath());
					bundle.putLong("location", fav.getLocation());
					bundle.putInt("sectOffset", fav.getSectionOffset());
					bundle.putInt("actualOffset", fav.getActualOffset());
					intent.putExtras(bundle);
					sActivity.startActivity(intent);
				} else if (path.toLowerCase().endsWith(".zip")) {

					// The same readable-entry lists as in openFileWithFlag are rebuilt here.
					// Either name list being null makes the method return without any message.
					// Unlike that method, absolutePath is the archive path itself rather than a
					// resolved entry path.
					CompressArchive compressfile = CompressFileFactory.create(fav
							.getAbsolutePath());
					ArrayList<FileInfo> list = new ArrayList<FileInfo>();
					ArrayList<String> fileNameList = new ArrayList<String>();
					ArrayList<String> fileIdList = new ArrayList<String>();
					ArrayList<String> fileNameList1 = compressfile.getResourceNames();
					ArrayList<String> fileNameList2 = compressfile.getEntryNames();
					if (fileNameList1 == null) {
						return;
					}

					if (fileNameList2 == null) {
						return;
					}
					Collections.sort(fileNameList1,
							new FileComparator(ApplicationInit.appContext));

					for (int i = 0; i < fileNameList2.size(); i++) {
						String entryFileName = fileNameList2.get(i);
						if (AppHelper.isSupportedFormat(entryFileName, R.array.fileEndingHTML)
								|| AppHelper.isSupportedFormat(entryFileName, R.array.fileEndingText)) {

							FileInfo fileInfo = new FileInfo(entryFileName);
							fileInfo.setIndex(i);
							list.add(fileInfo);
						}
					}

					Collections.sort(list, new FileComparator(
							ApplicationInit.appContext));
					int filePosition = -1;

					for (int i = 0; i < list.size(); i++) {
						fileNameList.add(list.get(i).getName());
						int index = list.get(i).getIndex();
						fileIdList.add(Integer.toString(index));
						if (index == fav.getChapterIndex())
							filePosition = i;
					}

					Intent intent = new Intent(sActivity,
							TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("chapterName", fav.getChapterName());
					bundle.putString("absolutePath", fav.getAbsolutePath());
					bundle.putLong("location", fav.getLocation());
					bundle.putInt("sectOffset", fav.getSectionOffset());
					bundle.putInt("actualOffset", fav.getActualOffset());
					bundle.putInt("chapterIndex", fav.getChapterIndex());
					bundle.putString("from", "RARBrowser");
					bundle.putStringArrayList("filePathList", fileNameList);
					bundle.putStringArrayList("fileList", fileNameList1);
					bundle.putStringArrayList("compressEntryIdList", fileIdList);
					bundle.putInt("filePosition", filePosition);
					bundle.putString("compressFileAbsolutePath", fav.getAbsolutePath());

					intent.putExtras(bundle);
					sActivity.startActivity(intent);

				} else if (path.toLowerCase().endsWith(".rar")) {
					// The archive path and the saved chapter name both go to FileSyncTask, which
					// receives the result of opening the entry.
					String path1 = fav.getChapterName();
					ReaderFeature.openCompressEntry(sActivity, fav.getAbsolutePath(),
							fav.getChapterName(), new FileSyncTask(this, path, path1));
				} else if (path.toLowerCase().endsWith(".ndb")) {
					// Type 1 opens in the text viewer, and types 2 and 3 open in the magazine
					// activity with the ndb MIME type. Any other type of a valid file opens
					// nothing. An invalid or unreadable file shows a dialog titled with the
					// can_not_open_ndb message instead.
					NdbFile ndbInfo = NdbFile.open(fav
							.getAbsolutePath());
					if (ndbInfo != null && ndbInfo.isValid()) {
						int fileType = ndbInfo
								.getType();
						if (fileType == 1) {
							Intent intent = new Intent(sActivity,
									TextViewerActivity.class);
							intent.putExtra("absolutePath", fav.getAbsolutePath());
							intent.putExtra("location", fav.getLocation());
							intent.putExtra("sectOffset", fav.getSectionOffset());
							intent.putExtra("actualOffset", fav.getActualOffset());
							sActivity.startActivity(intent);
						} else if (fileType == 2
								|| fileType == 3) {
							Intent intent = new Intent(sActivity,
									MagazineDispatchActivity.class);
							intent.setDataAndType(Uri.fromFile(new File(fav.getAbsolutePath())),
									"nd.android.file/ndb");
							sActivity.startActivity(intent);
						}
					} else {
						String title = ApplicationInit.appContext
								.getString(R.string.can_not_open_ndb);
						ComicDialogs.showTextDialog(sActivity, title, fav.getAbsolutePath());
					}

				} else if (fav.getAbsolutePath().toLowerCase().endsWith(".umd")) {
					Intent intent = new Intent(sActivity, UMDContents.class);
					intent.putExtra("absolutePath", fav.getAbsolutePath());
					intent.putExtra("from", "FileBrowser");
					sActivity.startActivity(intent);
				} else if (fav.getAbsolutePath().endsWith(".html")
						|| fav.getAbsolutePath().endsWith(".htm")) {
					Intent intent = new Intent(sActivity,
							TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", fav.getAbsolutePath());
					bundle.putLong("location", fav.getLocation());
					bundle.putInt("sectOffset", fav.getSectionOffset());
					bundle.putInt("actualOffset", fav.getActualOffset());
					intent.putExtras(bundle);
					sActivity.startActivity(intent);
				} else if (fav.getAbsolutePath().endsWith(".chm")) {
					Intent intent = new Intent(sActivity,
							TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", fav.getAbsolutePath());
					bundle.putLong("location", fav.getLocation());
					bundle.putInt("sectOffset", fav.getSectionOffset());
					bundle.putInt("actualOffset", fav.getActualOffset());
					bundle.putInt("chapterIndex", fav.getChapterIndex());
					intent.putExtras(bundle);
					sActivity.startActivity(intent);
				} else if (fav.getAbsolutePath().endsWith(".epub")) {
					Intent intent = new Intent(sActivity, TextViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("absolutePath", fav.getAbsolutePath());
					bundle.putLong("location", fav.getLocation());
					bundle.putInt("sectOffset", fav.getSectionOffset());
					bundle.putInt("actualOffset", fav.getActualOffset());
					bundle.putInt("chapterIndex", fav.getChapterIndex());
					intent.putExtras(bundle);
					sActivity.startActivity(intent);
				}  else if (fav.getAbsolutePath().toLowerCase().endsWith(".cbr")
						|| fav.getAbsolutePath().toLowerCase().endsWith(".cbz")) {
					Intent intent = new Intent(sActivity, ComicActivity.class);
					intent.setData(Uri.fromFile(new File(fav.getAbsolutePath())));
					sActivity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Every caller in this class passes a null chapterName, so the history branch is the one used.
	 * When a saved row exists, location and both offsets are restored; otherwise the viewer opens
	 * without them. isFromBookshelf is accepted but not read.
	 */
	private void openTextViewer(String absolutePath, String chapterName,
			ArrayList<String> fileList, boolean isFromBookshelf) {
		Intent intent = new Intent(sActivity, TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", absolutePath);
		bundle.putStringArrayList("fileList", fileList);
		Cursor cursor = null;
		try {
			if (chapterName != null) {
				bundle.putString("chapterName", chapterName);
				// The chapter-mark branch calls methods on the cursor without a null check. Any
				// exception here is only logged, and the viewer still opens with the bundle built
				// so far.
				cursor = mDbHelper.queryChapterMark(absolutePath, chapterName);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					bundle.putLong("location", cursor.getLong(2));
					bundle.putInt("sectOffset", cursor.getInt(3));
					bundle.putInt("actualOffset", cursor.getInt(15));
				}
				cursor.close();
			} else {
				cursor = mDbHelper.queryHistory(absolutePath);
				// A cursor with no rows is left open at this point; the finally block closes it.
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						bundle.putInt("actualOffset", cursor.getInt(15));
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		bundle.putString("from", "filebrowser");
		intent.putExtras(bundle);
		sActivity.startActivity(intent);

	}

	/**
	 * This is used for CHM files. It is the same restore as openTextViewer, plus the chapter index
	 * from column 9 and without a sibling list. Cursors are closed through mDbHelper.closeCursor
	 * in each branch.
	 */
	private void openTextWithChapter(String absolutePath, String chapterName,
			boolean isFromBookshelf) {
		Cursor cursor = null;
		Intent intent = new Intent(sActivity, TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", absolutePath);
		try {
			if (chapterName != null) {
				bundle.putString("chapterName", chapterName);
				try {
					cursor = mDbHelper.queryChapterMark(absolutePath, chapterName);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						bundle.putInt("actualOffset", cursor.getInt(15));
						bundle.putInt("chapterIndex", cursor.getInt(9));
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					mDbHelper.closeCursor(cursor);
				}

			} else {
				try {
					cursor = mDbHelper.queryHistory(absolutePath);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						bundle.putInt("actualOffset", cursor.getInt(15));
						bundle.putInt("chapterIndex", cursor.getInt(9));
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					mDbHelper.closeCursor(cursor);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		intent.putExtras(bundle);
		sActivity.startActivity(intent);
	}

	/**
	 * The position restore is the same as openTextWithChapter's. Before launching, the method
	 * checks that the chosen chapter has been extracted to disk. A failed check shows the
	 * epub_parser_fail toast instead of opening the viewer.
	 */
	private void openEpubViewer(String absolutePath, String chapterName,
								boolean isFromBookshelf) {
		final Intent intent = new Intent(sActivity, TextViewerActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", absolutePath);
		try {
			if (chapterName != null) {
				bundle.putString("chapterName", chapterName);
				Cursor cursor = null;
				try {
					cursor = mDbHelper.queryChapterMark(absolutePath, chapterName);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						bundle.putInt("actualOffset", cursor.getInt(15));
						bundle.putInt("chapterIndex", cursor.getInt(9));
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					mDbHelper.closeCursor(cursor);
				}

			} else {
				Cursor cursor = null;
				try {
					cursor = mDbHelper.queryHistory(absolutePath);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						bundle.putLong("location", cursor.getLong(2));
						bundle.putInt("sectOffset", cursor.getInt(3));
						bundle.putInt("actualOffset", cursor.getInt(15));
						bundle.putInt("chapterIndex", cursor.getInt(9));
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					mDbHelper.closeCursor(cursor);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}

		// With no saved record, chapterIndex is absent from the bundle, so the check defaults to
		// chapter 0.
		int chapterIndex = bundle.getInt("chapterIndex", 0);
		if (isEpubChapterReady(absolutePath, chapterIndex)) {
			intent.putExtras(bundle);
			sActivity.startActivity(intent);
		} else {
			Toast.makeText(sActivity, R.string.epub_parser_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The waiting view is shown only when the epub has no existing unzip folder and the activity
	 * is a BaseActivity. isShow is reset to false after the normal hide, so the catch block hides
	 * the waiting view only if the failure came before that point. For example, a cache folder
	 * "x/" and a chapter path "c1.html" are checked at resolvePath("temp/x/c1.html").
	 */
	private boolean isEpubChapterReady(String path, int chapterIndex) {
		boolean isShow = false;
		try {
			// show the waiting view only when the epub is not unpacked yet
			String unzipPath = EpubArchive.getUnzipPath(path);
			isShow = (unzipPath == null || !new File(unzipPath).exists())
					&& (sActivity instanceof BaseActivity);

			if (isShow) {
				((BaseActivity) sActivity).showWaiting(false, 0);
			}

			// Opening the archive and looking up the chapter may throw. Any exception makes the
			// method return false, which the caller reports as a parse failure.
			EpubArchive ea = EpubArchive.open(path);
			EpubChapter ec = ea.getChapter(chapterIndex);

			if (isShow) {
				((BaseActivity) sActivity).hideWaiting();
				isShow = false;
			}

			if (ec != null) {
				String newEpubPath = FileStorage
						.resolvePath("temp/" + ea.getCacheFolder()
								+ ec.getPath());

				File file = new File(newEpubPath);
				return file.exists();
			}

			return false;
		} catch (Exception e) {
			if (isShow) {
				((BaseActivity) sActivity).hideWaiting();
			}
			return false;
		}
	}

	/**
	 * The file's parent folder is listed through FileTypeFilter for the given extension array, so
	 * the result includes the file itself. The list is sorted with the cached sorter for the
	 * current sort type, which is released afterward. A sort failure is only logged and the
	 * listing order is kept. When there are no files, or listFiles returns null, the result is an
	 * empty list.
	 */
	public ArrayList<String> listSiblingFiles(File uri, int arratId) {
		File dir = uri.getParentFile();
		File[] files = dir.listFiles(new FileTypeFilter(this, arratId));
		ArrayList<String> list;
		if (files != null && files.length > 0) {
			int length = files.length;
			list = new ArrayList<String>(length);
			FileListHandle<Object> sorter = null;
			try {
				sorter = createSorter(dir.getAbsolutePath(),
						mSettings.getSortType());
				Arrays.sort(files, sorter);
			} catch (Exception e) {
				Logger.e(e);
			} finally {
				if (sorter != null) {
					sorter.release();
				}
			}
			for (int i = 0; i < files.length; i++) {
				list.add(files[i].getAbsolutePath());
			}
		} else {
			list = new ArrayList<String>(0);
		}
		return list;
	}

	private void openNdbMagazine(File file) {
		Intent intent = new Intent(sActivity, MagazineDispatchActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "nd.android.file/ndb");
		intent.putExtra("from", "FileBrowser");
		sActivity.startActivity(intent);
	}

	/**
	 * Only the file name is lower-cased; suffixes are compared as stored in the array, so only
	 * lower-case entries can match. A null name returns false.
	 */
	public static boolean hasFileSuffix(String fileName, int arrayId) {
		if (fileName != null) {
			for (String suffix : ApplicationInit.appContext.getResources()
					.getStringArray(arrayId)) {
				if (fileName.toLowerCase().endsWith(suffix)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The comparison is case-sensitive and stops at the first match. A null fileName throws
	 * NullPointerException once the array is non-empty.
	 */
	public boolean endsWithAnyOf(String fileName, String[] array) {
		boolean result = false;
		for (String suffix : array) {
			if (fileName.endsWith(suffix)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * This static initializer reads ApplicationInit.appContext when the class loads. appContext
	 * must therefore be set before this class is first used, or class initialization fails.
	 */
	private static final String FONT_PATH_SUFFIX = File.separator
			+ ApplicationInit.appContext.getString(R.string.font);

	/**
	 * These extension tests lower-case the whole name, so ".ZIP" and ".zip" are both treated as
	 * archives.
	 */
	public static boolean isArchiveName(String fileName) {
		return fileName.toLowerCase().endsWith(".zip") || fileName.toLowerCase().endsWith(".rar");
	}

	public static boolean isEpubName(String fileName) {
		return fileName.toLowerCase().endsWith(".epub");
	}

	public static boolean isChmName(String fileName) {
		return fileName.toLowerCase().endsWith(".chm");
	}

	/**
	 * Reads BookInfo.xml from the archive and opens the book by its readUrl
	 * 
	 * @param zipFilePath
	 * @param isFromBookshelf
	 */
	public void openZipBookInfo(String zipFilePath, boolean isFromBookshelf) {
		// BookInfo.xml is extracted from the zip into a fixed shared temp path, with the entry
		// name encoding passed as GBK. The file is then parsed and its readUrl is followed. The
		// temp file is deleted only when parsing fails or readUrl is empty. The catch covers Error
		// only, so exceptions propagate to the caller.
		String tmpXmlPath = FileStorage.resolvePath("/temp/BookInfo.xml");

		File tmpXmlFile = new File(tmpXmlPath);
		// Only the parent folders are created here; the XML file itself is produced by the
		// extraction.
		if (!tmpXmlFile.exists()) {
			tmpXmlFile.getParentFile().mkdirs();
		}

		try {
			if (ZipJNIInterface.UnZip(zipFilePath,
					"BookInfo.xml", tmpXmlPath, "GBK")) {
				Document document = XmlHelper.parse(tmpXmlFile);
				if (document == null) {
					ToastUtil.show(R.string.ndl_error);
					tmpXmlFile.delete();
				} else {
					Element bookElement = document.getDocumentElement();
					String readUrl = XmlHelper.getChildText(bookElement, "readUrl");
					if (TextUtils.isEmpty(readUrl)) {
						ToastUtil.show(R.string.ndl_error);
						tmpXmlFile.delete();
					} else {
						String[] paramArray = null;
						int start = -1;
						// For example, "readwebbook(12,345)" has '(' at index 11 and ')' at index
						// 18, so substring(12, 18) is "12,345" and splits into site id "12" and
						// book id "345". Parts are not trimmed, so "12, 345" yields a book id of "
						// 345".
						if (readUrl.startsWith("readwebbook")) {
							// readwebbook(siteId,bookId)
							start = readUrl.indexOf('(');
							int end = -1;
							if (start > 0) {
								end = readUrl.lastIndexOf(')');
								if (end > start) {
									paramArray = readUrl.substring(start + 1, end).split(",");
								}
							}

							// Any parameter count other than exactly two opens nothing and shows
							// no message.
							if (paramArray != null && paramArray.length == 2) {
								String book_name = XmlHelper.getChildText(bookElement, "bookname");
								openWebChapter(sActivity, paramArray[0], paramArray[1],
										book_name, -1L);
							}
						} else {
							// Every readUrl that does not use the readwebbook form is converted by
							// BookCacheHelper and dispatched as a URL without a WebView.
							String url = BookCacheHelper.buildReadUrl(readUrl);
							ActionDispatcher.from(sActivity).dispatch((WebView) null, url, null, null, false);
						}
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved web bookmark supplies the position. Without one, the chapter index defaults to 1
	 * and the offsets to 0. A positive chapterId looks the chapter up by id; otherwise it is
	 * looked up by that index, so openZipBookInfo's -1 resumes at the saved index. There are three
	 * outcomes. No database record starts WebChapterOpenThread. A record whose file is missing
	 * starts ChapterCheckThread. An existing file opens the viewer directly.
	 */
	public static void openWebChapter(Activity acitivity, String site_id, String book_id,
			String book_name, long chapterId) {
		long location = 0;
		int sect_offset = 0;
		int actual_offset = 0;
		int cursorChapterIndex = 1;
		Cursor cursor = null;
		try {
			cursor = BookDatabase.getInstance().queryWebBookMark(
					book_id, site_id);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				cursorChapterIndex = cursor.getInt(9);
				location = cursor.getLong(2);
				sect_offset = cursor.getInt(3);
				actual_offset = cursor.getInt(15);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		DbWebChapter dbWebChp = null;

		if (chapterId > 0) {
			dbWebChp = BookDatabase.getInstance()
					.getWebChapterById(book_id, site_id, chapterId);
		} else {
			dbWebChp = BookDatabase.getInstance()
					.getChapter(book_id, site_id, cursorChapterIndex);
		}

		BaseActivity baseActivity = null;
		try {
			// An activity that is not a BaseActivity throws ClassCastException here, which is
			// caught. baseActivity stays null, and the background threads start without a waiting
			// view.
			baseActivity = (BaseActivity) acitivity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dbWebChp == null) {
			if (baseActivity != null) {
				baseActivity.showWaiting(false, 0);
			}

			new WebChapterOpenThread(acitivity, site_id, book_id, chapterId,
					cursorChapterIndex, baseActivity, location, sect_offset,
					actual_offset, book_name).start();
		} else if (!new File(dbWebChp.filePath).exists()) {
			if (baseActivity != null) {
				baseActivity.showWaiting(false, 0);
			}
			new ChapterCheckThread(dbWebChp, baseActivity, acitivity).start();
		} else {
			Intent intent = new Intent(acitivity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("chapterName", dbWebChp.webChp.getName());
			bundle.putString("absolutePath", dbWebChp.filePath);
			bundle.putLong("location", location);
			bundle.putInt("sectOffset", sect_offset);
			bundle.putInt("actualOffset", actual_offset);
			bundle.putInt("web_chapter_index", dbWebChp.webChp.getSeri_number());
			bundle.putString("web_book_name", book_name);
			bundle.putString("web_book_id", book_id);
			bundle.putString("web_book_siteid", site_id);
			intent.putExtras(bundle);
			acitivity.startActivity(intent);
		}
	}

	/**
	 * This works only when the database holds no chapters for the book; otherwise it returns null
	 * without any network access. The site entry is found by decrypting the stored site
	 * configuration, URL-decoding it as UTF-8, parsing it, and matching site_id. If no site entry
	 * matches, nothing is requested and null is returned.
	 */
	static DbWebChapter fetchWebChapter(Activity activity,
			String site_id, String book_id, long currentChapterId,
			int cursorChapterIndex) {
		DbWebChapter dbWebChp = null;
		int webChapterCount = BookDatabase.getInstance()
				.queryChapters(book_id, site_id).size();

		if (webChapterCount == 0) {

			WebChapterList webChapterList = null;

			IdData curIdData = null;
			WebBookConfigStore.refreshSiteConfig();
			WebBookConfigStore.getString(WebBookConfigStore.REGRET_KEY);

			try {
				String json = URLDecoder.decode(
						WebBookConfigStore.decryptDes(
								WebBookConfigStore.getString(WebBookConfigStore.REGRET_KEY),
								"DES_KEY_PLACEHOLDER"),
						"utf-8");
				for (IdData idData : WebBookManager.INSTANCE
						.parseSiteData(json).getSitedatas()) {
					if (idData != null && site_id.equals(idData.getSiteid())) {
						curIdData = idData;
						break;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (curIdData != null) {

				String rtn = ApiRequest.requestPagedJson(
						"getchapterlist",
						"0",
						"90000",
						"bookid=" + book_id + "&siteid=" + site_id);

				webChapterList = WebBookManager.INSTANCE.parseChapterList(rtn);

				if (webChapterList != null && webChapterList.getResult() != null) {
					webChapterCount = webChapterList.getResult().size();
				}

				// An empty or unparsable chapter list shows a toast and returns null, before
				// anything is saved.
				if (webChapterCount == 0) {

					ToastUtil.show(R.string.webbook_load_chapter);
					return dbWebChp;
				}

				// without a chapter id the first listed chapter is taken
				boolean pickFirst = currentChapterId < 0;
				String filePath = null;
				WebChapter webChp = null;
				List<StringBuffer> fileList = new ArrayList<StringBuffer>();
				for (int i = 0; i < webChapterCount; ++i) {

					webChp = webChapterList.getResult().get(i);

					if (webChp != null) {

						filePath = FileStorage
								.resolvePath("/download/" + book_id
										+ "/" + site_id + "/"
										+ webChp.getId() + ".txt");

						File file = new File(filePath);
						if (file.isFile()) {
							if (currentChapterId == webChp.getId()
									|| pickFirst) {
								dbWebChp = new DbWebChapter();
								dbWebChp.webChp = webChp;
								dbWebChp.filePath = filePath;
								pickFirst = false;
							}
						} else if (currentChapterId != webChp.getId()
								&& !pickFirst) {
							filePath = "";
						} else {
							dbWebChp = new DbWebChapter();
							dbWebChp.webChp = webChp;
							String content = HtmlPageParser.fetchPage(webChp.getUrl(),
									curIdData.getRegexList(), curIdData.getSiteCode(),
									curIdData.getReplaceRegex());
							if (TextUtils.isEmpty(content)) {
								dbWebChp.filePath = "";
							} else {
								dbWebChp.filePath = WebBookManager.INSTANCE.saveChapterFile(
										site_id, book_id, webChp.getId(),
										webChp.getMainchapterid(), webChp.getSeri_number(),
										webChp.getName(), content);
							}
							// The database row for the fetched chapter stores an empty filePath,
							// while the returned DbWebChapter holds the saved path, or an empty
							// one when the page came back empty.
							filePath = "";
							pickFirst = false;
						}

						StringBuffer webChapterBuffer = BookDatabase.getInstance()
								.buildChapterRecord(site_id, book_id,
										webChp.getId(),
										webChp.getMainchapterid(),
										webChp.getSeri_number(),
										webChp.getName(),
										filePath, webChp.getUrl(),
										webChp.getSource());

						fileList.add(webChapterBuffer);

					}
				}
				// All chapter rows are written in one batch after the loop, followed by the
				// chapter count taken from the fetched list.
				BookDatabase.getInstance().saveChapters(fileList, true);
				// 更新 章节总数
				BookDatabase.getInstance().updateChapterCount(site_id, book_id,
						webChapterCount);
			}
		}
		return dbWebChp;
	}

	/**
	 * The site entry is resolved the same way as in fetchWebChapter, using dbWebChp.siteId. The
	 * method returns true only when the page came back non-empty and was passed to
	 * saveChapterFile. It returns false when the site is not found or the content is empty.
	 */
	static boolean downloadChapter(DbWebChapter dbWebChp) {

		IdData curIdData = null;
		WebBookConfigStore.refreshSiteConfig();
		WebBookConfigStore.getString(WebBookConfigStore.REGRET_KEY);

		try {
			String json = URLDecoder.decode(
					WebBookConfigStore.decryptDes(
							WebBookConfigStore.getString(WebBookConfigStore.REGRET_KEY),
							"DES_KEY_PLACEHOLDER"),
					"utf-8");
			for (IdData idData : WebBookManager.INSTANCE
					.parseSiteData(json).getSitedatas()) {
				if (idData != null
						&& dbWebChp.siteId.equals(idData.getSiteid())) {
					curIdData = idData;
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (curIdData != null) {
			String content = HtmlPageParser.fetchPage(dbWebChp.webChp.getUrl(),
					curIdData.getRegexList(), curIdData.getSiteCode(),
					curIdData.getReplaceRegex());

			if (!TextUtils.isEmpty(content)) {

				WebBookManager.INSTANCE.saveChapterFile(dbWebChp.siteId,
						dbWebChp.bookId, dbWebChp.webChp.getId(),
						dbWebChp.webChp.getMainchapterid(),
						dbWebChp.webChp.getSeri_number(),
						dbWebChp.webChp.getName(), content);

				return true;
			}
		}
		return false;
	}

	/**
	 * Get the position of first file that is named as fileName
	 * 
	 * @param recentList
	 *            : Recentfiles that tobe compared to
	 * @param fileName
	 *            : File name
	 * @return The position of file
	 */
	public static int indexOfItemByName(ArrayList<FileInfo> recentList,
										String fileName) {
		// Names are compared case-insensitively as whole strings, and the first match wins. A null
		// or empty list, or a null fileName, gives -1.
		int nPosition = -1;
		if (recentList != null && recentList.size() > 0) {

			int listSize = recentList.size();

			for (int j = 0; j < listSize; j++) {
				if (fileName != null
						&& fileName.toLowerCase().equals(
										recentList.get(j).getName().toLowerCase())) {
					nPosition = j;
					break;
				}
			}

		}
		return nPosition;

	}

	/**
	 * Same matching as indexOfItemByName, applied to FileItem names.
	 */
	public static int indexOfEntryByName(ArrayList<FileItem> entryList,
			String archiveName) {
		int nPosition = -1;
		if (entryList != null && entryList.size() > 0) {

			int listSize = entryList.size();

			for (int j = 0; j < listSize; j++) {
				if (archiveName != null
						&& archiveName.toLowerCase().equals(
										entryList.get(j).getName().toLowerCase())) {
					nPosition = j;
					break;
				}
			}

		}
		return nPosition;

	}

	/**
	 * Adds the supported files of fileList to bookList and returns the name of
	 * currentFile if it is in the list
	 */
	public static String collectBookFiles(ArrayList<File> fileList,
			ArrayList<FileInfo> bookList, File currentFile, boolean isFileList) {

		// Supported files are appended to bookList. The returned name comes from the entry whose
		// absolute path equals currentFile's, ignoring case, whether or not that entry is
		// supported; the last such match wins. No match is attempted when currentFile is null or
		// missing. When isFileList is true, fileList is cleared even if bookList was null.
		String setText = null;
		String fecthStringName = null;
		if (fileList == null || fileList.isEmpty() || bookList == null) {
			// ignore
		} else {

			if (currentFile != null && currentFile.exists()) {
				fecthStringName = currentFile.getAbsolutePath().toLowerCase();
			}

			for (File f : fileList) {
				String fileName = f.getName();
				String filePath = f.getAbsolutePath();

				if (FileBrowserHelper.isSupportedFile(f)) {
					bookList.add(new FileInfo(fileName, filePath));
				}
				if (!TextUtils.isEmpty(fecthStringName)
						&& fecthStringName.equals(f.getAbsolutePath()
								.toLowerCase())) {
					setText = fileName;

				}

			}
		}

		if (isFileList && fileList != null) {
			fileList.clear();
		}

		return setText;
	}

	/**
	 * Same flow as collectBookFiles, but only .png, .jpg and .jpeg files, matched ignoring case,
	 * are added, as FileItem objects.
	 */
	public static String collectImageFiles(ArrayList<File> fileList,
			ArrayList<FileItem> imageList, File currentFile, boolean isFileList) {

		String setText = null;
		String fecthStringName = null;
		if (fileList == null || fileList.isEmpty() || imageList == null) {
			// ignore
		} else {

			if (currentFile != null && currentFile.exists()) {
				fecthStringName = currentFile.getAbsolutePath().toLowerCase();
			}

			for (File f : fileList) {
				String fileName = f.getName();
				String filePath = f.getAbsolutePath();

				if (FileBrowserHelper.isImageFile(f)) {
					imageList.add(new FileItem(fileName, filePath));
				}
				if (!TextUtils.isEmpty(fecthStringName)
						&& fecthStringName.equals(f.getAbsolutePath()
								.toLowerCase())) {
					setText = fileName;

				}

			}
		}

		if (isFileList && fileList != null)
			fileList.clear();
		return setText;
	}

	/**
	 * Only browsable folders are added, and only they can supply the returned name. A match
	 * against currentFile among non-browsable entries is ignored here.
	 */
	public static String collectDirectories(ArrayList<File> fileList,
			ArrayList<FileInfo> dirList, File currentFile, boolean isFileList) {

		String setText = null;
		String fecthStringName = null;
		if (fileList == null || fileList.isEmpty() || dirList == null) {
			// ignore
		} else {

			if (currentFile != null && currentFile.exists()) {
				fecthStringName = currentFile.getAbsolutePath().toLowerCase();
			}

			for (File f : fileList) {

				if (FileBrowserHelper.isBrowsableDirectory(f)) {
					String fileName = f.getName();
					String filePath = f.getAbsolutePath();
					dirList.add(new FileInfo(fileName, filePath));

					if (!TextUtils.isEmpty(fecthStringName)
							&& fecthStringName.toLowerCase().equals(
									f.getAbsolutePath().toLowerCase())) {
						setText = fileName;
					}
				}
			}
		}

		if (isFileList && fileList != null)
			fileList.clear();

		return setText;
	}

	/**
	 * Same as collectDirectories but filling FileItem objects. The name to report is taken from
	 * fFile.
	 */
	public static String collectDirectoryEntries(ArrayList<File> fileList,
			ArrayList<FileItem> dirList, File fFile, boolean isFileList) {

		String setText = null;
		String fecthStringName = null;
		if (fileList == null || fileList.isEmpty() || dirList == null) {
			// ignore
		} else {

			if (fFile != null && fFile.exists()) {
				fecthStringName = fFile.getAbsolutePath().toLowerCase();
			}

			for (File f : fileList) {

				if (FileBrowserHelper.isBrowsableDirectory(f)) {
					String fileName = f.getName();
					String filePath = f.getAbsolutePath();
					dirList.add(new FileItem(fileName, filePath));

					if (!TextUtils.isEmpty(fecthStringName)
							&& fecthStringName.toLowerCase().equals(
									f.getAbsolutePath().toLowerCase())) {
						setText = fileName;
					}
				}
			}
		}

		if (isFileList && fileList != null)
			fileList.clear();

		return setText;
	}

	/**
	 * The output lists are appended to, not cleared first. Folders named exactly "legacy" are
	 * dropped, and entries that are neither folders nor regular files are skipped. Both lists are
	 * then sorted with the cached sorter for this folder and the current sort type.
	 */
	public static void sortFilesAndDirs(File file, File[] files,
			ArrayList<File> fileList, ArrayList<File> dirList) {
		int number = files == null ? 0 : files.length;

		if (number > 0 && fileList != null && dirList != null) {

			for (File f : files) {
				if (f.isDirectory()) {
					String dirName = f.getName();

					if (!dirName.equals("legacy")) {
						dirList.add(f);
					}

				} else if (f.isFile()) {
					fileList.add(f);
				}
			}

			FileListHandle<Object> sorter = null;
			try {
				sorter = createSorter(file.getAbsolutePath(),
						ReadSettings.getInstance().getSortType());
				Collections.sort(dirList, sorter);
				Collections.sort(fileList, sorter);
			} catch (Exception e) {
				Logger.e(e);
			} finally {
				sorter.release();
			}
		}

	}

	/**
	 * Unlike sortFilesAndDirs, no folder name is excluded. The sorter is a fresh instance seeded
	 * with the whole input list rather than the cached one, and it is released only when it was
	 * created.
	 */
	public static void partitionFiles(ArrayList<File> list,
			ArrayList<File> fileList, ArrayList<File> dirList) {
		int listSize = list == null ? 0 : list.size();

		if (listSize > 0 && fileList != null && dirList != null) {

			for (File item : list) {
				if (item.isDirectory()) {
					dirList.add(item);
				} else if (item.isFile()) {
					fileList.add(item);
				}
			}

			FileListHandle<Object> sorter = null;
			try {
				sorter = createSorterForList(list,
						ReadSettings.getInstance().getSortType());
				Collections.sort(dirList, sorter);
				Collections.sort(fileList, sorter);
			} catch (Exception e) {
				Logger.e(e);
			} finally {
				if (sorter != null) {
					sorter.release();
				}
			}
		}

	}

	/**
	 * Both source lists are appended to dList1. With sort flag 1, aList1 goes first and dList2
	 * follows; any other flag puts dList2 first. For example, with flag 0, dList1 [] plus aList1
	 * [a] and dList2 [d] becomes [d, a]. A null dList1 does nothing.
	 */
	public static void addOrderedItems(ArrayList<FileInfo> dList1,
			ArrayList<FileInfo> aList1, ArrayList<FileInfo> dList2) {
		if (dList1 != null) {
			if (ReadSettings.getInstance().getSortFlag() == 1) {
				if (aList1 != null && !aList1.isEmpty()) {
					dList1.addAll(aList1);
				}

				if (dList2 != null && !dList2.isEmpty()) {
					dList1.addAll(dList2);
				}

			} else {
				if (dList2 != null && !dList2.isEmpty()) {
					dList1.addAll(dList2);
				}
				if (aList1 != null && !aList1.isEmpty()) {
					dList1.addAll(aList1);
				}
			}
		}

	}

	/**
	 * Same ordering rule as addOrderedItems, applied to FileItem lists.
	 */
	public static void addOrderedEntries(ArrayList<FileItem> dList1,
			ArrayList<FileItem> aList1, ArrayList<FileItem> dList2) {
		if (dList1 != null) {
			if (ReadSettings.getInstance().getSortFlag() == 1) {
				if (aList1 != null && !aList1.isEmpty()) {
					dList1.addAll(aList1);
				}

				if (dList2 != null && !dList2.isEmpty()) {
					dList1.addAll(dList2);
				}

			} else {
				if (dList2 != null && !dList2.isEmpty()) {
					dList1.addAll(dList2);
				}
				if (aList1 != null && !aList1.isEmpty()) {
					dList1.addAll(aList1);
				}
			}
		}

	}

	/**
	 * To decide whether the file is accepted by this APP
	 * 
	 * @param f
	 *            the file to be checked by its extension name
	 * @return true means it is a file that can be accepted by this APP , false
	 *         means the opposite.
	 */
	public static boolean isSupportedFile(File f) {
		// The file must exist and be a regular file. Its name is then checked against archives,
		// the extension arrays, CHM, EPUB and .ndl. The array checks go through hasFileSuffix, so
		// they depend on the array entries being lower case.
		boolean isSupport = false;
		if (f != null && f.exists() && f.isFile()) {
			String fileName = f.getName();

			if (fileName.toLowerCase().endsWith(".zip")
					|| fileName.toLowerCase().endsWith(".rar")
					|| hasFileSuffix(fileName, R.array.fileEndingText)
					|| hasFileSuffix(fileName, R.array.fileEndingNDB)
					|| hasFileSuffix(fileName, R.array.fileEndingCBR)
					|| hasFileSuffix(fileName, R.array.fileEndingCBZ)
					|| hasFileSuffix(fileName, R.array.fileEndingHTML)
					|| isChmName(fileName) || isEpubName(fileName)
					|| hasFileSuffix(fileName, R.array.fileEndingUMD)
					|| fileName.toLowerCase().endsWith(".ndl")) {
				isSupport = true;
			}
		}
		return isSupport;
	}

	public static boolean isImageFile(File f) {

		boolean isImage = false;
		if (f != null && f.exists() && f.isFile()) {
			String fileName = f.getName();
			if (fileName.toLowerCase().endsWith(".png")
					|| fileName.toLowerCase().endsWith(".jpg")
					|| fileName.toLowerCase().endsWith(".jpeg")) {
				isImage = true;
			}
		}

		return isImage;
	}

	/**
	 * The folder's path relative to the storage root is tested against internal prefixes. "/tmp"
	 * is excluded only exactly or as "/tmp/…", so "/tmpfoo" stays browsable. "/temp" is a plain
	 * prefix, so "/temporary" is excluded.
	 */
	public static boolean isBrowsableDirectory(File f) {

		boolean isBrowsable = false;
		if (f != null && f.exists() && f.isDirectory()) {
			String relativePath = FileStorage.getRelativePath(f.getAbsolutePath());
			if (relativePath.startsWith("/temp")
					|| relativePath.startsWith(FONT_PATH_SUFFIX)
					|| relativePath.equalsIgnoreCase("/tmp")
					|| relativePath.startsWith("/tmp/")
					|| relativePath.startsWith("/SettingScheme")
					|| relativePath.startsWith("/smiley_image")) {
				// internal folders are not browsable
			} else {
				isBrowsable = true;
			}
		}

		return isBrowsable;
	}

	/***** 是否是系统自带目录 ****/
	public static boolean isUserDirectory(File f) {

		// The result is true only for a directory that is the filesystem root or the base folder
		// on primary storage, matched ignoring case. Null and ordinary files give false.
		boolean result = false;

		if (f != null) {

			// isRoot is true only when the absolute path is a prefix of the separator string.
			boolean isRoot = File.separator.startsWith(f.getAbsolutePath());
			boolean isBaseDir = (FileStorage.primaryStorage + FileStorage.getBaseDirName())
					.equalsIgnoreCase(f.getAbsolutePath());

			boolean isRootOrBaseDir = false;
			if (isRoot || isBaseDir) {
				isRootOrBaseDir = true;
			}

			if (f.isDirectory() && isRootOrBaseDir) {
				result = true;
			}
		}

		return result;

	}

	/**
	 * The file-name radio starts selected, and every panel and radio shares one
	 * SortSelectListener. The confirm button gets the lib-time radio and the activity. A null
	 * activity returns null, because both the building and the final setView are skipped. The two
	 * listener parameters are not read.
	 */
	public static Dialog createSpeechSortDialog(Activity activity,
			DialogInterface.OnClickListener clickListener,
			DialogInterface.OnClickListener defaultListener) {
		DialogBuilder builder = null;
		View contentView = null;
		if (activity != null) {
			contentView = View.inflate(activity, R.layout.layout_speech_dialog,
					null);
			View panel_sort_fname = contentView
					.findViewById(R.id.panel_sort_fname);
			View panel_sort_lib_time = contentView
					.findViewById(R.id.panel_sort_lib_time);
			View rdo_fname = contentView.findViewById(R.id.rdo_fname);

			View rdo_lib_time = contentView.findViewById(R.id.rdo_lib_time);

			rdo_fname.setSelected(true);
			SortSelectListener listener = new SortSelectListener(rdo_fname,
					rdo_lib_time);
			panel_sort_fname.setOnClickListener(listener);
			panel_sort_lib_time.setOnClickListener(listener);
			rdo_lib_time.setOnClickListener(listener);
			rdo_fname.setOnClickListener(listener);

			builder = new DialogBuilder.Builder(activity).setTitle(R.string.hite_humoral)
					.setView(contentView)
					.setPositiveButton(R.string.speech_install,
							new TextViewerChoiceListener(rdo_lib_time,
									activity))
					.setNegativeButton(R.string.cancel, new SimpleDismissListener()).create();

		}

		if (contentView != null) {
			// After create, the content view is set again with zero padding on all four sides.
			builder.setView(contentView, 0, 0, 0, 0);
		}

		return builder;
	}

	/**
	 * The three sort radios share one SortPanelClickListener, and the folder checkbox and its
	 * panel share a ToggleClickListener. Confirm passes those views and the caller's clickListener
	 * to SortSaveClickListener, and cancel wraps defaultListener. A null activity returns null.
	 */
	public static Dialog createShelfSortDialog(Activity activity,
			DialogInterface.OnClickListener clickListener,
			DialogInterface.OnClickListener defaultListener) {
		DialogBuilder builder = null;
		View contentView = null;
		if (activity != null) {
			contentView = View.inflate(activity, R.layout.layout_shelf_sort,
					null);
			View panel_folder_site = contentView
					.findViewById(R.id.panel_folder_site);
			View panel_sort_fname = contentView
					.findViewById(R.id.panel_sort_fname);
			View panel_sort_lib_time = contentView
					.findViewById(R.id.panel_sort_lib_time);
			View panel_sort_read_time = contentView
					.findViewById(R.id.panel_sort_read_time);

			View chk_folder_site = contentView.findViewById(R.id.chk_folder_site);
			View rdo_fname = contentView.findViewById(R.id.rdo_fname);

			View rdo_lib_time = contentView.findViewById(R.id.rdo_lib_time);
			View rdo_read_time = contentView.findViewById(R.id.rdo_read_time);

			SortPanelClickListener listener = new SortPanelClickListener(
					rdo_read_time, rdo_lib_time, rdo_fname);
			ToggleClickListener listener2 = new ToggleClickListener(
					chk_folder_site);
			panel_folder_site.setOnClickListener(listener2);
			panel_sort_fname.setOnClickListener(listener);
			panel_sort_lib_time.setOnClickListener(listener);
			panel_sort_read_time.setOnClickListener(listener);
			chk_folder_site.setOnClickListener(listener2);
			rdo_read_time.setOnClickListener(listener);
			rdo_lib_time.setOnClickListener(listener);
			rdo_fname.setOnClickListener(listener);

			builder = new DialogBuilder.Builder(activity)
					.setTitle(R.string.hint_shelf_sort)
					.setView(contentView)
					.setPositiveButton(R.string.common_btn_confirm,
							new SortSaveClickListener(chk_folder_site, rdo_read_time,
									rdo_lib_time, rdo_fname, clickListener))
					.setNegativeButton(R.string.cancel, new CancelClickListener(defaultListener))
					.create();

		}

		if (contentView != null) {
			builder.setView(contentView, 0, 0, 0, 0);
		}

		return builder;
	}

	/**
	 * The radio for the stored sort type is clicked so its listener updates the selection. The
	 * folder checkbox is then selected when the sort flag is not 1, the case in which
	 * addOrderedItems puts dList2 first. The dialog must contain these view ids, because
	 * findViewById returns null otherwise and the calls fail.
	 */
	public static void initSortSelection(DialogBuilder dialog) {
		View view = dialog.findViewById(getCurrentSortViewId());
		view.performClick();
		dialog.findViewById(R.id.chk_folder_site).setSelected(
				ReadSettings.getInstance().getSortFlag() != 1 ? true
						: false);

	}

	/**
	 * rdo_lib_time maps to SORT_BY_NAME and rdo_read_time to SORT_BY_LIB_TIME. Any other view,
	 * including rdo_fname, and null map to 0, which is SORT_NONE.
	 */
	public static int getSortTypeForView(View sortView) {
		int id = 0;
		if (sortView != null) {
			if (sortView.getId() == R.id.rdo_lib_time) {
				id = SORT_BY_NAME;
			} else if (sortView.getId() == R.id.rdo_read_time) {
				id = SORT_BY_LIB_TIME;
			}
		}
		return id;
	}

	public static int getCurrentSortViewId() {
		// This is the inverse of getSortTypeForView. For example, a stored 2 selects
		// rdo_read_time, 1 selects rdo_lib_time, and any other value selects rdo_fname.
		int sort_type = ReadSettings.getInstance().getSortType();

		return sort_type == SORT_BY_LIB_TIME ? R.id.rdo_read_time
				: (sort_type == SORT_BY_NAME ? R.id.rdo_lib_time
						: R.id.rdo_fname);
	}
}
