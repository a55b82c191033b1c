package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteItem2;
import com.tormelin.home.Changdu;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the shelf takes from the server: its ad (3009) and the chapter-update check (1013). */
@RunWith(RobolectricTestRunner.class)
public class ShelfServerTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void tearDown() {
		Changdu.adChecked = false;
		StandInRun.stop(server);
	}

	@Test
	public void theShelfShowsTheServersAdBooks() throws Exception {
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		// the shelf asks the server as a signed-in reader (NetRequestHandler sends no QT request before a login)
		StandInRun.signIn();
		// getAdItem holds back the first ad a process gets (Changdu.adChecked): this is a later one
		Changdu.adChecked = true;
		// what Changdu's shelf-guide callback calls once the guide is closed
		shelf.loadAdData();
		LinearLayout adBooks = (LinearLayout) shelf.findViewById(R.id.ad_books);
		for (int i = 0; i < 40 && adBooks.getChildCount() == 0; i++) BookShelfTabTest.idle();
		// the stand-in's first ad: its first category's books (at most three shown) under the category's name
		assertTrue(adBooks.getChildCount() > 0);
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.ad_panel).getVisibility());
		assertEquals("游记", ((TextView) shelf.findViewById(R.id.ad_title_text)).getText().toString());
		assertEquals("山海行记", ((TextView) adBooks.getChildAt(0).findViewById(R.id.book_name)).getText().toString());
	}

	@Test
	public void theShelfChecksTheBooksReadOnlineForNewChapters() throws Exception {
		StandInRun.signIn();
		// a book read online earlier: the reader keeps its reading record (book id and its address)
		FavoriteItem2 read = new FavoriteItem2();
		read.setBookId("102");
		read.setSiteId("1");
		read.setBookName("星河旧事");
		read.setUrl(server.baseUrl() + "/?ActionID=1002&bookid=102");
		read.setReadTime(System.currentTimeMillis());
		ArrayList<FavoriteItem2> records = new ArrayList<FavoriteItem2>();
		records.add(read);
		BookDatabase.getInstance().saveFavorites(records);

		// the shelf, as it opens, asks the server's chapter-update address (1013) about it and records the answer
		BookShelfTabTest.openShelf();
		Cursor cursor = null;
		for (int i = 0; i < 40 && (cursor == null || cursor.getCount() == 0); i++) {
			if (cursor != null) cursor.close();
			BookShelfTabTest.idle();
			cursor = BookDatabase.getInstance().queryUpdateRecords("102");
		}
		try {
			assertTrue(cursor.moveToFirst());
			// the stand-in's book 102 has eight chapters
			assertEquals(8, cursor.getInt(cursor.getColumnIndex("chapter_count")));
			assertEquals("第8章", cursor.getString(cursor.getColumnIndex("last_chapter_name")));
		} finally {
			cursor.close();
		}
	}
}
