/*
 * Exercises BookDataStore and BookMarkStore directly on the Robolectric application's database.
 * The tests cover reading history saved, reopened, moved and deleted; bookmarks added and removed
 * per place; a web book's chapter list saved twice; and update records. setUp points
 * ApplicationInit.appContext at the application before creating the store, so each test's store
 * works in that application's data. Several asserts read cursor columns by position, which pins
 * the column order that callers reading by index rely on.
 */
package com.tormelin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.favorite.data.BookMark;
import com.tormelin.favorite.data.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookDataStoreTest {
	/**
	 * Only a key for the records; no file is written at this path.
	 */
	private static final String BOOK = "/sdcard/books/a.txt";

	private BookDataStore store;

	@Before
	public void setUp() {
		ApplicationInit.appContext = RuntimeEnvironment.getApplication();
		store = new BookDataStore();
	}

	@Test
	public void aReadingPositionIsRestoredAsTheReaderAsksForIt() {
		assertNull(store.getFavorite(BOOK));
		store.saveFavorites(new ArrayList<HistoryItem>(Arrays.asList(record(100L, 1))));
		// A second save for the same book replaces the first, so a single record holding 5000 and
		// 7 remains.
		store.saveFavorites(new ArrayList<HistoryItem>(Arrays.asList(record(5000L, 7))));

		// Closing and reopening the store shows the record was persisted, not held in memory.
		store.close();
		store = new BookDataStore();
		assertEquals(5000L, store.getFavorite(BOOK).getLocation());
		// The opener of the text reader takes the location and the offsets by column.
		Cursor cursor = store.queryHistory(BOOK);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		// Columns 2, 3 and 15 carry the location, the section offset and the actual offset, which
		// record always sets to 3.
		assertEquals(5000L, cursor.getLong(2));
		assertEquals(7, cursor.getInt(3));
		assertEquals(3, cursor.getInt(15));
		cursor.close();

		store.updateBookPath(BOOK, "/sdcard/books/b.txt");
		// After the path moves, nothing is stored under the old key; deleting the new key then
		// leaves nothing under it either.
		assertNull(store.getFavorite(BOOK));
		store.deleteHistory("/sdcard/books/b.txt");
		assertNull(store.getFavorite("/sdcard/books/b.txt"));
	}

	@Test
	public void aBookmarkIsAddedOncePerPlaceAndRemovedAgain() {
		BookMarkStore marks = new BookMarkStore(store);
		// existsChapter is true here with no mark stored, false for the marked place after the
		// insert and true for another location. It answers true when no mark sits at that location
		// and chapter.
		assertTrue(marks.existsChapter(BOOK, 2048, 3));
		BookMark mark = new BookMark();
		mark.setAbsolutePath(BOOK);
		mark.setContent("first line");
		mark.setLocation(2048);
		mark.setChapterIndex(3);
		assertTrue(marks.insertMark(mark));

		assertTrue(marks.existsAt(BOOK, 2048, 3));
		assertFalse(marks.existsAt(BOOK, 4096, 3));
		assertFalse(marks.existsChapter(BOOK, 2048, 3));
		assertTrue(marks.existsChapter(BOOK, 4096, 3));
		assertEquals(BOOK, marks.queryMarkedBooks().get(0).getAbsolutePath());

		// No mark lies at 4096, so the first delete returns false and only the delete at 2048
		// removes the mark.
		assertFalse(marks.deleteMark(BOOK, null, 3, null, 4096, 0, 0));
		assertTrue(marks.deleteMark(BOOK, null, 3, null, 2048, 0, 0));
		assertFalse(marks.existsAt(BOOK, 2048, 3));
		assertTrue(marks.queryMarkedBooks().isEmpty());
	}

	@Test
	public void aWebBooksChapterListKeepsTheFetchedFilesUnlessReplaced() {
		ArrayList<StringBuffer> records = new ArrayList<StringBuffer>();
		for (int i = 1; i <= 10; i++) {
			// Ten chapters with serial numbers 1 to 10 and ids 100 + i, so chapter 3 has id 103.
			records.add(store.buildChapterRecord("1", "b", 100 + i, "m", i, "Ch " + i, "", "http://x/" + i, null));
		}
		store.saveChapters(records, false);
		store.updateChapterFilePath("1", "b", 103, "/f/103.txt");
		// Saving the same list again without replacing keeps the file path set on 103 and adds no
		// rows, so the count stays 10.
		store.saveChapters(records, false);
		assertEquals(10, store.getChapterCount("1", "b"));
		assertEquals(10, store.getMaxChapterNumber("1", "b"));
		assertEquals("/f/103.txt", store.getChapter("b", "1", 3).filePath);
		// The query starting at serial 4 returns five chapters, the first being serial 4.
		assertEquals(4, store.queryWebChapters("b", "1", 4, 5).get(0).webChp.getSeri_number());
		assertEquals(5, store.queryWebChapters("b", "1", 4, 5).size());

		store.saveChapters(records, true);
		// Saving with replace set rebuilds the rows, so chapter 3's file path goes back to empty.
		assertEquals("", store.getChapter("b", "1", 3).filePath);
	}

	@Test
	public void aBooksUpdateRecordIsReplacedAndFoundByTheQuotedIdList() {
		store.insertUpdateRecord(new ReaderOptions(null, "b1", "Book", 5, 10L, "http://x/b1", false, 20, 0, "Ch 20"));
		// A second record for b1 replaces the first, so the values read back are 11, 30 and 4.
		store.insertUpdateRecord(new ReaderOptions(null, "b1", "Book", 5, 11L, "http://x/b1", true, 30, 4, "Ch 30"));
		// A null id list gives a null cursor, not an empty one.
		assertNull(store.queryUpdateRecords(null));
		// ChapterUpdater reads the columns by position.
		Cursor cursor = store.queryUpdateRecords("'b1','b2'");
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("b1", cursor.getString(1));
		assertEquals(11L, cursor.getLong(4));
		assertEquals(30, cursor.getInt(7));
		assertEquals(4, cursor.getInt(8));
		cursor.close();
	}

	/**
	 * Fills in only what the tests read back, with a fixed actual offset of 3.
	 */
	private static HistoryItem record(long location, int sectionOffset) {
		HistoryItem item = new HistoryItem();
		item.setAbsolutePath(BOOK);
		item.setLocation(location);
		item.setSectionOffset(sectionOffset);
		item.setActualOffset(3);
		item.setReadTime(System.currentTimeMillis());
		return item;
	}
}
