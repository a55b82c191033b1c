package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.novelzone.ChapterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's buttons for a book of the store.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineReaderTest {
	private StandInServer server;
	private Context app;

	@Before
	public void startServer() throws Exception {
		// A new server is started for each test and stopped again in stopServer; signing in
		// happens after the start.
		server = StandInRun.start();
		app = RuntimeEnvironment.getApplication();
		StandInRun.signIn();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	@Test
	public void theBookButtonOpensTheBooksGiftScreen() throws Exception {
		TextViewerActivity reader = open("101");
		reader.findViewById(R.id.btn_book_detail).performClick();

		Intent started = shadowOf(reader).getNextStartedActivity();
		assertEquals(GivePresentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("101", started.getStringExtra(GivePresentActivity.EXTRA_BOOK_ID));
	}

	/** a downloaded chapter of the store's book bookId, opened into the reader as the chapter list opens it */
	/** the store's book's first chapter, opened as the chapter list opens it */
	static TextViewerActivity open(String bookId) throws Exception {
		// The chapter list hands on no address here.
		return open(bookId, null);
	}

	/** the same, for a book whose address (url) its chapter list hands on */
	public static TextViewerActivity open(String bookId, String url) throws Exception {
		// Each call overwrites the same chapter1.txt in the app's files folder with one
		// GBK-encoded line, so every call opens a one-line chapter.
		File chapter = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chapter1.txt");
		FileOutputStream out = new FileOutputStream(chapter);
		out.write("The first chapter.\n".getBytes("GBK"));
		out.close();
		// A bare activity plays the chapter list, so openChapter's startActivity is recorded and
		// can be read back as the intent the reader is built from.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		ChapterManager.openChapter(list, chapter.getPath(), 0, "1", bookId, "online", url);
		Intent opened = shadowOf(list).getNextStartedActivity();
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, opened).setup().get();
		// The chapter loads off the main thread. Each round runs 100 ms of looper time and sleeps
		// 20 ms of wall time, up to 100 rounds, about 10 s on the looper in all.
		for (int i = 0; i < 100 && !hasText(reader.readerView.getCurrentPage()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("the chapter is shown", hasText(reader.readerView.getCurrentPage()));
		return reader;
	}

	public static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}
}
