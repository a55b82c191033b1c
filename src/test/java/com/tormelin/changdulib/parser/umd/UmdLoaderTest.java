package com.tormelin.changdulib.parser.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UmdLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ByteArrayOutputStream umd = new ByteArrayOutputStream();

	/**
	 * Writes the n low bytes of v, lowest first.
	 */
	private void le(long v, int n) {
		for (int i = 0; i < n; i++) {
			umd.write((int) (v >> (8 * i)));
		}
	}

	/**
	 * '#', the id in 2 bytes, a 0 byte, then one length byte that counts the 5 header bytes too;
	 * data over 250 bytes would wrap that length.
	 */
	private void record(int id, byte[] data) {
		umd.write('#');
		le(id, 2);
		umd.write(0);
		umd.write(5 + data.length);
		umd.write(data, 0, data.length);
	}

	/**
	 * '$', 0x3001 in 4 bytes, then a 4-byte length that counts the 9 header bytes too, then the
	 * data.
	 */
	private void block(byte[] data) {
		umd.write('$');
		le(0x3001, 4);
		le(9 + data.length, 4);
		umd.write(data, 0, data.length);
	}

	private File save() throws IOException {
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write(umd.toByteArray());
		out.close();
		return f;
	}

	@Test
	public void readsTheTableOfContentsOfATextUmd() throws Exception {
		String text = "第一章\u2029正文\u2029第二章\u2029完\u2029";
		// The magic the checker demands; the other test shows a file without it is refused.
		le(0xDE9A9B89L, 4);
		record(0x01, new byte[] { 1, 0x12, 0x34 });
		record(0x02, "书名".getBytes("UTF-16LE"));
		record(0x03, "作者".getBytes("UTF-16LE"));
		// Text length in UTF-16LE bytes: 13 chars make 26, which fits the one low byte set here.
		record(0x0B, new byte[] { (byte) (text.length() * 2), 0, 0, 0 });
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes("UTF-16LE"));
		deflater.finish();
		// 256 bytes hold the deflated 26 bytes; n is the packed length.
		byte[] packed = new byte[256];
		int n = deflater.deflate(packed);
		block(java.util.Arrays.copyOf(packed, n));
		record(0x83, new byte[] { 1, 0x30, 0, 0 });
		block(new byte[] { 0, 0, 0, 0, 14, 0, 0, 0 });
		record(0x84, new byte[] { 1, 0x30, 0, 0 });
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		for (String t : new String[] { "第一章", "第二章" }) {
			byte[] b = t.getBytes("UTF-16LE");
			// Each title is preceded by its byte length: 3 chars make 6.
			titles.write(b.length);
			titles.write(b);
		}
		block(titles.toByteArray());
		record(0x0C, new byte[] { 0, 0, 0, 0 });
		File book = save();

		new UmdFileChecker(book.getPath()).check();
		UmdParser parser = new UmdParser();
		assertEquals(UmdLoader.TYPE_TEXT, UmdLoader.load(book.getPath(), parser));
		assertEquals("书名", parser.getTitle());
		assertEquals(2, parser.getChapterCount());
		assertEquals("第二章", parser.getChapters().get(1).getName());
		// in the text file the reader opens, after its byte order mark
		assertEquals(UmdParser.TEXT_START + 14L, ((ChapterParser) parser).getChapterLocation(1));
	}

	@Test
	public void aFileWithoutTheUmdMagicIsRefused() throws IOException {
		umd.write("plain text".getBytes("UTF-8"));
		File f = save();
		// check throws IOException when the magic is missing.
		try {
			new UmdFileChecker(f.getPath()).check();
			fail();
		} catch (IOException expected) {
		}
	}
}
