package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The shelf books' new-chapter marks, kept in the main book database: the update records of the
 * online books (ChapterUpdater) and the new chapter counts of the web books. The shelf reads the
 * cursors by position.
 */
public class UpdateStore {

	private final BookDataStore store;

	UpdateStore(BookDataStore store) {
		this.store = store;
	}

	private SQLiteDatabase db() {
		return store.getWritableDatabase();
	}

	/** The web books with new chapters: 0 the book's file, 5 how many chapters are new. */
	public Cursor queryUpdateCounts() {
		// The shelf reads these columns by position, so adding or moving one shifts its indexes.
		return db().rawQuery("select absolute_file_name, site_id, book_id, book_name, chapter_num, new_chapter_count"
				+ " from " + BookDataStore.TABLE_WEB_BOOK + " where new_chapter_count>0", null);
	}

	/** The online books with unread new chapters: 1 the book id, 8 how many (all update_record columns). */
	public Cursor queryMarks() {
		// With select *, the positions follow the column order of the update_record table.
		return db().rawQuery("select * from " + BookDataStore.TABLE_UPDATE + " where unread_diff>0", null);
	}

	/** The book was opened: its new-chapter marks go; true when it had one. */
	public boolean clearUpdate(String bookKey) {
		ContentValues record = new ContentValues();
		record.put("unread_diff", 0);
		ContentValues webBook = new ContentValues();
		webBook.put("new_chapter_count", 0);
		String[] args = new String[]{bookKey};
		// Both updates always run, because + does not short-circuit. Only rows still marked count,
		// so 1 + 0 gives true and a second call on the same book gives false.
		return db().update(BookDataStore.TABLE_UPDATE, record, "book_id=? and unread_diff>0", args)
				+ db().update(BookDataStore.TABLE_WEB_BOOK, webBook, "book_id=? and new_chapter_count>0", args) > 0;
	}

	public void close(Cursor cursor) {
		store.closeCursor(cursor);
	}
}
