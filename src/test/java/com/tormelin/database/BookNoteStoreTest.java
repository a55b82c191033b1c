package com.tormelin.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.tormelin.ApplicationInit;
import com.tormelin.favorite.data.FavoriteRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookNoteStoreTest {
	private static final String BOOK = "/sdcard/books/a.txt";

	private BookDataStore store;

	@Before
	public void setUp() {
		ApplicationInit.appContext = RuntimeEnvironment.getApplication();
		store = new BookDataStore();
	}

	@Test
	public void aNoteMadeInTheReaderIsDrawnListedEditedAndDeleted() {
		// Two notes go in chapter 0 and one in chapter 1. The first note has no text.
		store.saveNote(range(0, 10, 20, null));
		store.saveNote(range(0, 40, 45, "later"));
		store.saveNote(range(1, 5, 8, "other chapter"));

		// The reader takes the chapter's notes by position: 0 id, 17 start, 18 end, 20 text.
		Cursor cursor = store.queryNotes(BOOK, 0, null, 0, null);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		assertEquals(10L, cursor.getLong(17));
		assertEquals(20L, cursor.getLong(18));
		// A note saved with null text reads back as an empty string.
		assertEquals("", cursor.getString(20));
		cursor.close();

		// The notes list edits the text and reads it at 14, the book at 1 and the chapter at 4.
		FavoriteRange edit = new FavoriteRange();
		edit.setNoteId(id);
		edit.setNoteText("mine");
		store.updateNote(edit);
		cursor = store.queryNotes(String.valueOf(id));
		cursor.moveToFirst();
		assertEquals(BOOK, cursor.getString(1));
		assertEquals(0, cursor.getInt(4));
		assertEquals("mine", cursor.getString(14));
		// The edited text shows at both column 14 and column 20.
		assertEquals("mine", cursor.getString(20));
		cursor.close();

		// The ids go as a comma-separated list with spaces. Both chapter 0 notes go, and only the
		// chapter 1 note remains.
		store.deleteByIds(id + ", " + (id + 1));
		cursor = store.queryByBook(BOOK, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
		// After this call with chapter -1, the book's query returns no rows.
		store.addChapterRecord(BOOK, null, null, -1, null);
		cursor = store.queryByBook(BOOK, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	private static FavoriteRange range(int chapter, long start, long end, String text) {
		FavoriteRange range = new FavoriteRange();
		range.setBookPath(BOOK);
		range.setChapterIndex(chapter);
		range.setStart(start);
		range.setEnd(end);
		range.setNoteText(text);
		return range;
	}
}
