package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookShelfDatabase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cover the shelf keeps for a book is recorded with the book's shelf entry. */
@RunWith(RobolectricTestRunner.class)
public class ShelfCoverRecordTest {

	@Test
	public void aCoverReadOnceIsKnownToTheShelfEntryAndLeavesItsOtherFields() throws Exception {
		File book = ShelfFolderTest.book("covered.txt");
		String path = book.getAbsolutePath();
		BookShelfDatabase shelf = BookDatabase.getShelfDatabase();
		BookshelfItem item = new BookshelfItem(path);
		item.name = "covered";
		item.category = "Chapter 9";
		shelf.upsert(item);
		// The cover file goes where BookFileUtil.getCoverCachePath puts it for this path, so
		// decodeCover finds it for the entry.
		String cover = BookFileUtil.getCoverCachePath(path);
		FileOutputStream out = new FileOutputStream(cover);
		// A 4 by 6 PNG is enough for a cover file; its pixels are never checked.
		Bitmap.createBitmap(4, 6, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// a shelf entry read back has no cover yet; reading its cover file records it
		CoverCache.getInstance().decodeCover(shelf.findByPath(path));

		BookshelfItem again = shelf.findByPath(path);
		// After decodeCover the entry read back holds the cover file's path in hash.
		assertEquals(cover, again.hash);
		assertTrue(CoverCache.getInstance().hasCoverFile(again));
		// The category set before the upsert survives, so recording the cover leaves the entry's
		// other fields as they were.
		assertEquals("Chapter 9", again.category);
	}
}
