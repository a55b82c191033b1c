package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.OnlineReaderTest;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.home.Changdu;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		// adChecked is static, so it is reset here, or a later test would skip the first-ad
		// holdback.
		Changdu.adChecked = false;
		StandInRun.stop(server);
	}

	@Test
	public void theShelfShowsTheServersAdLeavingOutTheBooksItHolds() throws Exception {
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		// the first start's default book, the server's book 101, is on the shelf
		for (int i = 0; i < 40 && !holds(shelf, "101"); i++) BookShelfTabTest.idle();
		assertTrue(holds(shelf, "101"));
		// the shelf asks the server as a signed-in reader (NetRequestHandler sends no QT request before a login)
		StandInRun.signIn();
		// getAdItem holds back the first ad a process gets (Changdu.adChecked): this is a later one
		Changdu.adChecked = true;
		// what Changdu's shelf-guide callback calls once the guide is closed
		shelf.loadAdData();
		ImageView banner = (ImageView) shelf.findViewById(R.id.ad_image);
		// The banner gets its drawable once the ad's image has loaded; up to 40 idles.
		for (int i = 0; i < 40 && banner.getDrawable() == null; i++) BookShelfTabTest.idle();
		// the stand-in's first ad, its first category's: its one book (101) is on the shelf, so the ad shows its banner
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.ad_panel).getVisibility());
		assertEquals("游记", ((TextView) shelf.findViewById(R.id.ad_title_text)).getText().toString());
		// The ad's only book is already on the shelf, so no book tiles are added.
		assertEquals(0, ((LinearLayout) shelf.findViewById(R.id.ad_books)).getChildCount());
		assertNotNull(banner.getDrawable());
	}

	private static boolean holds(BookShelfActivity shelf, String bookId) {
		for (BookshelfManager.BookshelfItem item : shelf.bookList) {
			if (bookId.equals(item.bookId)) return true;
		}
		return false;
	}

	@Test
	public void theShelfChecksItsServerBooksAndTheBooksReadOnlineForNewChapters() throws Exception {
		StandInRun.signIn();
		// a server's book put on the shelf from the file manager (the default book's file, naming book 101)
		File book = new File(FileStorage.getRootPath(), "山海行记");
		book.getParentFile().mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("books/shanhai.ndl")) {
			Files.copy(in, book.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The file is registered with the shelf directly rather than found by a scan.
		BookshelfManager.addItem(book.getAbsolutePath());
		// a chapter of book 103 read online and left: the reader keeps its reading record with the book's address
		TextViewerActivity reader = OnlineReaderTest.open("103", server.baseUrl() + "/?ActionID=1002&bookid=103");
		// Pausing the reader makes it write its reading record before the shelf opens.
		new Instrumentation().callActivityOnPause(reader);

		// the shelf, as it opens, asks the server's chapter-update address (1013) about both and records the answers
		BookShelfTabTest.openShelf();
		assertEquals(5, updateRecord("103"));
		assertEquals(6, updateRecord("101"));
	}

	/** the chapter count the update record of the book holds, once the check has written it */
	private static int updateRecord(String bookId) throws Exception {
		for (int i = 0; i < 60; i++) {
			// Each cursor is closed before the next idle.
			try (Cursor cursor = BookDatabase.getInstance().queryUpdateRecords(bookId)) {
				if (cursor.moveToFirst()) return cursor.getInt(cursor.getColumnIndex("chapter_count"));
			}
			BookShelfTabTest.idle();
		}
		// Fails naming the book when no record appears within 60 idles.
		throw new AssertionError("no update record of book " + bookId);
	}
}
