package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.changdulib.book.chapter.ChapterParser;

import java.util.ArrayList;

/**
 * The chapters found in a text book by splitting it, and the state of each book's split, tables
 * of the main book database. A book is known by its path and, inside an archive, its entry name
 * (stored empty for a book that is no archive).
 */
public class ChapterSplitDao {
	private static final String CHAPTERS = BookDataStore.TABLE_SPLIT_CHAPTER;
	private static final String STATES = BookDataStore.TABLE_SPLIT_STATE;

	private final BookDataStore store;

	ChapterSplitDao(BookDataStore store) {
		this.store = store;
	}

	/**
	 * Every call asks the store for the writable database. Begin, successful and end must be
	 * called as a set around a run of inserts, because endTransaction without
	 * setTransactionSuccessful rolls the whole run back.
	 */
	private SQLiteDatabase db() {
		return store.getWritableDatabase();
	}

	public void beginTransaction() {
		db().beginTransaction();
	}

	public void setTransactionSuccessful() {
		db().setTransactionSuccessful();
	}

	public void endTransaction() {
		db().endTransaction();
	}

	/**
	 * The entry name is not part of the where clause, so this removes the chapters of every entry
	 * under the path.
	 */
	public void deleteChapters(String path) {
		db().delete(CHAPTERS, "absolute_path=?", new String[]{path});
	}

	/** One chapter: its title, where it starts in the file, and that place as a percentage. */
	public void insertChapter(String path, String title, long offset, int type, String chapterName, int percent) {
		ContentValues values = new ContentValues();
		values.put("absolute_path", path);
		values.put("title", title);
		values.put("offset", offset);
		values.put("type", type);
		// A null entry name is stored empty, so a book saved with null is found again by null or
		// "".
		values.put("chapter_name", entry(chapterName));
		values.put("percent", percent);
		db().insert(CHAPTERS, null, values);
	}

	/** The chapters stored for the book, in the order of the text. */
	public ArrayList<ChapterParser.ChapterInfo> queryChapters(String path, String chapterName) {
		ArrayList<ChapterParser.ChapterInfo> chapters = new ArrayList<ChapterParser.ChapterInfo>();
		Cursor cursor = null;
		try {
			// Sorting by offset gives the text order even when chapters were inserted out of
			// order.
			cursor = db().rawQuery("select title, offset from " + CHAPTERS + " where absolute_path=? and chapter_name=? order by offset",
					new String[]{path, entry(chapterName)});
			while (cursor.moveToNext()) {
				chapters.add(new ChapterParser.ChapterInfo(cursor.getString(0), cursor.getLong(1)));
			}
		} finally {
			store.closeCursor(cursor);
		}
		return chapters;
	}

	/** The number of chapters stored for the book. */
	public int queryChapterCount(String path, String chapterName) {
		Cursor cursor = null;
		try {
			cursor = db().rawQuery("select count(*) from " + CHAPTERS + " where absolute_path=? and chapter_name=?",
					new String[]{path, entry(chapterName)});
			// count(*) always yields one row, so -1 comes only when the cursor is empty.
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			store.closeCursor(cursor);
		}
	}

	/** Stores how the book's split ended and how many chapters it had. */
	public void updateSplitState(String path, String chapterName, int state, int count) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		values.put("count", count);
		saveState(path, chapterName, values);
	}

	/** Stores the state of the book's split, keeping its chapter count. */
	public void updateStatus(String path, String chapterName, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		saveState(path, chapterName, values);
	}

	/**
	 * Update first; when no row matched, the key columns are added to the same values and a row is
	 * inserted. So updateStatus on a book with no row inserts one without a count.
	 */
	private void saveState(String path, String chapterName, ContentValues values) {
		String[] key = {path, entry(chapterName)};
		if (db().update(STATES, values, "absolute_path=? and chapter_name=?", key) <= 0) {
			values.put("absolute_path", path);
			values.put("chapter_name", entry(chapterName));
			db().insert(STATES, null, values);
		}
	}

	/**
	 * Null and "" are the same key, the entry name of a book that is no archive.
	 */
	private static String entry(String chapterName) {
		return chapterName == null ? "" : chapterName;
	}
}
