package com.tormelin.changdulib.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexedBookReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the BOM bytes, then the text in the given charset, to a fresh temporary file and
	 * returns its path. An empty BOM array leaves plain text with no marker.
	 */
	private String book(String text, String charset, byte[] bom) throws IOException {
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bom);
		out.write(text.getBytes(charset));
		out.close();
		return f.getPath();
	}

	@Test
	public void readsParagraphsWithTheirFilePositions() throws IOException {
		String text = "第一章 开始\n他说：你好。\n第二章 结束\n";
		for (String cs : new String[] { "GBK", "UTF-8" }) {
			IndexedBookReader r = new IndexedBookReader(book(text, cs, new byte[0]), 0);
			assertEquals(cs, r.getCharset());
			OffsetTable first = r.readOffsetTable();
			assertEquals("第一章 开始\n", first.getText());
			OffsetTable second = r.readOffsetTable();
			assertEquals("他说：你好。\n", second.getText());
			// a note's positions give back its text
			assertEquals("你好", r.getText(second.getOffset(3), second.getOffset(5)));
			// Counting lines from 0 to the end of the second paragraph gives 2.
			assertEquals(2, r.countLines(0, second.getOffset(second.length())));
			r.readOffsetTable();
			// The text holds three paragraphs, so the fourth read finds nothing and returns null.
			assertNull(r.readOffsetTable());
		}
	}

	@Test
	public void seekFindsCharacterAndLineStarts() throws IOException {
		String text = "甲乙丙\n丁戊己\n";
		IndexedBookReader r = new IndexedBookReader(book(text, "UTF-16LE", new byte[] { (byte) 0xFF, (byte) 0xFE }), 0);
		assertEquals("UTF-16LE", r.getCharset());
		assertFalse(r.hasPrevious());
		// an odd position falls back onto its UTF-16 unit
		r.seek(2 + 8 + 3, true);
		assertEquals(2 + 8, r.getLineStart());
		assertEquals(2 + 8 + 2, r.getPosition());
		assertEquals("戊己\n", r.readNextLine());
		// Position 12 lies within the second line, so stepping back one line lands on the first
		// line.
		r.seek(2 + 10, true);
		r.previousLine();
		// the first line starts at 0, its byte order mark with it (the page layout starts the text at 0)
		assertEquals(0, r.getPosition());
		assertEquals("甲乙丙\n", r.readNextLine());

		// in GBK a seek into the middle of a character moves onto the next one
		IndexedBookReader g = new IndexedBookReader(book(text, "GBK", new byte[0]), 0);
		g.seek(10, true);
		assertEquals(7, g.getLineStart());
		assertEquals(11, g.getPosition());
		assertTrue(g.hasPrevious());
		assertEquals("己\n", g.readText());
	}

	@Test
	public void missingFileIsNotOpened() {
		assertNull(new IndexedBookReader(new File(tmp.getRoot(), "none.txt").getPath(), 0).getFile());
	}
}
