package com.tormelin.helper.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.host.StandInRun;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.standin.StandInServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Default books come once: on a first install (no covers folder, never made), not again once made,
 * even when the reader has cleared the folder since.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultBooksInitializerTest {

	@Test
	public void defaultBooksAreMadeOnTheFirstStartOnly() {
		File root = new File(FileStorage.getRootPath());
		FileBytesReader.deleteDirectory(root);
		assertTrue(DefaultBooksInitializer.needsDefaultBooks());
		// asking makes no covers folder
		assertTrue(DefaultBooksInitializer.needsDefaultBooks());

		DefaultBooksInitializer.initStorage(RuntimeEnvironment.getApplication(), true);
		assertFalse(DefaultBooksInitializer.needsDefaultBooks());
		// the shelf's ids, which the chapter-update check (1013) sends, hold the default book's (101)
		assertTrue(BookshelfManager.getItemName(null).contains(",101,"));
		FileBytesReader.deleteDirectory(root);
		assertFalse(DefaultBooksInitializer.needsDefaultBooks());
	}

	/** With no answer the online default books count as not loaded (the next start asks again); an answer marks them loaded. */
	@Test
	public void onlineDefaultBooksAreAskedForAgainUntilTheServerAnswers() throws Exception {
		SharedPreferences status = RuntimeEnvironment.getApplication().getSharedPreferences("new_online_book_statu", 0);
		StandInServer server = StandInRun.start();
		server.stop();
		assertFalse(DefaultBooksInitializer.loadOnlineBooks());
		assertEquals(-1, status.getInt("has_load_online_books_status", 0));

		server = StandInRun.start();
		try {
			assertTrue(DefaultBooksInitializer.loadOnlineBooks());
			assertEquals(1, status.getInt("has_load_online_books_status", 0));
			assertTrue(new File(FileStorage.getRootPath(), "茶馆夜话").isFile());
		} finally {
			StandInRun.stop(server);
		}
	}

	/** A book whose cover does not come (the network drops once its info has come) is still made and shelved. */
	@Test
	public void aBookWhoseCoverDoesNotComeIsStillMadeAndShelved() throws Exception {
		FileBytesReader.deleteDirectory(new File(FileStorage.getRootPath()));
		StandInServer server = StandInRun.start();
		// the info (40004) of book 103, kept where the caching keeps it
		NetWriter info = new NetWriter();
		info.append("resType", 5);
		info.append("resId", "103");
		File kept = new File(FileStorage.getWritablePath("/temp/茶馆夜话/TempBookInfo.xml", 0x1400000));
		Files.write(kept.toPath(), new URL(info.url(40004)).openStream().readAllBytes());
		String readUrl = "ndaction:readbyte(" + server.baseUrl() + "/?ActionID=1002&bookid=103)";
		StandInRun.stop(server);

		BookCacheHelper.cacheBook(false, "茶馆夜话", "103", 5, readUrl, -1, 0, false);
		File book = new File(FileStorage.getRootPath(), "茶馆夜话");
		assertTrue(book.isFile());
		assertTrue(BookshelfManager.containsItem(book.getPath()));
		assertFalse(new File(book.getPath() + ".tmp").exists());
	}
}
