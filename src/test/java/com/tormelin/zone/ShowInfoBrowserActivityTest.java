package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.common.view.WebGroup;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.style.StyleActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's browser (BaseBrowserActivity with its listeners) shows its page; back walks the
 * history, reload, scroll to top, the title, a page of another site over the page and a keyword
 * search from the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowInfoBrowserActivityTest {

	/**
	 * Robolectric's web view records loads without fetching them, so nothing needs to listen on
	 * port 1.
	 */
	private static final String PAGE = "http://127.0.0.1:1/page.html";

	private static ActivityController<ShowInfoBrowserActivity> open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInfoBrowserActivity.class);
		intent.putExtra(ShowInfoBrowserActivity.EXTRA_VISIT_URL, url);
		return Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup();
	}

	private static WebView page(ShowInfoBrowserActivity browser) {
		return ((WebGroup) browser.findViewById(R.id.webview)).getWebView();
	}

	/** The page at url, reached from the one before: its history grows by it. */
	private static void visit(WebView view, String url) {
		view.loadUrl(url);
		// loadUrl alone leaves the shadow's history unchanged, so each visit pushes its own entry.
		shadowOf(view).pushEntryToHistory(url);
	}

	/** What the web view asks its client for a link of the page (a redirect when redirect is true). */
	private static boolean follow(WebView view, final String url, final boolean redirect) {
		// hasGesture is the opposite of redirect, so a redirect looks like a navigation no tap
		// started.
		return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return redirect; }
			public boolean hasGesture() { return !redirect; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return null; }
		});
	}

	@Test
	public void anNdactionLinkOfThePageRunsItsAction() {
		ShowInfoBrowserActivity browser = open(PAGE).get();
		WebView page = page(browser);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());

		// a book link of the page: its page opens as a store page
		String link = "ndaction:readbyte(http://127.0.0.1:1/?ActionID=1002&bookid=101)";
		// True means the browser runs the ndaction link itself instead of loading it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		// The store page is started from posted work, so the main looper is idled before the
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(browser).getNextStartedActivity();
		assertEquals(StyleActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getStringExtra(StyleActivity.EXTRA_VISIT_URL).contains("ActionID=1002&bookid=101"));
	}

	@Test
	public void backWalksTheHistorySkipsARedirectAndClosesAtTheFirstPage() {
		ShowInfoBrowserActivity browser = open(PAGE).get();
		WebView page = page(browser);
		// Opening the browser adds nothing to the shadow history, so the first page is pushed by
		// hand.
		shadowOf(page).pushEntryToHistory(PAGE);
		visit(page, "http://127.0.0.1:1/b.html");
		// b.html sends the view on to c.html
		follow(page, "http://127.0.0.1:1/c.html", true);
		visit(page, "http://127.0.0.1:1/c.html");
		visit(page, "http://127.0.0.1:1/d.html");

		// The history is PAGE, b.html, c.html, d.html. The first back goes from d.html to c.html.
		browser.onBackPressed();
		assertEquals("http://127.0.0.1:1/c.html", page.getUrl());
		// back from c.html would land on b.html, which sends it on again
		browser.findViewById(R.id.back).performClick();
		// The back button and the system back take the same path. From c.html, b.html is passed
		// over and PAGE is reached.
		assertEquals(PAGE, page.getUrl());
		assertFalse(browser.isFinishing());

		browser.onBackPressed();
		// At the first page, back closes the browser instead of walking further.
		assertTrue(browser.isFinishing());
	}

	@Test
	public void aLoadedPageShowsItsTitleAndReloadsAndScrollsToTheTop() {
		ShowInfoBrowserActivity browser = open(PAGE).get();
		WebView page = page(browser);
		View reload = browser.findViewById(R.id.reloadbtn);
		// Running the load callbacks is what sets the title label and shows the reload button.
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		page.loadUrl("http://127.0.0.1:1/b.html");
		shadowOf(Looper.getMainLooper()).idle();

		TextView title = (TextView) browser.findViewById(R.id.name_label);
		assertEquals(page.getTitle(), title.getText().toString());
		assertEquals(View.VISIBLE, reload.getVisibility());
		reload.performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());

		page.scrollTo(0, 400);
		title.performClick();
		// The tap on the title scrolls up with an animation. 1100 ms of fake time lets it end, and
		// computeScroll applies the final offset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		page.computeScroll();
		assertEquals(0, page.getScrollY());
	}

	@Test
	public void aPageOfAnotherSiteOpensOverThePageAndBackReturnsToIt() {
		ShowInfoBrowserActivity browser = open(PAGE).get();
		WebView page = page(browser);
		// A link to another host loads in this second web view, which is shown over the hidden
		// main view.
		WebView fallback = (WebView) browser.findViewById(R.id.fallback_webview);
		shadowOf(fallback).performSuccessfulPageLoadClientCallbacks();

		assertTrue(follow(page, "http://other.example/x.html", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://other.example/x.html", shadowOf(fallback).getLastLoadedUrl());
		assertEquals(View.VISIBLE, fallback.getVisibility());
		assertEquals(View.GONE, browser.findViewById(R.id.webview).getVisibility());

		// Back first closes the other site's view and shows the page again. The browser stays
		// open.
		browser.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, fallback.getVisibility());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.webview).getVisibility());
		assertFalse(browser.isFinishing());
	}

	@Test
	public void aKeywordSearchOfThePageOpensItsResultsAsTheFirstPage() throws Exception {
		// The server runs only long enough to build the search link from its chapter page. The
		// browser below never reaches it.
		StandInServer server = new StandInServer(0);
		server.start();
		// a web book's chapter page of the server, whose link searches its author's books
		String chapter = server.baseUrl() + "/chapter.html?bookid=101&chapterid=1011";
		String search = StandInRun.link(chapter, "林间的书");
		server.stop();
		ActivityController<ShowInfoBrowserActivity> controller = open(PAGE);
		ShowInfoBrowserActivity browser = controller.get();
		WebView page = page(browser);
		shadowOf(page).pushEntryToHistory(PAGE);
		visit(page, chapter);

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, search));
		Intent results = shadowOf(browser).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), results.getComponent().getClassName());
		String url = results.getStringExtra(ShowInfoBrowserActivity.EXTRA_VISIT_URL);
		// The results URL carries ActionID=5001 and the URL-encoded keyword.
		assertTrue(url, url.contains("ActionID=5001") && url.contains("Keyword=%E6%9E%97%E9%97%B4"));

		// the browser on top takes it: the results page starts its history
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		// The results reach the open browser as a new intent. It loads them as a fresh history, so
		// one back closes it.
		controller.newIntent(results);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}
}
