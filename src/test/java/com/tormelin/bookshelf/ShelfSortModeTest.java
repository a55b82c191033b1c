package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.setting.ReadSettings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sort mode handler sorts the shelf by the sort option at its position, and the shelf keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ShelfSortModeTest {

	@Test
	public void theSortOptionAtItsPositionOrdersTheShelf() throws Exception {
		File beta = ShelfFolderTest.book("beta.txt");
		ShelfFolderTest.book("alpha.txt");
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(beta);
		for (int i = 0; i < 20 && shelf.bookList.size() < 2; i++) BookShelfTabTest.idle();

		new ShelfSortModeHandler(shelf, 1).sendEmptyMessage(0);
		BookShelfTabTest.idle();
		assertEquals(FileBrowserHelper.SORT_BY_NAME, ReadSettings.getInstance().getSortType());
		String names = ShelfBrowseTest.names(shelf.bookList);
		assertTrue(names, names.startsWith("alpha.txt beta.txt"));
	}
}
