package com.obletec.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.SDKProperties;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.stub.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Local MEB books through ObleTec.loadLocalBook, on a file laid out as BookFile and MebParser read
 * it: a header, the file table (book.ncx, datablock.xml) and one block table of pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles msg after dispatch, so a copy is kept instead.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            replies.add(copy);
        }
    };

    /**
     * Two volumes holding three chapters; the tests check that chapter and volume ids come from
     * the navPoint ids.
     */
    private static final String NCX = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx><navMap>"
            + "<navPoint id=\"v1\"><navLabel><text>First Part</text></navLabel>"
            + "<navPoint id=\"c1\" playOrder=\"1\"><navLabel><text>Dawn</text></navLabel><content src=\"c1.txt\"/></navPoint>"
            + "<navPoint id=\"c2\" playOrder=\"2\"><navLabel><text>Noon</text></navLabel><content src=\"c2.txt\"/></navPoint>"
            + "</navPoint>"
            + "<navPoint id=\"v2\"><navLabel><text>Second Part</text></navLabel>"
            + "<navPoint id=\"c3\" playOrder=\"3\"><navLabel><text>Dusk</text></navLabel><content src=\"c3.txt\"/></navPoint>"
            + "</navPoint></navMap></ncx>";

    /**
     * All three pages sit in block 256, the only block the header lists.
     */
    private static final String DATABLOCK = "<?xml version=\"1.0\" encoding=\"utf-8\"?><datablock>"
            + "<item href=\"c1.txt\" blockid=\"256\"/><item href=\"c2.txt\" blockid=\"256\"/>"
            + "<item href=\"c3.txt\" blockid=\"256\"/></datablock>";

    /**
     * Little-endian in size bytes, e.g. 0x0102 with size 2 writes 02 then 01.
     */
    private static void le(ByteArrayOutputStream out, int value, int size) {
        for (int i = 0; i < size; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /**
     * The same little-endian layout, written into buf starting at index at.
     */
    private static void put(byte[] buf, int at, int value, int size) {
        for (int i = 0; i < size; i++) {
            buf[at + i] = (byte) ((value >> (8 * i)) & 0xff);
        }
    }

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    /** pages: name, compress, billing, bytes */
    private File writeBook() throws Exception {
        byte[] ncx = NCX.getBytes("UTF-8");
        byte[] datablock = DATABLOCK.getBytes("UTF-8");
        // c2 is gzipped and marked compress 1; c3 is marked billed (billing 1).
        Object[][] pages = {
                {"c1.txt", 0, 0, "The lamps go out one by one.".getBytes("UTF-8")},
                {"c2.txt", 1, 0, gzip("Shadows shrink under the trees.".getBytes("UTF-8"))},
                {"c3.txt", 0, 1, new byte[32]},
        };

        // file table at S = 32: count, size, then [2 pad][offset from S][length][name length][name]
        int s = 32;
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        String[] names = {"book.ncx", "datablock.xml"};
        // Each entry has 12 fixed bytes plus its name: 2 * 12 + 8 + 13 = 45.
        int tableSize = 2 * (2 + 4 + 4 + 2) + names[0].length() + names[1].length();
        // Offsets count from S; the data follows the 4 bytes of count and size plus the entries,
        // so book.ncx starts at 49.
        int dataAt = 4 + tableSize;
        le(table, 2, 2);
        le(table, tableSize, 2);
        byte[][] files = {ncx, datablock};
        for (int i = 0; i < 2; i++) {
            le(table, 0, 2);
            le(table, dataAt, 4);
            le(table, files[i].length, 4);
            le(table, names[i].length(), 2);
            table.write(names[i].getBytes("UTF-8"));
            // datablock.xml starts right after book.ncx.
            dataAt += files[i].length;
        }
        table.write(ncx);
        table.write(datablock);

        // block table 256 at T: [2 pad][count][2 pad], then per page
        // [2 pad][compress][billing][cert id, 24][offset from T][length][name length][name]
        int t = s + table.size();
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        int entriesSize = 0;
        for (Object[] p : pages) {
            // 38 fixed bytes plus the name: 38 + 6 = 44 for each page, 132 for all three.
            entriesSize += 2 + 1 + 1 + 24 + 4 + 4 + 2 + ((String) p[0]).length();
        }
        // 6-byte head, the entries and a 4-byte tail: 6 + 132 + 4 = 142. Page data, and so the
        // first page offset, starts there.
        int blockSize = 6 + entriesSize + 4;
        le(block, 0, 2);
        le(block, pages.length, 2);
        le(block, 0, 2);
        int pageAt = blockSize;
        for (Object[] p : pages) {
            le(block, 0, 2);
            // write(int) keeps only the low byte, so each of these flags is one byte.
            block.write((Integer) p[1]);
            block.write((Integer) p[2]);
            byte[] cert = new byte[24];
            // The cert id is 8 bytes padded with zeros to 24.
            System.arraycopy("CERT0001".getBytes("UTF-8"), 0, cert, 0, 8);
            block.write(cert);
            le(block, pageAt, 4);
            le(block, ((byte[]) p[3]).length, 4);
            le(block, ((String) p[0]).length(), 2);
            block.write(((String) p[0]).getBytes("UTF-8"));
            pageAt += ((byte[]) p[3]).length;
        }
        // The 4-byte tail counted in blockSize.
        le(block, 0, 4);
        for (Object[] p : pages) {
            block.write((byte[]) p[3]);
        }

        // header: the block directory is read from the header's offset byte (1): count 1, length
        // 10, then block 256 (low byte 0, high byte the offset flag 1), its position and size;
        // the file table position at 16
        byte[] header = new byte[32];
        put(header, 1, 1, 2);
        put(header, 3, 10, 2);
        put(header, 5, 0, 1);
        header[6] = 1;
        // t and blockSize must match the bytes written below, or the pages are read from the wrong
        // place.
        put(header, 7, t, 4);
        put(header, 11, blockSize, 4);
        put(header, 16, s, 4);

        File book = tmp.newFile("book.meb");
        FileOutputStream out = new FileOutputStream(book);
        out.write(header);
        out.write(table.toByteArray());
        out.write(block.toByteArray());
        out.close();
        return book;
    }

    private Bundle reply(int what) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about 5 s), running the main looper each round,
        // since a reply may arrive later.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : replies) {
                if (m.what == what) {
                    // Returning right after the removal keeps the loop from continuing over the
                    // changed list. A consumed reply cannot match a later wait.
                    replies.remove(m);
                    return m.getData();
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no reply " + what);
    }

    private ObleTec openBook() throws Exception {
        ContentServer.start();
        ObleTec sdk = ObleTec.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(),
                new SDKProperties("client-1", "secret-1", "channel-1", "http://127.0.0.1/back"));
        sdk.setLocalCertPath(tmp.newFolder("cert").getPath() + "/");
        sdk.loadLocalBook(writeBook().getPath(), "key-1", handler);
        return sdk;
    }

    @Test
    public void readsChaptersAndPagesOfALocalBook() throws Exception {
        ObleTec sdk = openBook();

        sdk.getLocalChapterList(false);
        // Reply codes the tests wait for: 2344 the flat chapter list, 2345 one chapter, 2346 the
        // volumes, 2343 an error.
        ArrayList<ChapterInfo> chapters = (ArrayList<ChapterInfo>) reply(2344).getSerializable("chapterInfoList");
        // Flat list: all three chapters, ignoring the volumes.
        assertEquals(3, chapters.size());
        assertEquals("Noon", chapters.get(1).getChapterName());
        // The chapter after c2 is c3, across the volume boundary.
        assertEquals("c3", chapters.get(1).getNextChapterId());

        sdk.getLocalChapterInfo(chapters.get(0));
        ChapterInfo first = (ChapterInfo) reply(2345).getSerializable("chapterInfo");
        assertEquals("The lamps go out one by one.", first.getPageList().get(0).getPageContent());

        sdk.getLocalChapterInfo(chapters.get(1));
        ChapterInfo second = (ChapterInfo) reply(2345).getSerializable("chapterInfo");
        // Read back as plain text, so the gzipped page came back inflated.
        assertEquals("Shadows shrink under the trees.", second.getPageList().get(0).getPageContent());
    }

    @Test
    public void groupsChaptersIntoVolumes() throws Exception {
        openBook().getLocalChapterList(true);
        ArrayList<VolumeInfo> volumes = (ArrayList<VolumeInfo>) reply(2346).getSerializable("volumeList");
        assertEquals(2, volumes.size());
        assertEquals("First Part", volumes.get(0).getVolumeName());
        // The first volume holds c1 and c2.
        assertEquals(2, volumes.get(0).getChapterList().size());
        assertEquals("v2", volumes.get(1).getVolumeID());
    }

    @Test
    public void aBilledPageNeedsALicenceThatIsRefused() throws Exception {
        ObleTec sdk = openBook();
        sdk.getLocalChapterList(false);
        ArrayList<ChapterInfo> chapters = (ArrayList<ChapterInfo>) reply(2344).getSerializable("chapterInfoList");

        sdk.getLocalChapterInfo(chapters.get(2));
        Bundle error = reply(2343);
        // The billed page is refused with error code 2, and the reply names its chapter.
        assertEquals(2, error.getInt("errorCode"));
        assertEquals("c3", error.getString("chapterId"));
    }
}
