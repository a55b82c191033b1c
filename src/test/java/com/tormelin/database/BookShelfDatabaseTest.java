package com.tormelin.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookShelfDatabaseTest {

	@Test
	public void aBookPutOnTheShelfIsFoundAgainByPathAndBookId() {
		ApplicationInit.appContext = RuntimeEnvironment.getApplication();
		BookShelfDatabase shelf = new BookShelfDatabase();
		BookshelfItem item = new BookshelfItem("/sdcard/books/a.txt");
		item.bookId = "1001";
		item.name = "a.txt";
		shelf.upsert(item);

		// Lookups by path and by book id both find the item. Unknown keys give null rather than an
		// empty result.
		assertEquals("1001", shelf.findByPath("/sdcard/books/a.txt").bookId);
		assertEquals(1, shelf.findByBookId("1001").size());
		assertNull(shelf.findByPath("/sdcard/books/b.txt"));
		assertNull(shelf.findByBookId("2002"));

		// Saving the same path again changes the row instead of adding one.
		item.name = "renamed.txt";
		shelf.upsert(item);
		// Still one row under the book id after the second save.
		assertEquals(1, shelf.findByBookId("1001").size());
		assertEquals("renamed.txt", shelf.findByPath("/sdcard/books/a.txt").name);
	}
}
