package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlPageParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsTheBodyOfALocalPageInItsCharsetWithoutTags() throws Exception {
		File page = tmp.newFile("chapter.html");
		String html = "<html><head><meta content=\"text/html; charset=UTF-8\"><script>var x = 1;</script></head>"
				+ "<body><p>第一章 &amp; <b>开始</b></p><br>end</body></html>";
		try (FileOutputStream out = new FileOutputStream(page)) {
			out.write(html.getBytes("UTF-8"));
		}
		// The script's text is dropped, "&amp;" is decoded, tags are removed and <br> becomes a
		// newline, giving "第一章 & 开始\nend".
		assertEquals("第一章 & 开始\nend", HtmlPageParser.readLocalHtml(page.getPath()));
	}

	@Test
	public void extractByRegexJoinsTheGroupsOrKeepsTheSourceWhenNothingMatches() {
		// The group of every match is joined in order, with no separator.
		assertEquals("ab", HtmlPageParser.extractByRegex("<i>a</i><i>b</i>", Arrays.asList("<i>(.*?)</i>")));
		// When nothing matches, the source comes back unchanged, not empty.
		assertEquals("plain", HtmlPageParser.extractByRegex("plain", Arrays.asList("<i>(.*?)</i>")));
	}
}
