package com.tormelin.home.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.bookread.text.PageItem;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A topic's page of books is fetched (its index and size asked for), kept, and read again from what was kept. */
@RunWith(RobolectricTestRunner.class)
public class TopicListLoaderTest {

	@Test
	public void aPageIsFetchedThenReadFromItsCache() throws Exception {
		final String[] asked = new String[1];
		// Port 0 lets the system choose a free port, which server.getAddress() reports.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/topic", ex -> {
			// The query is kept so the page index and size the loader sends can be checked.
			asked[0] = ex.getRequestURI().getQuery();
			// Three books in all, in 2 pages of 2: this is one full page of 2.
			byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><code>0</code><count>3</count><pages>2</pages>"
					+ "<pagesize>2</pagesize><item><bookid>101</bookid><bookname>山海行记</bookname><author>林间</author></item>"
					+ "<item><bookid>102</bookid><bookname>星河旧事</bookname><author>北辰</author></item></result>")
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/topic?id=7";
		TopicListLoader loader = new TopicListLoader(activity);
		PageItem[] books;
		try {
			// Page index 1, page size 2. These must come back in the query as pi=1&ps=2.
			books = loader.loadList(url, "20261214", 1, 2, 0);
		} finally {
			// Stopped in finally, so the second load below can only be answered by the kept page.
			server.stop(0);
		}
		// startsWith allows the loader to append further parameters after these.
		assertTrue(asked[0], asked[0].startsWith("id=7&pi=1&ps=2"));
		assertEquals(2, books.length);
		assertEquals("星河旧事", books[1].title);
		assertEquals(3, loader.getCount());
		assertEquals(2, loader.getPages());

		// the server is gone: the kept page answers
		books = new TopicListLoader(activity).loadList(url, "20261214", 1, 2, 0);
		// A new loader holds nothing from the first one's fields, so these values come from what
		// was kept.
		assertEquals("101", books[0].id);
		assertEquals("林间", books[0].author);
	}
}
