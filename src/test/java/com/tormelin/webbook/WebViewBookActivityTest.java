package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.tormelin.common.view.WebGroup;
import com.tormelin.bookread.text.OnlineReaderTest;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.webbook.pojo.DbWebChapter;
import com.tormelin.zone.ShowInfoBrowserActivity;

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
import org.robolectric.shadows.ShadowStatFs;

/**
 * A web book's chapter: WebBookManager fetches the book's chapter list and its first chapter
 * through ApiRequest (with the site's rules), and the chapter list screen shows the chapters. The
 * chapter in the reader leads to its page, and a page's chapter-list link lists the chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBookActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 gives a free port. The server's base URL carries the port actually chosen.
		server = new StandInServer(0);
		server.start();
		// ApiRequest.baseUrl is static. It is pointed at this test's server before each test, so
		// WebBookManager's requests reach it.
		ApiRequest.baseUrl = server.baseUrl();
	}

	@After
	public void stopServer() {
		// the store outlives the test (its instance is static)
		BookDatabase.getInstance().getDatabase().delete("web_chapter", "book_id=?", new String[]{"101"});
		server.stop();
	}

	/**
	 * One round of polling: 200 ms of fake main-looper time runs posted work, and a real 50 ms
	 * sleep lets background threads post their results before the next check.
	 */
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
		// The loop waits until the first chapter's row has a file path, not just until the row
		// exists. There are at most 400 rounds, about 20 s of real sleep.
		for (int i = 0; i < 400 && (first == null || first.filePath == null || first.filePath.isEmpty()); i++) {
			idle();
			// getChapter takes the book id before the site id and getChapterCount takes them the
			// other way round. Here index 1 is the book's first chapter.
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
		// The list's adapter is filled by its own thread, so the loop waits until it is set and
		// not empty.
		for (int i = 0; i < 50 && (view.getAdapter() == null || view.getAdapter().getCount() == 0); i++) {
			idle();
		}
		assertEquals(6, view.getAdapter().getCount());
	}

	/**
	 * A chapter page's read link (cd_bookreadchapter) opens the chapter in the reader, whose page button opens the
	 * chapter's page (WebViewBookActivity), which leads back to the reader.
	 */
	@Test
	public void theReadersPageButtonOpensTheChaptersPage() throws Exception {
		// the book's chapters and its first chapter, as its chapter list (the page's other link) stores them
		WebBookManager.INSTANCE.loadChapterList("1", "101", false);
		// Gives the storage root file-system stats under Robolectric: 100000 blocks, with 50000
		// free and 50000 available.
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 100000, 50000, 50000);
		ShowInfoBrowserActivity page = browse(CHAPTER_PAGE);
		WebView view = ((WebGroup) page.findViewById(R.id.webview)).getWebView();
		// The link is picked by its text on the server's chapter page. True means the app takes
		// the link instead of the web view loading it.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, StandInRun.link(server.baseUrl() + CHAPTER_PAGE, "阅读本章")));
		Intent read = null;
		// The reader is started after background work, so the loop polls for up to 200 rounds.
		for (int i = 0; i < 200 && read == null; i++) {
			idle();
			read = shadowOf(page).getNextStartedActivity();
		}
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, read).setup().get();
		// Waits until the reader's current page has text before the page button is checked.
		for (int i = 0; i < 100 && !OnlineReaderTest.hasText(reader.readerView.getCurrentPage()); i++) {
			idle();
		}
		View button = reader.findViewById(R.id.btn_web_chapter);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertEquals(WebViewBookActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("101", web.getStringExtra("bookId"));
		assertEquals("1", web.getStringExtra("siteId"));
		// The chapter page gets the reader's chapter index, the main chapter id 1011 from the
		// page's URL, and the reader's file path.
		assertEquals(1, web.getIntExtra("chapterIndex", 0));
		assertEquals(1011L, web.getLongExtra("mainchapterid", 0L));
		assertEquals(reader.filePath, web.getStringExtra("chapterPath"));

		// its better-read entry goes back to the reader
		WebViewBookActivity chapterPage = Robolectric.buildActivity(WebViewBookActivity.class, web).setup().get();
		idle();
		chapterPage.findViewById(R.id.rl_betterRead).performClick();
		// The better-read entry finishes the chapter page rather than starting another reader,
		// which returns to the reader below it.
		assertTrue(chapterPage.isFinishing());
	}

	/** the book's first chapter as a web page, as the book's page links it */
	private static final String CHAPTER_PAGE = "/chapter.html?bookid=101&chapterid=1011";

	/** the server's page at path in the app's browser */
	private ShowInfoBrowserActivity browse(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInfoBrowserActivity.class);
		intent.putExtra(ShowInfoBrowserActivity.EXTRA_VISIT_URL, server.baseUrl() + path);
		return Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
	}

	/** A chapter page's chapter-list link (cd_bookdir) opens the web book's chapters, which the list's thread fetches from the server. */
	@Test
	public void aPagesChapterListLinkListsTheBooksChapters() throws Exception {
		ShowInfoBrowserActivity browser = browse(CHAPTER_PAGE);
		WebView view = ((WebGroup) browser.findViewById(R.id.webview)).getWebView();
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, StandInRun.link(server.baseUrl() + CHAPTER_PAGE, "目录")));
		// Unlike the read link, the chapter list is started at once, with no idling.
		Intent opened = shadowOf(browser).getNextStartedActivity();
		assertEquals(WebBookChapterActivity.class.getName(), opened.getComponent().getClassName());
		WebBookChapterActivity list = Robolectric.buildActivity(WebBookChapterActivity.class, opened).setup().get();
		for (int i = 0; i < 100 && (list.listView.getAdapter() == null || list.listView.getAdapter().getCount() == 0); i++) {
			idle();
		}
		ListView chapters = list.listView;
		assertEquals(6, chapters.getAdapter().getCount());
	}

	/** A book's detail the server doesn't serve ("unknown domain") reads as its answer's code, with no book. */
	@Test
	public void anAnswerWithoutABookReadsAsItsCode() {
		String answer = ApiRequest.requestPagedJson("getbookinfo", "1", "1", "bookid=101&siteid=1");
		assertEquals(1, WebBookManager.INSTANCE.parseBookDetail(answer).getCode());
	}
}
