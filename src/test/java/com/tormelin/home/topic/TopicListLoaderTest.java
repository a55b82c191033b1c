/*
 * Runs TopicListLoader against a local HttpServer that serves a fixed XML page of books. The first
 * test checks the query the loader sends, the books and totals it parses, and that a later load of
 * the same URL, with the server stopped, is answered from the copy the first load kept. The second
 * serves a body of over 20 KB of multi-byte text to show the reads are joined without splitting
 * characters.
 */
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
		// A one-element array lets the handler, which runs on the server's thread, hand the query
		// back to the test.
		final String[] asked = new String[1];
		// Port 0 lets the system pick a free port; the URL below reads it back from the server's
		// address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/topic", ex -> {
			asked[0] = ex.getRequestURI().getQuery();
			byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><code>0</code><count>3</count><pages>2</pages>"
					+ "<pagesize>2</pagesize><item><bookid>101</bookid><bookname>山海行记</bookname><author>林间</author></item>"
					+ "<item><bookid>102</bookid><bookname>星河旧事</bookname><author>北辰</author></item></result>")
					.getBytes(StandardCharsets.UTF_8);
			// The length sent matches the bytes written, and close ends the exchange.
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
			// Asks for page 1 with page size 2; the server stops in finally, so a failed load
			// still frees its port.
			books = loader.loadList(url, "20261214", 1, 2, 0);
		} finally {
			server.stop(0);
		}
		// The loader keeps the URL's own query, id=7, first and appends pi=1 and ps=2 from the
		// page and size arguments.
		assertTrue(asked[0], asked[0].startsWith("id=7&pi=1&ps=2"));
		assertEquals(2, books.length);
		assertEquals("星河旧事", books[1].title);
		// Count and pages come from the XML's count and pages elements, not from the number of
		// items returned.
		assertEquals(3, loader.getCount());
		assertEquals(2, loader.getPages());

		// the server is gone: the kept page answers
		books = new TopicListLoader(activity).loadList(url, "20261214", 1, 2, 0);
		assertEquals("101", books[0].id);
		assertEquals("林间", books[0].author);
	}

	/** A page longer than one read (10 KB) of Chinese text comes through whole: no character is cut between reads. */
	@Test
	public void aLongPageKeepsItsText() throws Exception {
		StringBuilder intro = new StringBuilder();
		// Each sentence is 14 characters of 3 UTF-8 bytes, 42 bytes; 60 of them make 2520 bytes
		// per introduction, and eight items give over 20 KB, so the body spans several 10 KB
		// reads.
		for (int i = 0; i < 60; i++) {
			intro.append("清晨出门，沿着溪水往山里走。");
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><result><code>0</code><count>8</count>"
				+ "<pages>1</pages><pagesize>8</pagesize>");
		for (int i = 1; i <= 8; i++) {
			xml.append("<item><bookid>10").append(i).append("</bookid><bookname>山海行记").append(i)
					.append("</bookname><author>林间</author><introduction>").append(intro).append("</introduction></item>");
		}
		final byte[] body = xml.append("</result>").toString().getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/topic", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PageItem[] books;
		try {
			books = new TopicListLoader(activity).loadList("http://127.0.0.1:" + server.getAddress().getPort() + "/topic?id=8",
					"20261215", 1, 8, 0);
		} finally {
			server.stop(0);
		}
		assertEquals(8, books.length);
		for (int i = 0; i < 8; i++) {
			assertEquals("山海行记" + (i + 1), books[i].title);
			// Each introduction must equal the whole text; a character cut between reads would
			// show up as a mismatch here.
			assertEquals(intro.toString(), books[i].introduction);
		}
	}
}
