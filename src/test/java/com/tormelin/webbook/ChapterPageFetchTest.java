package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.webbook.pojo.IdData;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web chapter is fetched from its site and cut out with the site's rules, as WebBookManager does. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPageFetchTest {
	private HttpServer site;

	@Before
	public void startSite() throws Exception {
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		// A UTF-8 byte-order mark before UTF-8 text, while the rules below say "gbk". The Chinese
		// comes out as expected only if the mark, not the site's code page, decides how the page
		// is read.
		page.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
		page.write(("<html><body><div class=\"nav\">目录</div><div id=\"content\">第一段&nbsp;广告123"
				+ "<br/>第二段</div></body></html>").getBytes("UTF-8"));
		final byte[] body = page.toByteArray();
		site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only this path is served, so any other path gets the server's 404, which
		// aMissingPageGivesNoText relies on.
		site.createContext("/book/1.html", ex -> {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		site.start();
	}

	@After
	public void stopSite() {
		site.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + site.getAddress().getPort() + path;
	}

	@Test
	public void cutsTheChapterOutOfItsPageWithTheSiteRules() {
		IdData rules = new IdData();
		rules.setRegex("<div id=\"content\">(.*?)</div>");
		// Worked example: "第一段&nbsp;广告123<br/>第二段" becomes "第一段 <br/>第二段". The first entry turns
		// "&nbsp;" into a space and the second removes "广告" plus its digits.
		rules.setReplace("{\"replace\":[{\"type\":2,\"orgin\":\"&nbsp;\",\"replace\":\" \"},"
				+ "{\"type\":1,\"orgin\":\"广告[0-9]+\",\"replace\":\"\"}]}");
		assertEquals("第一段 <br/>第二段",
				HtmlPageParser.fetchPage(url("/book/1.html"), rules.getRegexList(), "gbk", rules.getReplaceRegex()));
	}

	@Test
	public void aMissingPageGivesNoText() {
		IdData rules = new IdData();
		rules.setRegex("<div id=\"content\">(.*?)</div>");
		rules.setReplace("{}");
		// A 404 gives an empty string, not null or an exception.
		assertEquals("", HtmlPageParser.fetchPage(url("/book/2.html"), rules.getRegexList(), "gbk", rules.getReplaceRegex()));
	}
}
