package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.fenlevel.pandreader.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the shelf by a book's name. */
@RunWith(RobolectricTestRunner.class)
public class ShelfSearchTest {

	@Test
	public void aBookOnTheShelfIsFoundByItsName() throws Exception {
		File alpha = ShelfFolderTest.book("alpha.txt");
		File beta = ShelfFolderTest.book("beta.txt");
		BookShelfActivity shelf = ShelfFolderTest.shelfWith(alpha);
		for (int i = 0; i < 20 && ShelfFolderTest.find(shelf, beta.getAbsolutePath()) == null; i++) BookShelfTabTest.idle();
		// the grid page's search box and its button
		View page = shelf.pagerAdapter.getPageView(0);
		while (page.findViewById(R.id.search_text) == null) page = (View) page.getParent();
		((EditText) page.findViewById(R.id.search_text)).setText("alph");
		// The search box and its button are found on the page's ancestors, since the grid page
		// itself may not hold them.
		page.findViewById(R.id.btn_search).performClick();
		// Up to 10 idles until the shelf reports that it is searching.
		for (int i = 0; i < 10 && !shelf.isSearching; i++) BookShelfTabTest.idle();
		// "alph" matches alpha only, so one item is left. On failure, the message lists the names.
		assertEquals(ShelfBrowseTest.names(shelf.bookList), 1, shelf.bookList.size());
		assertNotNull(ShelfFolderTest.find(shelf, alpha.getAbsolutePath()));
	}
}
