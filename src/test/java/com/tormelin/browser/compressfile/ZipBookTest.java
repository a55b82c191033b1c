package com.tormelin.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPage;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.host.FileBrowse;
import com.tormelin.unrar.RARFileTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Books inside zip and rar archives, opened from the file browser through the archive's list of
 * its books.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipBookTest {

	@Test
	public void aChapterOfAZipBookOpensFromTheFileBrowserHeadedByItsName() throws Exception {
		File book = new File(FileStorage.getRootPath(), "novel.zip");
		book.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book));
		// Two entries of 50 lines each, so the second entry's text begins with "Chapter 2,
		// paragraph 0.", which the last assert checks.
		for (int c = 1; c <= 2; c++) {
			zip.putNextEntry(new ZipEntry("chapter" + c + ".txt"));
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < 50; i++) {
				text.append("Chapter ").append(c).append(", paragraph ").append(i).append(".\n");
			}
			zip.write(text.toString().getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
		// the storage has room for the shelf, as a device's has
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 100000, 50000, 50000);
		Activity browser = Robolectric.buildActivity(Activity.class).setup().get();
		FileBrowserHelper.newInstance(browser).openFile(book);

		// a zip never read before opens in the list of its books
		Intent entries = shadowOf(browser).getNextStartedActivity();
		assertEquals(CompressFileActivity.class.getName(), entries.getComponent().getClassName());
		CompressFileActivity list = Robolectric.buildActivity(CompressFileActivity.class, entries).setup().get();
		ListView view = (ListView) shadowOf(list).getContentView();
		// Position 1 is the second entry; the title assert expects chapter2.txt, so the list keeps
		// the archive's order.
		shadowOf(view).performItemClick(1);

		Intent read = shadowOf(list).getNextStartedActivity();
		TextDraw reader = Robolectric.buildActivity(TextViewerActivity.class, read).setup().get().readerView;
		// The reader fills its page after setup returns; this waits up to 100 rounds until the
		// current page holds paragraphs.
		for (int i = 0; i < 100 && !hasText(reader.getCurrentPage()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		TextPage first = reader.getCurrentPage();
		assertTrue(hasText(first));
		// the chapter's first page is headed by its name, above its own text
		assertTrue(first.hasHeader());
		assertEquals("chapter2.txt", reader.getChapterTitle());
		assertTrue(first.getParagraphs().getFirst().getText().toString().startsWith("Chapter 2, paragraph 0."));
	}

	@Test
	public void theBookOfARarOpensFromTheFileBrowserInTheReader() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 50; i++) {
			// The text is written as GBK, not UTF-8, so the reader has to decode it as GBK for the
			// assert on the first paragraph to match.
			text.append("第").append(i).append("段，压缩的书。\n");
		}
		File book = RARFileTest.rar(new File(FileStorage.getRootPath(), "novel.rar"), "story.txt", text.toString().getBytes("GBK"));

		// the rar opens in the list of its books, and its book in the reader
		Intent entries = FileBrowse.open(book);
		assertEquals(CompressFileActivity.class.getName(), entries.getComponent().getClassName());
		CompressFileActivity list = Robolectric.buildActivity(CompressFileActivity.class, entries).setup().get();
		ListView view = (ListView) shadowOf(list).getContentView();
		// The archive holds one book, at position 0.
		shadowOf(view).performItemClick(0);
		Intent read = shadowOf(list).getNextStartedActivity();
		TextDraw reader = Robolectric.buildActivity(TextViewerActivity.class, read).setup().get().readerView;
		for (int i = 0; i < 100 && !hasText(reader.getCurrentPage()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(hasText(reader.getCurrentPage()));
		// Trimmed because the paragraph may keep its line break.
		assertEquals("第0段，压缩的书。", reader.getCurrentPage().getParagraphs().getFirst().getText().toString().trim());
	}

	/**
	 * A missing page or one with no paragraphs counts as not loaded yet.
	 */
	private static boolean hasText(TextPage page) {
		return page != null && page.getParagraphs().size() > 0;
	}
}
