/*
 * Builds a small EPUB in a temporary folder and drives it through EpubArchive and the reader. One
 * test checks that chapters follow the spine, land in the reader's cache and can be extracted
 * again after deletion. Another opens the book as the file browser does and moves through its
 * chapters with the bottom bar, the contents list and a bookmark. The third marks the speech
 * package as installed, reads aloud, and checks the texts SpeechSynthesizer recorded across both
 * chapters.
 */
package com.tormelin.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tormelin.host.FileBrowse.shown;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.iflytek.speech.SpeechSynthesizer;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.TxtContents;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EpubArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The manifest lists two.xhtml before one.xhtml while the spine lists c1 then c2, so the
     * chapter order comes out right only if it follows the spine. The second nav point's src also
     * carries a "#top" fragment.
     */
    private File epub() throws Exception {
        File f = tmp.newFile("book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        String[][] files = {
                { "mimetype", "application/epub+zip" },
                { "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                        + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                        + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                        + "</rootfiles></container>" },
                { "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                        + "<manifest><item id=\"c2\" href=\"text/two.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                        + "<item id=\"c1\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                        + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>" },
                { "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                        + "<navPoint id=\"n1\"><navLabel><text>Chapter One</text></navLabel><content src=\"text/one.xhtml\"/></navPoint>"
                        + "<navPoint id=\"n2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"text/two.xhtml#top\"/></navPoint>"
                        + "</navMap></ncx>" },
                { "OEBPS/text/one.xhtml", "<html><body><p>第一章</p></body></html>" },
                { "OEBPS/text/two.xhtml", "<html><body><p>第二章</p></body></html>" } };
        // Each entry is written as UTF-8 text; the Chinese paragraph of each chapter is what the
        // reader tests look for on screen.
        for (String[] file : files) {
            zip.putNextEntry(new ZipEntry(file[0]));
            zip.write(file[1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return f;
    }

    @Test
    public void opensTheChaptersOfAnEpubInSpineOrder() throws Exception {
        File book = epub();
        EpubArchive archive = EpubArchive.open(book.getPath());
        // Chapter indexes start at 0. Index 1 is two.xhtml even though it comes first in the
        // manifest, and index 2, past the end, gives null.
        assertEquals(2, archive.getChapterCount());
        EpubChapter second = archive.getChapter(1);
        assertEquals("OEBPS/text/two.xhtml", second.getPath());
        assertNull(archive.getChapter(2));
        // the chapter is unpacked where the reader looks for it
        File chapter = new File(FileStorage.resolvePath("temp/" + archive.getCacheFolder() + second.getPath()));
        // open has already unpacked the chapter: the file exists before anything has been read
        // from it.
        assertTrue(chapter.exists());

        // a file deleted from the cache is taken out of the book again
        assertTrue(chapter.delete());
        // extract takes a path inside the cache and restores the matching entry. A path outside
        // the cache, such as elsewhere.png under tmp, returns false and creates nothing.
        assertTrue(archive.extract(chapter.getPath()));
        assertTrue(chapter.exists());
        assertFalse(archive.extract(new File(tmp.getRoot(), "elsewhere.png").getPath()));
    }

    @Test
    public void anEpubFromTheFileBrowserIsReadChapterByChapterAndItsContentsListTheChapters() throws Exception {
        File book = epub();
        // Opens the file through FileBrowse as a tap in the browser would; shown returns the text
        // the reader displays once it matches the expected text.
        TextViewerActivity reader = FileBrowse.read(book);
        assertEquals("第一章", shown(reader, "第一章"));

        // the bottom bar's next and previous chapter buttons step through the chapters
        reader.findViewById(R.id.button_forware).performClick();
        assertEquals("第二章", shown(reader, "第二章"));
        reader.findViewById(R.id.button_backwark).performClick();
        assertEquals("第一章", shown(reader, "第一章"));

        // the contents list the chapters by their titles, and a tap reads there
        TxtContents contents = FileBrowse.contents(reader);
        // The list has one row per nav point, named after its navLabel text, so row 1 reads
        // "Chapter Two".
        ListView chapters = contents.listView;
        assertEquals(2, chapters.getAdapter().getCount());
        assertEquals("Chapter Two", ((IconifiedText) chapters.getAdapter().getItem(1)).getName());
        // Row 1's src is text/two.xhtml#top, and picking it still opens the second chapter, so the
        // fragment does not get in the way of finding the file.
        FileBrowse.pick(reader, contents, 1);
        assertEquals("第二章", shown(reader, "第二章"));

        // next on the last chapter says so, and its page stays
        reader.findViewById(R.id.button_forware).performClick();
        assertEquals("第二章", shown(reader, "第二章"));
        // On the last chapter, next shows the last_chapter toast and the second chapter stays on
        // screen.
        assertEquals(reader.getString(R.string.last_chapter), ShadowToast.getTextOfLatestToast());

        // a bookmark here is kept in the second chapter
        reader.findViewById(R.id.btn_bookmark).performClick();
        // The bookmark is stored under the book's path with the current page's start position and
        // chapter index 1.
        assertTrue(BookDatabase.getBookMarkStore().existsAt(book.getPath(), reader.readerView.getPageStartPos(), 1));
    }

    @Test
    public void anEpubReadAloudGoesOnIntoItsNextChapterAndEndsAfterTheLast() throws Exception {
        // the speech app the engine hands the text to is installed
        PackageInfo speech = new PackageInfo();
        // Only the package name is registered, which is enough for the package manager to report
        // the speech app as installed.
        speech.packageName = "com.iflytek.speechcloud";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(speech);
        File book = epub();
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("absolutePath", book.getPath())).setup().get();
        assertEquals("第一章", shown(reader, "第一章"));

        reader.findViewById(R.id.btn_read_aloud).performClick();
        // Loops until the reader has moved past chapter 0 and play mode has ended. Each of at most
        // 100 rounds moves the main looper's clock 5 s and sleeps 20 ms of real time for work on
        // other threads.
        for (int i = 0; i < 100 && (reader.chapterIndex == 0 || reader.readerView.isPlayBookMode()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(20);
        }
        // spokenTexts is read under its own lock, since texts are added to it away from the test
        // thread.
        synchronized (SpeechSynthesizer.spokenTexts) {
            // Each chapter is handed over once, in spine order, as its paragraph followed by a
            // newline; reading then stops at chapter 1 with play mode off.
            assertEquals("[第一章\n, 第二章\n]", SpeechSynthesizer.spokenTexts.toString());
        }
        assertEquals(1, reader.chapterIndex);
        assertFalse(reader.readerView.isPlayBookMode());
    }
}
