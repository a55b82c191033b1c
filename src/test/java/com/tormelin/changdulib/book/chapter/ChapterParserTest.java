package com.tormelin.changdulib.book.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.changdulib.io.RandomFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChapterParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The first line is no heading; the first heading is indented with two ideographic spaces that
	 * its title leaves out; 第二章 inside a sentence must not count; 第2回 uses an Arabic digit; 番外
	 * counts as a heading too.
	 */
	private static final String BOOK = "书名\n\u3000\u3000第一章 开端\n他走进了门。第二章的事以后再说。\n"
			+ "第2回 重逢\n正文。\n番外 雪夜\n";

	private RandomFile book(String charset, byte[] bom) throws IOException {
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bom);
		out.write(BOOK.getBytes(charset));
		out.close();
		return new RandomFile(f.getPath(), "r");
	}

	@Test
	public void findsTheHeadingLinesOfATxtBook() throws IOException {
		String[] charsets = { "GBK", "UTF-8", "UTF-16LE" };
		// Only UTF-16LE gets a byte order mark (FF FE); GBK and UTF-8 are written without one.
		byte[][] boms = { {}, {}, { (byte) 0xFF, (byte) 0xFE } };
		for (int i = 0; i < charsets.length; i++) {
			ArrayList<ChapterParser.ChapterInfo> chapters = new ChapterParser(book(charsets[i], boms[i]), 0).parse();
			assertEquals(3, chapters.size());
			assertEquals("第一章 开端", chapters.get(0).title);
			assertEquals("第2回 重逢", chapters.get(1).title);
			assertEquals("番外 雪夜", chapters.get(2).title);
			// each offset is where the heading's line starts in the file
			assertEquals(boms[i].length + "书名\n".getBytes(charsets[i]).length, chapters.get(0).offset);
			assertEquals(boms[i].length + BOOK.substring(0, BOOK.indexOf("第2回")).getBytes(charsets[i]).length,
					chapters.get(1).offset);
		}
	}

	@Test
	public void aCancelledSplitGivesNoChapters() throws IOException {
		ChapterParser parser = new ChapterParser(book("UTF-8", new byte[0]), 0);
		parser.setCancelled(true);
		// Cancelled before parsing, parse gives null, not an empty list.
		assertNull(parser.parse());
	}
}
