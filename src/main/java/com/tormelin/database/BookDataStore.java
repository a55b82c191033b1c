package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.chat.smiley.SmileyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main book database (book_data.db): reading history, play positions, user sessions, search
 * history, the smileys last used, bookmarks (BookMarkStore) and download tasks (DownloadStore).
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

	/**
	 * Readers take the columns by position: 0 path, 1 book name, 2 location, 3 section offset,
	 * 5 read time, 15 actual offset (chapter location).
	 */
	private static final String CREATE_HISTORY = "create table if not exists " + TABLE_HISTORY
			+ " (absolute_path text, book_name text, location long, sect_offset int, progress int,"
			+ " read_time long, file_type int, chapter_index int, book_id text, site_flag int,"
			+ " site_id text, chapter_name text, extra text, author text, cover text, actual_offset int)";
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
	private static final String CREATE_DOWNLOAD = "create table if not exists " + TABLE_DOWNLOAD
			+ " (type int, cover text, file_path text, url text, source_id int, state int, description text,"
			+ " add_time text, display_name text, install_mode text, alias text, completed int)";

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

	public void clearHistory() {
		try {
			getWritableDatabase().delete(TABLE_HISTORY, null, null);
		} catch (Exception e) {
			Logger.e(e);
		}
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
}
