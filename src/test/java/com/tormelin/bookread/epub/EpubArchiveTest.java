package com.tormelin.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.host.FileBrowse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpubArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
                        + "<item id=\"c1\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                        + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>" },
                { "OEBPS/text/one.xhtml", "<html><body><p>第一章</p></body></html>" },
                { "OEBPS/text/two.xhtml", "<html><body><p>第二章</p></body></html>" } };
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
        assertEquals(2, archive.getChapterCount());
        EpubChapter second = archive.getChapter(1);
        assertEquals("OEBPS/text/two.xhtml", second.getPath());
        assertNull(archive.getChapter(2));
        // the chapter is unpacked where the reader looks for it
        File chapter = new File(FileStorage.resolvePath("temp/" + archive.getCacheFolder() + second.getPath()));
        assertTrue(chapter.exists());

        // a file deleted from the cache is taken out of the book again
        assertTrue(chapter.delete());
        assertTrue(archive.extract(chapter.getPath()));
        assertTrue(chapter.exists());
        assertFalse(archive.extract(new File(tmp.getRoot(), "elsewhere.png").getPath()));
    }

    @Test
    public void anEpubFromTheFileBrowserIsReadAsTheTextOfItsFirstChapter() throws Exception {
        assertEquals("第一章", FileBrowse.firstPage(FileBrowse.read(epub())));
    }
}
