package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.data.BookMark;

import java.util.ArrayList;

/**
 * Bookmarks of the books, a table of the main book database. A mark is known by its book's
 * absolute path, its chapter (or line) index and its location.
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

	/**
	 * No check for an existing mark at the same path, location and chapter is made here, so the
	 * same place can be marked twice.
	 */
	public boolean insertMark(BookMark mark) {
		ContentValues values = new ContentValues();
		values.put("absolute_path", mark.getAbsolutePath());
		values.put("book_name", mark.getBookName());
		values.put("book_code", mark.getBookCode());
		values.put("chapter_name", mark.getChapterName());
		values.put("chapter_index", mark.getChapterIndex());
		values.put("location", mark.getLocation());
		values.put("sect_offset", mark.getSectOffset());
		values.put("actual_offset", mark.getActualOffset());
		values.put("type", mark.getType());
		values.put("progress", mark.getProgress());
		values.put("time", mark.getTime());
		values.put("content", mark.getContent());
		values.put("download_url", mark.getDownloadUrl());
		values.put("start_pos", mark.getStartPos());
		values.put("end_pos", mark.getEndPos());
		values.put("read_pos", mark.getReadPos());
		values.put("status", mark.getStatus());
		values.put("remark", mark.getRemark());
		values.put("extra", mark.getExtra());
		try {
			// insert returns -1 when the row could not be added. A thrown error is logged and also
			// gives false.
			return db().insert(TABLE, null, values) != -1;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/**
	 * True while the book has no mark at this location of this chapter yet, so that a mark may be
	 * added there.
	 */
	public boolean existsChapter(String path, long location, int chapterIndex) {
		return !existsAt(path, location, chapterIndex);
	}

	/** True when the book has a mark at this location of this chapter. */
	public boolean existsAt(String path, long location, int chapterIndex) {
		// Location and chapter index are bound as text, since SQLite selection arguments are
		// always strings.
		return count("absolute_path=? and location=? and chapter_index=?",
				new String[]{path, String.valueOf(location), String.valueOf(chapterIndex)}) > 0;
	}

	/**
	 * Removes the book's mark at this location of this chapter; true when one was removed. The
	 * remark, code index and state do not identify a mark.
	 */
	public boolean deleteMark(String path, String chapterName, int chapterIndex, String remark, long location,
			int codeIndex, int state) {
		try {
			// Every mark at that place is removed, so marks added twice go together.
			return db().delete(TABLE, "absolute_path=? and location=? and chapter_index=?",
					new String[]{path, String.valueOf(location), String.valueOf(chapterIndex)}) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/**
	 * Gives a mark taken over from the older database its name and remark again, found by its start,
	 * read and end positions and chapter; true when there was one. Taking the marks over twice thus
	 * adds none twice.
	 */
	public boolean updateBookMark(long startPos, String bookName, String remark, int readPos, int endPos,
			int chapterIndex) {
		return rename(bookName, remark, "start_pos=? and read_pos=? and end_pos=? and chapter_index=?",
				new String[]{String.valueOf(startPos), String.valueOf(readPos), String.valueOf(endPos),
						String.valueOf(chapterIndex)});
	}

	/** As updateBookMark, for a mark of a local book, found by the book's code and download address. */
	public boolean updateBookMarkByCode(String code, String remark, String bookName, String downloadUrl, int readPos,
			int endPos, int chapterIndex) {
		return rename(bookName, remark,
				"chapter_name=? and download_url=? and read_pos=? and end_pos=? and chapter_index=?",
				new String[]{code, downloadUrl, String.valueOf(readPos), String.valueOf(endPos),
						String.valueOf(chapterIndex)});
	}

	private boolean rename(String bookName, String remark, String where, String[] args) {
		ContentValues values = new ContentValues();
		values.put("book_name", bookName);
		values.put("remark", remark);
		try {
			// update returns the number of rows changed, and zero means no mark matched.
			return db().update(TABLE, values, where, args) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/** The marks of a renamed or moved book follow it. */
	public void updateBookPath(String oldPath, String newPath) {
		ContentValues values = new ContentValues();
		values.put("absolute_path", newPath);
		try {
			// Nothing changes when the book has no marks.
			db().update(TABLE, values, "absolute_path=?", new String[]{oldPath});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** The marks of the book at this path, newest first. */
	public ArrayList<BookMark> queryMarks(String path) {
		ArrayList<BookMark> marks = new ArrayList<BookMark>();
		Cursor cursor = null;
		// Query errors are not caught here and reach the caller; only the cursor is closed.
		try {
			// rowid breaks ties between marks with the same time, so the mark inserted later comes
			// first.
			cursor = db().rawQuery("select * from " + TABLE + " where absolute_path=? order by time desc, rowid desc",
					new String[]{path});
			while (cursor.moveToNext()) {
				marks.add(readMark(cursor));
			}
		} finally {
			store.closeCursor(cursor);
		}
		return marks;
	}

	/** One mark for each book that has marks, its latest; the book last marked first. */
	public ArrayList<BookMark> queryMarkedBooks() {
		ArrayList<BookMark> books = new ArrayList<BookMark>();
		Cursor cursor = null;
		try {
			// A book's latest mark is the one inserted last (highest rowid), not the one with the
			// greatest time. Marks at rowid 3 with time 100 and rowid 5 with time 50 give rowid 5.
			// The books are then sorted by that mark's time.
			cursor = db().rawQuery("select * from " + TABLE + " where rowid in (select max(rowid) from " + TABLE
					+ " group by absolute_path) order by time desc, rowid desc", null);
			while (cursor.moveToNext()) {
				books.add(readMark(cursor));
			}
		} finally {
			store.closeCursor(cursor);
		}
		return books;
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the table lacks one of these
	 * columns.
	 */
	private BookMark readMark(Cursor cursor) {
		BookMark mark = new BookMark();
		mark.setAbsolutePath(cursor.getString(cursor.getColumnIndexOrThrow("absolute_path")));
		mark.setBookName(cursor.getString(cursor.getColumnIndexOrThrow("book_name")));
		mark.setBookCode(cursor.getString(cursor.getColumnIndexOrThrow("book_code")));
		mark.setChapterName(cursor.getString(cursor.getColumnIndexOrThrow("chapter_name")));
		mark.setChapterIndex(cursor.getInt(cursor.getColumnIndexOrThrow("chapter_index")));
		mark.setLocation(cursor.getLong(cursor.getColumnIndexOrThrow("location")));
		mark.setSectOffset(cursor.getInt(cursor.getColumnIndexOrThrow("sect_offset")));
		mark.setActualOffset(cursor.getInt(cursor.getColumnIndexOrThrow("actual_offset")));
		mark.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
		mark.setProgress(cursor.getInt(cursor.getColumnIndexOrThrow("progress")));
		mark.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
		mark.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
		mark.setDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("download_url")));
		mark.setStartPos(cursor.getInt(cursor.getColumnIndexOrThrow("start_pos")));
		mark.setEndPos(cursor.getInt(cursor.getColumnIndexOrThrow("end_pos")));
		mark.setReadPos(cursor.getInt(cursor.getColumnIndexOrThrow("read_pos")));
		mark.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
		mark.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
		mark.setExtra(cursor.getString(cursor.getColumnIndexOrThrow("extra")));
		return mark;
	}

	private int count(String where, String[] args) {
		Cursor cursor = null;
		try {
			cursor = db().query(TABLE, new String[]{"count(*)"}, where, args, null, null, null);
			// count(*) always yields one row; the 0 covers an empty cursor anyway.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			store.closeCursor(cursor);
		}
	}
}
