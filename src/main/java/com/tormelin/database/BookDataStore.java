package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.chat.smiley.SmileyInfo;
import com.tormelin.favorite.CacheEntry;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.webbook.pojo.WebBookChapterInfo;
import com.tormelin.webbook.pojo.WebChapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The main book database (book_data.db): reading history, play positions, user sessions, search
 * history, the smileys last used, the web books and their chapter lists, bookmarks (BookMarkStore),
 * download tasks (DownloadStore) and the chapters split out of text books (ChapterSplitDao).
 */
public class BookDataStore extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "book_data.db";
	private static final int DATABASE_VERSION = 1;

	static final String TABLE_HISTORY = "history";
	static final String TABLE_PLAY = "play_record";
	static final String TABLE_SEARCH = "search_history";
	static final String TABLE_SESSION = "userSessionInfo";
	static final String TABLE_BOOKMARK = "bookmark";
	static final String TABLE_DOWNLOAD = "download";
	static final String TABLE_SMILEY = "smiley";
	static final String TABLE_CHAPTER = "web_chapter";
	static final String TABLE_WEB_BOOK = "web_book";
	static final String TABLE_SPLIT_CHAPTER = "split_chapter";
	static final String TABLE_SPLIT_STATE = "split_state";
	static final String TABLE_UPDATE = "update_record";
	static final String TABLE_NOTE = "book_note";

	/**
	 * Readers take the columns by position (HistoryFragment, ChapterOpenHandler), so new columns go
	 * at the end; extra1 and extra2 are read by none of them.
	 */
	private static final String CREATE_HISTORY = "create table if not exists " + TABLE_HISTORY
			+ " (absolute_path text, chapter_name text, location long, section_offset int, percent int,"
			+ " read_time long, extra1 text, type int, book_name text, chapter_index int, book_id text,"
			+ " name text, extra2 text, site_id text, url text, actual_offset int)";
	private static final String CREATE_PLAY = "create table if not exists " + TABLE_PLAY
			+ " (path text primary key, position int)";
	private static final String CREATE_SEARCH = "create table if not exists " + TABLE_SEARCH
			+ " (keyword text primary key, search_time long)";
	/** SessionStore reads these columns by position. */
	private static final String CREATE_SESSION = "create table if not exists " + TABLE_SESSION
			+ " (userId text, password text, autoLogin int, remember int, login int, flag int,"
			+ " lastLoginTime text, nickName text, sex int, money int, giftMoney int, payUrl text,"
			+ " userHeadImg text, uid long, viplv int, acc int, eMail text, explv int, phone text)";
	private static final String CREATE_BOOKMARK = "create table if not exists " + TABLE_BOOKMARK
			+ " (absolute_path text, book_name text, book_code text, chapter_name text, chapter_index int,"
			+ " location long, sect_offset int, actual_offset int, type int, progress int, time long, content text,"
			+ " download_url text, start_pos int, end_pos int, read_pos int, status int, remark text, extra text)";
	private static final String CREATE_SMILEY = "create table if not exists " + TABLE_SMILEY
			+ " (code text primary key, image_name text, file_path text, time long)";
	private static final String CREATE_CHAPTER = "create table if not exists " + TABLE_CHAPTER
			+ " (site_id text, book_id text, chapter_id long, main_chapter_id text, seri_number int, name text,"
			+ " file_path text, url text, source text, price int, unique (site_id, book_id, chapter_id))";
	private static final String CREATE_WEB_BOOK = "create table if not exists " + TABLE_WEB_BOOK
			+ " (site_id text, book_id text, book_name text, absolute_file_name text, chapter_num int,"
			+ " latest_update_time long, notify_chapter_push int, notify_book_shelf int, new_chapter_count int,"
			+ " unique (site_id, book_id))";
	private static final String CREATE_SPLIT_CHAPTER = "create table if not exists " + TABLE_SPLIT_CHAPTER
			+ " (absolute_path text, title text, offset long, type int, chapter_name text, percent int)";
	private static final String CREATE_SPLIT_STATE = "create table if not exists " + TABLE_SPLIT_STATE
			+ " (absolute_path text, chapter_name text, state int, count int)";
	/** ChapterUpdater reads these columns by position, in the order of its record's fields. */
	private static final String CREATE_UPDATE = "create table if not exists " + TABLE_UPDATE
			+ " (url text, book_id text, book_name text, type int, last_update_time long, href text, is_full int,"
			+ " chapter_count int, unread_diff int, last_chapter_name text)";
	/** The fields of a chapter record that buildChapterRecord joins, in this order. */
	private static final String[] CHAPTER_FIELDS = {"site_id", "book_id", "chapter_id", "main_chapter_id",
			"seri_number", "name", "file_path", "url", "source"};
	private static final char FIELD_SEPARATOR = '\u0001';
	private static final String CHAPTER_COLUMNS = "site_id, book_id, chapter_id, main_chapter_id, seri_number, name,"
			+ " file_path, url, source, price";
	private static final String CREATE_DOWNLOAD = "create table if not exists " + TABLE_DOWNLOAD
			+ " (type int, cover text, file_path text, url text, source_id int, state int, description text,"
			+ " add_time text, display_name text, install_mode text, alias text, completed int)";

	private static final String CREATE_NOTE = "create table if not exists " + TABLE_NOTE
			+ " (_id integer primary key autoincrement, absolute_path text, chapter_name text, create_time long,"
			+ " chapter_index int, book_name text, location long, percent int, sect_offset int, remark text, type int,"
			+ " web_book_id text, book_key text, book_id text, note text, site_id text, actual_offset long,"
			+ " start_pos long, end_pos long, note_type int)";
	/**
	 * The columns of a note row as its readers take them by position: BookNoteActivity 0 to 20,
	 * TextDraw 0 and 17 to 20 (the marked range, its type and the note text). The note stands at 14
	 * and again at 20.
	 */
	private static final String NOTE_COLUMNS = "_id, absolute_path, chapter_name, create_time, chapter_index,"
			+ " book_name, location, percent, sect_offset, remark, type, web_book_id, book_key, book_id, note,"
			+ " site_id, actual_offset, start_pos, end_pos, note_type, note";

	public BookDataStore() {
		super(ApplicationInit.appContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_HISTORY);
		db.execSQL(CREATE_PLAY);
		db.execSQL(CREATE_SEARCH);
		db.execSQL(CREATE_SESSION);
		db.execSQL(CREATE_BOOKMARK);
		db.execSQL(CREATE_DOWNLOAD);
		db.execSQL(CREATE_SMILEY);
		db.execSQL(CREATE_CHAPTER);
		db.execSQL(CREATE_WEB_BOOK);
		db.execSQL(CREATE_SPLIT_CHAPTER);
		db.execSQL(CREATE_SPLIT_STATE);
		db.execSQL(CREATE_UPDATE);
		db.execSQL(CREATE_NOTE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/** The open connection; null when the database cannot be opened. */
	public SQLiteDatabase getDatabase() {
		try {
			return getWritableDatabase();
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/** Remembers where playback of a book stopped, in milliseconds. */
	public void savePlayPosition(String path, int position) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("position", position);
		try {
			getWritableDatabase().replace(TABLE_PLAY, null, values);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** The saved play position of a book, or 0 when none is saved. */
	public int getPlayPosition(String path) {
		int position = 0;
		if (TextUtils.isEmpty(path)) {
			return position;
		}
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select position from " + TABLE_PLAY + " where path=?",
					new String[]{path});
			if (cursor.moveToFirst()) {
				position = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			closeCursor(cursor);
		}
		return position;
	}

	/** The reading record of one book; the caller closes the cursor. */
	public Cursor queryHistory(String path) {
		try {
			return getWritableDatabase().rawQuery("select * from " + TABLE_HISTORY + " where absolute_path=?",
					new String[]{path});
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** The reading record of one chapter of a book kept in an archive; the caller closes it. */
	public Cursor queryChapterMark(String path, String chapterName) {
		try {
			return getWritableDatabase().rawQuery("select * from " + TABLE_HISTORY
					+ " where absolute_path=? and chapter_name=?", new String[]{path, chapterName});
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/** All reading records by read time, oldest first unless newestFirst. */
	public Cursor queryHistory(boolean newestFirst) {
		try {
			return getWritableDatabase().rawQuery("select * from " + TABLE_HISTORY + " order by read_time"
					+ (newestFirst ? " desc" : " asc"), null);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	public void deleteHistory(String path) {
		try {
			getWritableDatabase().delete(TABLE_HISTORY, "absolute_path=?", new String[]{path});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** The reading records of a renamed or moved book follow it. */
	public void updateBookPath(String oldPath, String newPath) {
		ContentValues values = new ContentValues();
		values.put("absolute_path", newPath);
		try {
			getWritableDatabase().update(TABLE_HISTORY, values, "absolute_path=?", new String[]{oldPath});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** The chapter opened in a book kept in an archive goes to the book's reading record, which keeps its path. */
	public void updateChapterName(String path, String chapterName) {
		ContentValues values = new ContentValues();
		values.put("chapter_name", chapterName);
		try {
			getWritableDatabase().update(TABLE_HISTORY, values, "absolute_path=?", new String[]{path});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** The play position, web book record and chapter splits of a renamed or moved book follow it. */
	public void updateRelatedPath(String oldPath, String newPath) {
		String[] args = new String[]{newPath, oldPath};
		try {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL("update " + TABLE_PLAY + " set path=? where path=?", args);
			db.execSQL("update " + TABLE_WEB_BOOK + " set absolute_file_name=? where absolute_file_name=?", args);
			db.execSQL("update " + TABLE_SPLIT_CHAPTER + " set absolute_path=? where absolute_path=?", args);
			db.execSQL("update " + TABLE_SPLIT_STATE + " set absolute_path=? where absolute_path=?", args);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** Removes the record of one chapter of a book kept in an archive. */
	public void deleteChapterHistory(String path, String chapterName) {
		try {
			getWritableDatabase().delete(TABLE_HISTORY, "absolute_path=? and chapter_name=?",
					new String[]{path, chapterName});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public void clearHistory() {
		try {
			getWritableDatabase().delete(TABLE_HISTORY, null, null);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Stores reading records. A record replaces the one with the same path, or for a book without
	 * a path the one with the same book id.
	 */
	public void saveFavorites(ArrayList<HistoryItem> items) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (HistoryItem item : items) {
				if (!TextUtils.isEmpty(item.getAbsolutePath())) {
					db.delete(TABLE_HISTORY, "absolute_path=?", new String[]{item.getAbsolutePath()});
				} else if (!TextUtils.isEmpty(item.getBookId())) {
					db.delete(TABLE_HISTORY, "book_id=? and absolute_path is null", new String[]{item.getBookId()});
				}
				ContentValues values = new ContentValues();
				values.put("absolute_path", item.getAbsolutePath());
				values.put("chapter_name", item.getChapterName());
				values.put("location", item.getLocation());
				values.put("section_offset", item.getSectionOffset());
				values.put("percent", item.getPercent());
				values.put("read_time", item.getReadTime());
				values.put("type", item.getType());
				values.put("book_name", item.getBookName());
				values.put("chapter_index", item.getChapterIndex());
				values.put("book_id", item.getBookId());
				values.put("name", item.getName());
				values.put("site_id", item.getSiteId());
				values.put("url", item.getUrl());
				values.put("actual_offset", item.getActualOffset());
				db.insert(TABLE_HISTORY, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			db.endTransaction();
		}
	}

	/** The reading record of a book, or null when it has none. */
	public HistoryItem getFavorite(String path) {
		return findHistory("absolute_path=?", path);
	}

	/** The latest reading record of a book id, or null when it has none. */
	public HistoryItem findByBookId(String bookId) {
		return findHistory("book_id=?", bookId);
	}

	private HistoryItem findHistory(String where, String arg) {
		if (TextUtils.isEmpty(arg)) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select * from " + TABLE_HISTORY + " where " + where
					+ " order by read_time desc", new String[]{arg});
			if (!cursor.moveToFirst()) {
				return null;
			}
			return readHistory(cursor);
		} catch (Exception e) {
			Logger.e(e);
			return null;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * The online books read (reading records with a book id and a url), one row a book, or only the
	 * given book's when bookId is not null. ChapterLoadThread reads 11 the book id and 14 the url;
	 * the other places hold the record's columns as the history table has them, or null.
	 */
	public Cursor queryShelfBooks(String bookId) {
		String sql = "select absolute_path, chapter_name, location, section_offset, percent, max(read_time), null, type,"
				+ " book_name, chapter_index, null, book_id, null, site_id, url, actual_offset from " + TABLE_HISTORY
				+ " where book_id is not null and book_id<>'' and url is not null and url<>''";
		if (bookId == null) {
			return getWritableDatabase().rawQuery(sql + " group by book_id", null);
		}
		return getWritableDatabase().rawQuery(sql + " and book_id=? group by book_id", new String[]{bookId});
	}

	/**
	 * The reading records, as BookScanTask reads them by position: 0 path, 1 chapter name, 2 read time,
	 * 3 percent, 4 section offset, 5 location, 7 chapter index, 8 book id, 13 url, 14 book name, 15 type;
	 * newest first when newestFirst.
	 */
	public Cursor queryFavorites(boolean newestFirst) {
		return getWritableDatabase().rawQuery("select absolute_path, chapter_name, read_time, percent, section_offset,"
				+ " location, null, chapter_index, book_id, null, null, null, null, url, book_name, type from " + TABLE_HISTORY
				+ " order by read_time " + (newestFirst ? "desc" : "asc"), null);
	}

	/** The latest reading records, newest first, at most count of them. */
	public ArrayList<HistoryItem> getRecentBooks(int count) {
		ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select * from " + TABLE_HISTORY
					+ " order by read_time desc limit ?", new String[]{String.valueOf(count)});
			while (cursor.moveToNext()) {
				list.add(readHistory(cursor));
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	private HistoryItem readHistory(Cursor cursor) {
		HistoryItem item = new HistoryItem();
		item.setAbsolutePath(cursor.getString(0));
		item.setChapterName(cursor.getString(1));
		item.setLocation(cursor.getLong(2));
		item.setSectionOffset(cursor.getInt(3));
		item.setPercent(cursor.getInt(4));
		item.setReadTime(cursor.getLong(5));
		item.setType(cursor.getInt(7));
		item.setBookName(cursor.getString(8));
		item.setChapterIndex(cursor.getInt(9));
		item.setBookId(cursor.getString(10));
		item.setName(cursor.getString(11));
		item.setSiteId(cursor.getString(13));
		item.setUrl(cursor.getString(14));
		item.setActualOffset(cursor.getInt(15));
		return item;
	}

	/** Stores a searched keyword, moving it to the front when it is already there. */
	public void insertSearchHistory(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("search_time", System.currentTimeMillis());
		getWritableDatabase().replace(TABLE_SEARCH, null, values);
	}

	public void deleteSearchHistory(String keyword) {
		getWritableDatabase().delete(TABLE_SEARCH, "keyword=?", new String[]{keyword});
	}

	public void clearSearchHistory() {
		getWritableDatabase().delete(TABLE_SEARCH, null, null);
	}

	/**
	 * The stored keywords that start with the given text (all of them for an empty text), newest
	 * first; null when there are none.
	 */
	public String[] querySearchHistory(String keyword) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select keyword from " + TABLE_SEARCH
					+ " where keyword like ? order by search_time desc, rowid desc", new String[]{(keyword == null ? "" : keyword) + "%"});
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			closeCursor(cursor);
		}
		return list.isEmpty() ? null : list.toArray(new String[list.size()]);
	}

	/** How many times the keyword is stored: 1 when it was searched before, else 0. */
	public int queryCount(String keyword) {
		return queryInt("select count(*) from " + TABLE_SEARCH + " where keyword=?", keyword == null ? "" : keyword);
	}

	/** A stored keyword was searched again: it moves to the front; the number of keywords changed (0 or 1). */
	public int updateWord(String keyword) {
		ContentValues values = new ContentValues();
		values.put("search_time", System.currentTimeMillis());
		return getWritableDatabase().update(TABLE_SEARCH, values, "keyword=?", new String[]{keyword});
	}

	/** The stored keywords that start with (prefix) or else hold the text. */
	public int countResults(String keyword, boolean prefix) {
		return queryInt("select count(*) from " + TABLE_SEARCH + " where keyword like ?",
				(prefix ? "" : "%") + (keyword == null ? "" : keyword) + "%");
	}

	/** One page (from 0) of the stored keywords that start with the text, newest first; null when empty. */
	public String[] search(String keyword, int page, int count) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select keyword from " + TABLE_SEARCH
					+ " where keyword like ? order by search_time desc, rowid desc limit ? offset ?",
					new String[]{(keyword == null ? "" : keyword) + "%", String.valueOf(count), String.valueOf(page * count)});
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			closeCursor(cursor);
		}
		return list.isEmpty() ? null : list.toArray(new String[list.size()]);
	}

	/**
	 * Records the use of a smiley at its timestamp; only the max most recent ones are kept.
	 */
	public boolean saveSmiley(SmileyInfo smiley, int max) {
		ContentValues values = new ContentValues();
		values.put("code", smiley.code);
		values.put("image_name", smiley.imageName);
		values.put("file_path", smiley.filePath);
		values.put("time", smiley.timestamp);
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db.replace(TABLE_SMILEY, null, values) == -1) {
				return false;
			}
			db.execSQL("delete from " + TABLE_SMILEY + " where code not in (select code from " + TABLE_SMILEY
					+ " order by time desc limit ?)", new Object[]{max});
			return true;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** The smileys last used, the most recent first. */
	public List<SmileyInfo> querySmileys() {
		List<SmileyInfo> list = new ArrayList<SmileyInfo>();
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select code, image_name, file_path, time from " + TABLE_SMILEY
					+ " order by time desc", null);
			while (cursor.moveToNext()) {
				SmileyInfo smiley = new SmileyInfo();
				smiley.code = cursor.getString(0);
				smiley.imageName = cursor.getString(1);
				smiley.filePath = cursor.getString(2);
				smiley.timestamp = cursor.getLong(3);
				list.add(smiley);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/** The reading record of a web book; the caller closes the cursor. */
	public Cursor queryWebBookMark(String bookId, String siteId) {
		try {
			return getWritableDatabase().rawQuery("select * from " + TABLE_HISTORY
					+ " where book_id=? and site_id=? order by read_time desc", new String[]{bookId, siteId});
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/**
	 * One chapter of a web book's list, to be stored with saveChapters; the file path is empty
	 * until the chapter's text has been fetched.
	 */
	public StringBuffer buildChapterRecord(String siteId, String bookId, long chapterId, String mainChapterId,
			int seriNumber, String name, String filePath, String url, String source) {
		Object[] fields = {siteId, bookId, chapterId, mainChapterId, seriNumber, name, filePath, url, source};
		StringBuffer record = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				record.append(FIELD_SEPARATOR);
			}
			record.append(fields[i] == null ? "" : fields[i]);
		}
		return record;
	}

	/**
	 * Stores chapter records in one transaction. A chapter already stored is replaced when replace
	 * is set and kept (with its file path) when not.
	 */
	public void saveChapters(List<StringBuffer> records, boolean replace) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (StringBuffer record : records) {
				String[] fields = record.toString().split(String.valueOf(FIELD_SEPARATOR), -1);
				ContentValues values = new ContentValues();
				for (int i = 0; i < CHAPTER_FIELDS.length; i++) {
					values.put(CHAPTER_FIELDS[i], fields[i]);
				}
				db.insertWithOnConflict(TABLE_CHAPTER, null, values,
						replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			db.endTransaction();
		}
	}

	public int getChapterCount(String siteId, String bookId) {
		return queryInt("select count(*) from " + TABLE_CHAPTER + " where site_id=? and book_id=?", siteId, bookId);
	}

	/** The highest serial number stored for the book, 0 when none is. */
	public int getMaxChapterNumber(String siteId, String bookId) {
		return queryInt("select max(seri_number) from " + TABLE_CHAPTER + " where site_id=? and book_id=?", siteId,
				bookId);
	}

	private int queryInt(String sql, String... args) {
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery(sql, args);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			Logger.e(e);
			return 0;
		} finally {
			closeCursor(cursor);
		}
	}

	public void updateChapterFilePath(String siteId, String bookId, long chapterId, String filePath) {
		ContentValues values = new ContentValues();
		values.put("file_path", filePath);
		try {
			getWritableDatabase().update(TABLE_CHAPTER, values, "site_id=? and book_id=? and chapter_id=?",
					new String[]{siteId, bookId, String.valueOf(chapterId)});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** The chapter with this serial number, or null. */
	public DbWebChapter getChapter(String bookId, String siteId, int seriNumber) {
		List<DbWebChapter> list = selectChapters(-1, "book_id=? and site_id=? and seri_number=?", bookId, siteId,
				String.valueOf(seriNumber));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The chapter with this id, or null. */
	public DbWebChapter getWebChapterById(String bookId, String siteId, long chapterId) {
		List<DbWebChapter> list = selectChapters(-1, "book_id=? and site_id=? and chapter_id=?", bookId, siteId,
				String.valueOf(chapterId));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The book's chapters in their order; empty when none are stored. */
	public List<DbWebChapter> queryChapters(String bookId, String siteId) {
		return selectChapters(-1, "book_id=? and site_id=?", bookId, siteId);
	}

	/** Up to count chapters from the serial number from on. */
	public List<DbWebChapter> queryWebChapters(String bookId, String siteId, int from, int count) {
		return selectChapters(count, "book_id=? and site_id=? and seri_number>=?", bookId, siteId,
				String.valueOf(from));
	}

	/** Up to limit (all for -1) chapters that the condition selects, in their order. */
	private List<DbWebChapter> selectChapters(int limit, String where, String... args) {
		String[] values = Arrays.copyOf(args, args.length + 1);
		values[args.length] = String.valueOf(limit);
		List<DbWebChapter> list = new ArrayList<DbWebChapter>();
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select " + CHAPTER_COLUMNS + " from " + TABLE_CHAPTER + " where "
					+ where + " order by seri_number limit ?", values);
			while (cursor.moveToNext()) {
				WebChapter chapter = new WebChapter();
				chapter.setId(cursor.getLong(2));
				chapter.setMainchapterid(cursor.getString(3));
				chapter.setSeri_number(cursor.getInt(4));
				chapter.setName(cursor.getString(5));
				chapter.setUrl(cursor.getString(7));
				chapter.setSource(cursor.getString(8));
				chapter.setPrice(cursor.getInt(9));
				DbWebChapter item = new DbWebChapter();
				item.siteId = cursor.getString(0);
				item.bookId = cursor.getString(1);
				item.filePath = cursor.getString(6);
				item.webChp = chapter;
				list.add(item);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * The chapter with this serial number, of whatever site, in the columns the text reader takes:
	 * 0 file path, 10 site id, 12 price, 14 address.
	 */
	public Cursor queryChapter(String bookId, int seriNumber) {
		try {
			return getWritableDatabase().rawQuery("select file_path, book_id, chapter_id, main_chapter_id, seri_number,"
					+ " name, source, null, null, null, site_id, null, price, null, url from " + TABLE_CHAPTER
					+ " where book_id=? and seri_number=?", new String[]{bookId, String.valueOf(seriNumber)});
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/**
	 * Records a web book put on the shelf as the file that stands for it; false when the book was
	 * recorded already or the insert failed.
	 */
	public boolean insertWebBookRecord(String absoluteFileName, String siteId, String bookId, String bookName) {
		ContentValues values = new ContentValues();
		values.put("site_id", siteId);
		values.put("book_id", bookId);
		values.put("book_name", bookName);
		values.put("absolute_file_name", absoluteFileName);
		values.put("chapter_num", 0);
		values.put("latest_update_time", System.currentTimeMillis());
		values.put("notify_chapter_push", 0);
		values.put("notify_book_shelf", 1);
		values.put("new_chapter_count", 0);
		try {
			return getWritableDatabase().insertWithOnConflict(TABLE_WEB_BOOK, null, values,
					SQLiteDatabase.CONFLICT_IGNORE) != -1;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** The web books on the shelf with the chapter counts last seen. */
	public ArrayList<WebBookChapterInfo> getWebBookChapterInfos() {
		ArrayList<WebBookChapterInfo> list = new ArrayList<WebBookChapterInfo>();
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select book_id, book_name, site_id, chapter_num,"
					+ " absolute_file_name, latest_update_time, notify_chapter_push, notify_book_shelf,"
					+ " new_chapter_count from " + TABLE_WEB_BOOK, null);
			while (cursor.moveToNext()) {
				WebBookChapterInfo info = new WebBookChapterInfo();
				info.BookId = cursor.getString(0);
				info.BookName = cursor.getString(1);
				info.SiteId = cursor.getString(2);
				info.chapternum = cursor.getInt(3);
				info.AbsoluteFileName = cursor.getString(4);
				info.LatestUpdateTime = cursor.getLong(5);
				info.NotifyChapterPush = cursor.getInt(6);
				info.NotifyBookShelf = cursor.getInt(7);
				info.NewChapterCount = cursor.getInt(8);
				list.add(info);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/** The number of chapters a web book has now. */
	public void updateChapterCount(String siteId, String bookId, int chapterCount) {
		ContentValues values = new ContentValues();
		values.put("chapter_num", chapterCount);
		updateWebBook(siteId, bookId, values);
	}

	/** A web book has new chapters: its count, how many are new, and when this was seen. */
	public void updateNewChapterCount(String siteId, String bookId, int chapterCount, int newCount) {
		ContentValues values = new ContentValues();
		values.put("chapter_num", chapterCount);
		values.put("new_chapter_count", newCount);
		values.put("latest_update_time", System.currentTimeMillis());
		updateWebBook(siteId, bookId, values);
	}

	private void updateWebBook(String siteId, String bookId, ContentValues values) {
		try {
			getWritableDatabase().update(TABLE_WEB_BOOK, values, "site_id=? and book_id=?",
					new String[]{siteId, bookId});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Stores a book's chapter-update record, replacing the one it had. The record's fields are, in
	 * order: url, book id (title), book name (chapterId), type (index), last update time (offset),
	 * href (note), full (locked), chapter count (fontSize), unread difference (lineSpacing) and last
	 * chapter name (content).
	 */
	public void insertUpdateRecord(ReaderOptions record) {
		ContentValues values = new ContentValues();
		values.put("url", record.url);
		values.put("book_id", record.title);
		values.put("book_name", record.chapterId);
		values.put("type", record.index);
		values.put("last_update_time", record.offset);
		values.put("href", record.note);
		values.put("is_full", record.locked ? 1 : 0);
		values.put("chapter_count", record.fontSize);
		values.put("unread_diff", record.lineSpacing);
		values.put("last_chapter_name", record.content);
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_UPDATE, "book_id=?", new String[]{record.title});
			db.insert(TABLE_UPDATE, null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The update records of the books in a quoted, comma-separated id list ('a','b'); null for no ids. */
	public Cursor queryUpdateRecords(String bookIds) {
		if (TextUtils.isEmpty(bookIds)) {
			return null;
		}
		String[] ids = bookIds.split(",");
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim().replaceAll("^'|'$", "");
			marks.append(i == 0 ? "?" : ",?");
		}
		return getWritableDatabase().rawQuery("select * from " + TABLE_UPDATE + " where book_id in (" + marks + ")",
				ids);
	}

	/**
	 * Stores a note: a new one (no note id) with its book, chapter, place, marked range and text;
	 * for the note with the range's id, its text (updateNote).
	 */
	public void saveNote(FavoriteRange range) {
		if (range.getNoteId() > 0) {
			updateNote(range);
			return;
		}
		ContentValues values = new ContentValues();
		values.put("absolute_path", range.getBookPath());
		values.put("chapter_index", range.getChapterIndex());
		values.put("location", range.getReadLocation());
		values.put("note", range.getNoteText() == null ? "" : range.getNoteText());
		values.put("start_pos", range.getStart());
		values.put("end_pos", range.getEnd());
		values.put("note_type", range.getNoteType());
		values.put("create_time", System.currentTimeMillis());
		getWritableDatabase().insert(TABLE_NOTE, null, values);
	}

	/** Replaces the text of the note with the range's id. */
	public void updateNote(FavoriteRange range) {
		ContentValues values = new ContentValues();
		values.put("note", range.getNoteText());
		getWritableDatabase().update(TABLE_NOTE, values, "_id=?", new String[]{String.valueOf(range.getNoteId())});
	}

	public void deleteNote(int id) {
		getWritableDatabase().delete(TABLE_NOTE, "_id=?", new String[]{String.valueOf(id)});
	}

	/** Deletes the notes of a comma-separated id list ("3,7"). */
	public void deleteByIds(String ids) {
		String[] args = ids.split(",");
		getWritableDatabase().delete(TABLE_NOTE, "_id in (" + placeholders(args) + ")", args);
	}

	/** The notes of a comma-separated id list ("3,7"), in NOTE_COLUMNS order. */
	public Cursor queryNotes(String ids) {
		String[] args = TextUtils.isEmpty(ids) ? new String[0] : ids.split(",");
		return getWritableDatabase().rawQuery("select " + NOTE_COLUMNS + " from " + TABLE_NOTE + " where _id in ("
				+ placeholders(args) + ")", args);
	}

	/**
	 * The notes of one chapter of a book, in text order: those whose path or book id is bookKey or
	 * bookId and whose chapter index is chapterIndex. Notes keep no chapter id or volume id.
	 */
	public Cursor queryNotes(String bookKey, int chapterId, String volumeId, int chapterIndex, String bookId) {
		String key = bookKey == null ? "" : bookKey;
		String id = bookId == null ? "" : bookId;
		return getWritableDatabase().rawQuery("select " + NOTE_COLUMNS + " from " + TABLE_NOTE
				+ " where (absolute_path in (?,?) or book_id in (?,?)) and chapter_index=? order by start_pos",
				new String[]{key, id, key, id, String.valueOf(chapterIndex)});
	}

	/** The notes of a book, by its path (bookName) or its book id; notes keep no url. */
	public Cursor queryByBook(String bookName, String bookId, String url) {
		return getWritableDatabase().rawQuery("select " + NOTE_COLUMNS + " from " + TABLE_NOTE + " where "
				+ BOOK_NOTE_WHERE, bookNoteArgs(bookName, bookId));
	}

	/** The notes of a web book. */
	public Cursor queryByWebBook(String webBookId) {
		return getWritableDatabase().rawQuery("select " + NOTE_COLUMNS + " from " + TABLE_NOTE
				+ " where web_book_id=?", new String[]{webBookId == null ? "" : webBookId});
	}

	/**
	 * Deletes all the notes of a book (the notes list's "delete all"), the book given as to
	 * queryByBook; the chapter is not a condition.
	 */
	public void addChapterRecord(String bookName, String bookId, String url, int chapterIndex, String chapterName) {
		getWritableDatabase().delete(TABLE_NOTE, BOOK_NOTE_WHERE, bookNoteArgs(bookName, bookId));
	}

	private static final String BOOK_NOTE_WHERE = "absolute_path=? or book_id=?";

	private static String[] bookNoteArgs(String bookName, String bookId) {
		return new String[]{bookName == null ? "" : bookName, bookId == null ? "" : bookId};
	}

	private static String placeholders(String[] args) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].trim();
			marks.append(i == 0 ? "?" : ",?");
		}
		return marks.toString();
	}

	/** Fills the map with the books' last reading times, keyed by path; true when they were read. */
	public boolean loadInto(HashMap<String, CacheEntry> entries) {
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery("select absolute_path, book_id, read_time from " + TABLE_HISTORY
					+ " where absolute_path is not null", null);
			while (cursor.moveToNext()) {
				CacheEntry entry = new CacheEntry();
				entry.path = cursor.getString(0);
				entry.key = cursor.getString(1);
				entry.timestamp = cursor.getLong(2);
				entries.put(entry.path, entry);
			}
			return true;
		} finally {
			closeCursor(cursor);
		}
	}
}
