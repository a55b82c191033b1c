package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.style.StyleActivity;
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
 * The end of an online book: the recommendations the server guesses (40007).
 */
@RunWith(RobolectricTestRunner.class)
public class EndOfBookTest {
	private StandInServer server;
	private Context app;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
		app = RuntimeEnvironment.getApplication();
		StandInRun.signIn();
	}

	@After
	public void stopServer() {
		// ChapterManager is reached through static calls, so its state outlives the reader
		// activity. It is released here, before the server stops, so that each test starts from
		// its own create.
		ChapterManager.release();
		StandInRun.stop(server);
	}

	@Test
	public void pastTheLastPageTheRecommendationsShowAndATapOpensOne() throws Exception {
		TextViewerActivity reader = openLastChapter("101", 6);
		reader.readerView.turnToNextPage();
		View recommend = null;
		// The wait ends once the end-of-book view exists and its recommendations have arrived.
		// Each round advances the main looper by 100 ms and also sleeps 20 ms in real time, for
		// work done off the main thread. After 100 rounds the assertions below report what is
		// missing.
		for (int i = 0; i < 100 && (recommend == null || reader.recommendList.isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			recommend = reader.recommendView;
		}
		assertNotNull("the end-of-book page shows", recommend);
		assertEquals(View.VISIBLE, recommend.findViewById(R.id.pager_layout).getVisibility());
		ClickableItemList list = (ClickableItemList) recommend.findViewById(R.id.recommend_list);
		// the other four books of the store, the one by the same author first
		assertEquals(4, list.getChildCount());
		assertEquals("茶馆夜话", ((TextView) list.getChildAt(0)).getText().toString());

		list.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(reader).getNextStartedActivity();
		assertNotNull("the tapped book opens", started);
		assertEquals(StyleActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("code_visit_url").endsWith("ActionID=1002&bookid=103"));
	}

	/** the last chapter of the store's book, opened as the chapter list opens it */
	private TextViewerActivity openLastChapter(String bookId, int chapters) throws Exception {
		File chapter = new File(app.getFilesDir(), "chapter" + chapters + ".txt");
		FileOutputStream out = new FileOutputStream(chapter);
		// The chapter file holds GBK bytes. The reader shows this text as the chapter's only page,
		// so one turn goes past the book's end.
		out.write("The last chapter.\n".getBytes("GBK"));
		out.close();
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// the book's chapter list, which the reader's look-ahead loads as it lays the chapter out
		ChapterManager.create(list, bookId, "1", "1", "山海行记");
		// Chapter indexes count from 0, so with 6 chapters the last one is index 5.
		ChapterManager.openChapter(list, chapter.getPath(), chapters - 1, "1", bookId, "online", null);
		Intent opened = shadowOf(list).getNextStartedActivity();
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, opened).setup().get();
		for (int i = 0; i < 100 && !OnlineReaderTest.hasText(reader.readerView.getCurrentPage()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue("the chapter is shown", OnlineReaderTest.hasText(reader.readerView.getCurrentPage()));
		// The chapter total is filled off the main looper, so only real time is given here, about
		// 2 s at most. If it stays 0, the loop still returns, and the test fails later at the end
		// page.
		for (int i = 0; i < 100 && ChapterManager.getInstance(app).getChapterTotal() == 0; i++) {
			Thread.sleep(20);
		}
		return reader;
	}
}
