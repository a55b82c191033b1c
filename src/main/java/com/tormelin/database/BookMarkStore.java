package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.data.BookMark;

/**
 * Bookmarks of the books, a table of the main book database. A mark is known by its book path,
 * its chapter (or line) index and its position.
 */
public class BookMarkStore {
	private static final String TABLE = BookDataStore.TABLE_BOOKMARK;

	private final BookDataStore store;

	BookMarkStore(BookDataStore store) {
		this.store = store;
	}

	private SQLiteDatabase db() {
		return store.getWritableDatabase();
	}

	public boolean insertMark(BookMark mark) {
		ContentValues values = new ContentValues();
		values.put("book_name", mark.getBookName());
		values.put("content", mark.getContent());
		values.put("position", mark.getPosition());
		values.put("progress", mark.getProgress());
		values.put("chapter_index", mark.getChapterIndex());
		values.put("file_type", mark.getFileType());
		values.put("book_type", mark.getBookType());
		values.put("save_time", mark.getSaveTime());
		try {
			return db().insert(TABLE, null, values) != -1;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/**
	 * True while the book has no mark at this chapter index yet, so that a mark may be added there.
	 */
	public boolean existsChapter(String path, int chapterIndex) {
		return count("book_name=? and chapter_index=?", new String[]{path, String.valueOf(chapterIndex)}) == 0;
	}

	/** True when the book has a mark at this position of this chapter. */
	public boolean existsAt(String path, long position, int chapterIndex) {
		return count("book_name=? and position=? and chapter_index=?",
				new String[]{path, String.valueOf(position), String.valueOf(chapterIndex)}) > 0;
	}

	/**
	 * Removes the book's mark at this position of this chapter; true when one was removed. The
	 * remark, code index and state do not identify a mark.
	 */
	public boolean deleteMark(String path, String chapterName, int chapterIndex, String remark, long position,
			int codeIndex, int state) {
		try {
			return db().delete(TABLE, "book_name=? and position=? and chapter_index=?",
					new String[]{path, String.valueOf(position), String.valueOf(chapterIndex)}) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** The marks of a renamed or moved book follow it. */
	public void updateBookPath(String oldPath, String newPath) {
		ContentValues values = new ContentValues();
		values.put("book_name", newPath);
		try {
			db().update(TABLE, values, "book_name=?", new String[]{oldPath});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	private int count(String where, String[] args) {
		Cursor cursor = null;
		try {
			cursor = db().query(TABLE, new String[]{"count(*)"}, where, args, null, null, null);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			store.closeCursor(cursor);
		}
	}
}
