package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.webbook.pojo.IdData;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A site page with no byte-order mark is read whole, from its first byte, in the site's code page. */
@RunWith(RobolectricTestRunner.class)
public class ChapterFragmentPageTest {
	private HttpServer site;

	@After
	public void stopSite() {
		site.stop(0);
	}

	@Test
	public void aChapterPageThatStartsWithItsContentKeepsItsStart() throws Exception {
		// GBK bytes with no byte-order mark, and the content div is the very first text, so a
		// reader that skipped or misread the first bytes would lose the start of the chapter.
		final byte[] body = "<div id=\"content\">第一段<br/>第二段</div>".getBytes("GBK");
		// Port 0 lets the system pick a free port on the loopback address.
		site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		site.createContext("/book/3.html", ex -> {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		site.start();
		IdData rules = new IdData();
		rules.setRegex("<div id=\"content\">(.*?)</div>");
		// With "{}" as the replace rules, the expected text is the regex group exactly as the page
		// has it.
		rules.setReplace("{}");
		assertEquals("第一段<br/>第二段", HtmlPageParser.fetchPage("http://127.0.0.1:" + site.getAddress().getPort() + "/book/3.html",
				rules.getRegexList(), "gbk", rules.getReplaceRegex()));
	}
}
