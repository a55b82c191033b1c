package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.tormelin.database.BookDatabase;
import com.tormelin.standin.StandInServer;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web book's chapter: WebBookManager fetches the book's chapter list and its first chapter
 * through ApiRequest (with the site's rules), and the chapter list screen shows the chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBookActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
		ApiRequest.baseUrl = server.baseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(50);
	}

	@Test
	public void theChapterListAndTheFirstChapterComeFromTheServer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewBookActivity.class);
		intent.putExtra("siteId", "1");
		intent.putExtra("bookId", "101");
		intent.putExtra("url", server.baseUrl() + "/chapter.html?bookid=101&chapterid=1011");
		WebViewBookActivity page = Robolectric.buildActivity(WebViewBookActivity.class, intent).setup().get();
		DbWebChapter first = null;
		for (int i = 0; i < 100 && (first == null || first.filePath == null || first.filePath.isEmpty()); i++) {
			idle();
			first = BookDatabase.getInstance().getChapter("101", "1", 1);
		}
		assertEquals(6, BookDatabase.getInstance().getChapterCount("1", "101"));
		assertNotNull(first);
		String text = new String(Files.readAllBytes(new File(first.filePath).toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("第1章"));

		page.findViewById(R.id.rl_toChapter).performClick();
		Intent chapters = shadowOf(page).getNextStartedActivity();
		assertEquals(WebBookChapterActivity.class.getName(), chapters.getComponent().getClassName());
		WebBookChapterActivity list = Robolectric.buildActivity(WebBookChapterActivity.class, chapters).setup().get();
		ListView view = list.listView;
		for (int i = 0; i < 50 && (view.getAdapter() == null || view.getAdapter().getCount() == 0); i++) {
			idle();
		}
		assertEquals(6, view.getAdapter().getCount());
	}
}
