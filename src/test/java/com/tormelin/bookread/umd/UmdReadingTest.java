package com.tormelin.bookread.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UmdReadingTest {

	/**
	 * The whole book is written into this buffer in order by le, record and block; the size in the
	 * last record is taken from it.
	 */
	private final ByteArrayOutputStream umd = new ByteArrayOutputStream();

	@Test
	public void aUmdBookFromTheFileBrowserShowsItsTextAndTheReadersContentsShowItsChapterListWhichOpensAChapter() throws Exception {
		File book = writeUmd("tale.umd");
		// the storage has room for the shelf, as a device's has
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 100000, 50000, 50000);
		Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowserHelper.newInstance(browser).openFile(book);
		Intent contents = shadowOf(browser).getNextStartedActivity();
		assertEquals(UMDContents.class.getName(), contents.getComponent().getClassName());

		// from the file browser the contents hand the book straight on to the reader
		UMDContents list = Robolectric.buildActivity(UMDContents.class, contents).setup().get();
		// The contents screen starts the reader for a result at once, with no chapter picked.
		Intent read = shadowOf(list).getNextStartedActivityForResult().intent;
		TextViewerActivity reader = open(read);
		assertEquals("第一章", firstParagraph(reader.readerView));

		// the reader's contents go back to the chapter list, which stays open
		reader.findViewById(R.id.btn_contents).performClick();
		assertTrue(reader.isFinishing());
		// Robolectric does not pass results between activities by itself, so the reader's result
		// is handed to the list here.
		shadowOf(list).receiveResult(read, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
		assertFalse(list.isFinishing());
		assertEquals(2, list.listView.getAdapter().getCount());

		// picked in the list, the second chapter opens where it starts
		shadowOf(list.listView).performItemClick(1);
		reader = open(shadowOf(list).getNextStartedActivityForResult().intent);
		assertEquals("第二章", firstParagraph(reader.readerView));

		// this reader's contents open the chapter list again
		reader.findViewById(R.id.btn_contents).performClick();
		Intent again = shadowOf(reader).getNextStartedActivity();
		assertEquals(UMDContents.class.getName(), again.getComponent().getClassName());
		list = Robolectric.buildActivity(UMDContents.class, again).setup().get();
		assertEquals(2, list.listView.getAdapter().getCount());
	}

	private static TextViewerActivity open(Intent read) throws Exception {
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, read).setup().get();
		for (int i = 0; i < 100 && !hasText(reader.readerView.getCurrentPage()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(hasText(reader.readerView.getCurrentPage()));
		return reader;
	}

	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}

	private static String firstParagraph(TextDraw view) {
		return view.getCurrentPage().getParagraphs().getFirst().getText().toString().trim();
	}

	/** a text UMD of two chapters, each a title and some paragraphs, its text in two packed blocks */
	private File writeUmd(String name) throws Exception {
		StringBuilder first = new StringBuilder("第一章\u2029");
		StringBuilder second = new StringBuilder("第二章\u2029");
		for (int i = 0; i < 40; i++) {
			first.append("第一章的正文，第").append(i).append("段。\u2029");
			second.append("第二章的正文，第").append(i).append("段。\u2029");
		}
		String text = first.toString() + second;
		le(0xDE9A9B89L, 4);
		record(0x01, new byte[] { 1, 0x12, 0x34 });
		record(0x02, "故事".getBytes("UTF-16LE"));
		// The text's length in bytes: UTF-16LE takes two bytes for each of these characters.
		record(0x0B, le4(text.length() * 2));
		byte[] all = text.getBytes("UTF-16LE");
		// Byte offset where the second chapter starts; the same value goes into the offsets block
		// below.
		int half = first.length() * 2;
		block(pack(all, 0, half));
		record(0xF1, new byte[16]);
		block(pack(all, half, all.length - half));
		record(0x83, new byte[] { 1, 0x30, 0, 0 });
		ByteArrayOutputStream offsets = new ByteArrayOutputStream();
		offsets.write(le4(0));
		offsets.write(le4(half));
		block(offsets.toByteArray());
		record(0x84, new byte[] { 1, 0x30, 0, 0 });
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		for (String t : new String[] { "第一章", "第二章" }) {
			byte[] b = t.getBytes("UTF-16LE");
			// One length byte, then the title: 6 for a three-character title.
			titles.write(b.length);
			titles.write(b);
		}
		block(titles.toByteArray());
		// The value is the file's final size: this record adds 5 header bytes and 4 data bytes,
		// hence the 9.
		record(0x0C, le4(umd.size() + 9));
		File book = new File(FileStorage.getRootPath(), name);
		book.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(book);
		out.write(umd.toByteArray());
		out.close();
		return book;
	}

	private static byte[] pack(byte[] data, int from, int length) {
		Deflater deflater = new Deflater();
		deflater.setInput(data, from, length);
		deflater.finish();
		// A single deflate call must fit the whole packed stream into this buffer.
		byte[] packed = new byte[length + 64];
		int n = deflater.deflate(packed);
		return java.util.Arrays.copyOf(packed, n);
	}

	private static byte[] le4(int v) {
		// Low byte first.
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	/**
	 * Writes the low n bytes of v, low byte first; write(int) keeps only the low 8 bits of each.
	 */
	private void le(long v, int n) {
		for (int i = 0; i < n; i++) {
			umd.write((int) (v >> (8 * i)));
		}
	}

	private void record(int id, byte[] data) {
		umd.write('#');
		le(id, 2);
		umd.write(0);
		// One length byte that counts the 5-byte header ('#', two id bytes, the zero and itself),
		// so data must stay within 250 bytes.
		umd.write(5 + data.length);
		umd.write(data, 0, data.length);
	}

	private void block(byte[] data) {
		umd.write('$');
		le(0x3001, 4);
		// The length counts the 9-byte header: '$' and two 4-byte fields.
		le(9 + data.length, 4);
		umd.write(data, 0, data.length);
	}
}
