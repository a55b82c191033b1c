/*
 * Builds small CHM books in a temporary folder and opens each through FileBrowse.read into a
 * TextViewerActivity. The tests check the first page shown, stepping with the next and previous
 * buttons, and the contents list. compile writes the project file and pages, runs chmcmd in that
 * folder and requires exit code 0, so chmcmd must be on the PATH. The second book adds a toc.hhc
 * contents file, whose entry titles then name the contents rows.
 */
package com.tormelin.changdulib.parser.chm;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.TxtContents;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A CHM book opened from the file manager: its pages come out through the native CHM library
 * (stubs/native/chm) and the reader shows the first, and the others as an epub's chapters. The book
 * is compiled by chmcmd (fp-utils).
 */
@RunWith(RobolectricTestRunner.class)
public class ChmBookTest {

	/**
	 * Each test gets a fresh folder. newFolder("src") fails if the folder already exists, so
	 * compile can run only once per test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aChmBookFromTheFileManagerShowsItsFirstPageAndItsOthersByNextPreviousAndContents() throws Exception {
		// The project lines name a.htm as the default topic and list both pages under [FILES].
		TextViewerActivity reader = FileBrowse.read(compile("Default topic=a.htm\n\n[FILES]\na.htm\nb.htm\n",
				"a.htm", "<html><body><p>First page of the book.</p></body></html>", "b.htm", "<html><body><p>Second page.</p></body></html>"));
		assertEquals("First page of the book.", FileBrowse.firstPage(reader));

		// the bottom bar's next and previous chapter buttons step through the pages
		reader.findViewById(R.id.button_forware).performClick();
		assertEquals("Second page.", FileBrowse.shown(reader, "Second page."));
		reader.findViewById(R.id.button_backwark).performClick();
		assertEquals("First page of the book.", FileBrowse.shown(reader, "First page of the book."));

		// the contents list the pages, and a tap reads there
		TxtContents contents = FileBrowse.contents(reader);
		ListView pages = contents.listView;
		// Without a contents file there is one row per listed page, in [FILES] order, each named
		// by its file name, so row 1 is b.htm.
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals("b.htm", ((IconifiedText) pages.getAdapter().getItem(1)).getName());
		FileBrowse.pick(reader, contents, 1);
		assertEquals("Second page.", FileBrowse.shown(reader, "Second page."));
	}

	@Test
	public void aChmBookWithAContentsFileIsReadInItsOrderAndItsContentsListTheTitles() throws Exception {
		// One sitemap entry: Name holds the title the contents show, and Local the page it opens.
		String entry = "<li><object type=\"text/sitemap\"><param name=\"Name\" value=\"%s\"><param name=\"Local\" value=\"%s\"></object>\n";
		TextViewerActivity reader = FileBrowse.read(compile("Contents file=toc.hhc\nDefault topic=welcome.htm\n\n[FILES]\nwelcome.htm\nknots.htm\nanchors.htm\n",
				"welcome.htm", "<p>Welcome.</p>", "knots.htm", "<p>Knots.</p>", "anchors.htm", "<p>Anchors.</p>",
				"toc.hhc", "<ul>" + String.format(entry, "Welcome", "welcome.htm") + String.format(entry, "Tying knots", "knots.htm")
						+ String.format(entry, "Anchors", "anchors.htm") + "</ul>"));
		assertEquals("Welcome.", FileBrowse.firstPage(reader));
		reader.findViewById(R.id.button_forware).performClick();
		assertEquals("Knots.", FileBrowse.shown(reader, "Knots."));
		ListView pages = FileBrowse.contents(reader).listView;
		// Row 1 takes its title from toc.hhc, not from the file name knots.htm.
		assertEquals("Tying knots", ((IconifiedText) pages.getAdapter().getItem(1)).getName());
	}

	/** the book chmcmd compiles from the project file's lines after its first two and the files given, each a name then its text */
	private File compile(String hhp, String... files) throws Exception {
		File dir = tmp.newFolder("src");
		// The two fixed lines open [OPTIONS] and name the output book.chm, so the caller's lines
		// continue that section.
		Files.write(new File(dir, "book.hhp").toPath(), ("[OPTIONS]\nCompiled file=book.chm\n" + hhp).getBytes("UTF-8"));
		// Files come in name and text pairs; an odd count makes files[i + 1] throw for the last
		// name.
		for (int i = 0; i < files.length; i += 2) {
			Files.write(new File(dir, files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
		}
		// inheritIO sends chmcmd's output to the test log, and the exit code is the only check of
		// success.
		Process chmcmd = new ProcessBuilder("chmcmd", "--no-html-scan", "book.hhp").directory(dir).inheritIO().start();
		assertEquals(0, chmcmd.waitFor());
		return new File(dir, "book.chm");
	}
}
