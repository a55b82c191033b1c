package com.tormelin.changdulib.parser.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A CHM book opened from the file manager: its pages come out through the native CHM library
 * (stubs/native/chm) and the reader shows the first. The book is compiled by chmcmd (fp-utils).
 */
@RunWith(RobolectricTestRunner.class)
public class ChmBookTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File chm() throws Exception {
		File dir = tmp.newFolder("src");
		Files.write(new File(dir, "book.hhp").toPath(), ("[OPTIONS]\nCompiled file=book.chm\nDefault topic=a.htm\n"
				+ "Title=Book\n\n[FILES]\na.htm\nb.htm\n").getBytes("UTF-8"));
		Files.write(new File(dir, "a.htm").toPath(), "<html><body><p>First page of the book.</p></body></html>".getBytes("UTF-8"));
		Files.write(new File(dir, "b.htm").toPath(), "<html><body><p>Second page.</p></body></html>".getBytes("UTF-8"));
		Process chmcmd = new ProcessBuilder("chmcmd", "--no-html-scan", "book.hhp").directory(dir).inheritIO().start();
		assertEquals(0, chmcmd.waitFor());
		return new File(dir, "book.chm");
	}

	@Test
	public void aChmBookFromTheFileManagerShowsItsFirstPage() throws Exception {
		assertEquals("First page of the book.", FileBrowse.firstPage(FileBrowse.read(chm())));
	}

	@Test
	public void aFileThatIsNoChmArchiveClosesTheReaderWithItsMessage() throws Exception {
		File book = tmp.newFile("broken.chm");
		Files.write(book.toPath(), "not an archive at all, only text".getBytes("UTF-8"));
		TextViewerActivity reader = FileBrowse.read(book);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
		assertEquals(reader.getString(R.string.chm_parser_fail), ShadowToast.getTextOfLatestToast());
	}
}
