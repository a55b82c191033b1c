package com.tormelin.bookshelf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shelf's edit mode. */
@RunWith(RobolectricTestRunner.class)
public class ShelfEditTest {

	@Test
	public void selectAllAndDeleteTakeTheBooksOffTheShelfAndTheCard() throws Exception {
		File book = ShelfFolderTest.book("tale.txt");
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(book);
		assertNotNull(ShelfFolderTest.find(shelf, book.getAbsolutePath()));
		// the bottom bar's "select all", then "delete" and its confirmation
		shelf.enterEditMode(true);
		shelf.toggleSelectAll();
		shelf.showDeleteConfirm();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 20 && ShelfFolderTest.find(shelf, book.getAbsolutePath()) != null; i++) BookShelfTabTest.idle();
		assertNull(ShelfFolderTest.find(shelf, book.getAbsolutePath()));
		assertFalse(BookshelfManager.containsItem(book.getAbsolutePath()));
		assertFalse(book.exists());
	}
}
