/*
 * Reads a book container file through a RandomAccessFile. open() records the file length, reads a
 * 32-byte header, then reads a table of named inner entries, each holding an absolute offset and a
 * length. Later calls find an entry by name and read its bytes: parseChapters() passes the
 * "book.ncx" bytes to ChapterParser, and getBlockId() fills an href-to-blockid map from
 * "datablock.xml" on first use. Every read goes through readAt. close() releases the file handle
 * and empties the chapter and index collections.
 */
package com.obletec.sdk.parser;

import android.util.Xml;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;
import com.obletec.sdk.meb.MebInnerFile;
import com.obletec.sdk.meb.MebPair;
import com.obletec.sdk.meb.MebSection;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class BookFile {
    private static final String DATABLOCK_XML = "datablock.xml";

    private RandomAccessFile input = null;

    private long fileLength;

    public MebSection header;

    public MebInnerFile[] blockEntries;

    /**
     * Set to 103 when header or entry-table parsing throws inside open; parseChapters and the
     * entry-table step go on only while it is 0.
     */
    public int errorCode;

    public Vector<ChapterInfo> chapters;

    /**
     * Keyed by href and filled by loadBlockIndex the first time getBlockId finds it empty.
     */
    private HashMap<String, MebPair> blockIndex = new HashMap<String, MebPair>();

    /**
     * Returns -1 only when the path is missing or cannot be opened; a parsing failure still
     * returns 0 and shows up only as errorCode 103, so callers must check both.
     */
    public int open(String filepath) {
        int ret = 0;
        File f = new File(filepath);
        if (!f.exists()) {
            ret = -1;
            LogUtil.error("MEB-FileService", filepath + "doesn't exsit");
            return ret;
        }

        fileLength = f.length();
        f.setReadOnly();
        try {
            input = new RandomAccessFile(f, "r");
        } catch (Exception e) {
            LogUtil.error("MEB-FileService", e.toString());
            ret = -1;
            return ret;
        }

        try {
            readHeader();
            readEntryTable();
        } catch (Exception e) {
            errorCode = 103;
        }
        return ret;
    }

    /**
     * Seeks, then makes a single read call. It returns the byte count, 0 when there is no file or
     * an error occurs, and -1 at end of file; a short read leaves the tail of dest untouched.
     */
    public int readAt(byte[] dest, int offset) {
        int count = 0;
        if (null != input) {
            try {
                input.seek(offset);
                count = input.read(dest);
            } catch (Exception e) {
                LogUtil.error("MEB-FileService", "mInput seek failed");
                LogUtil.error("MEB-FileService", e.toString());
            }
        } else {
            LogUtil.error("MEB-FileService", "mInput is null");
        }
        return count;
    }

    /**
     * Walks from the highest-addressed byte down. For example, bytes {0x34, 0x12} with size 2 give
     * 0x12, then shift and add 0x34 = 0x1234; an out-of-range slice yields 0.
     */
    private static int readLittleEndian(byte[] src, int offset, int size) {
        int value = 0;
        if (offset < 0 || offset + size > src.length) {
            return value;
        }

        for (int i = 0; i < size; i++) {
            value <<= 8;
            value += src[offset + size - i - 1] & 0x000000FF;
        }

        return value;
    }

    public void close() {
        if (input != null) {
            try {
                input.close();
                input = null;
            } catch (Exception ex) {
                LogUtil.error("MEB-FileService", ex.toString());
                input = null;
            }
        }

        if (chapters != null) {
            for (ChapterInfo ci : chapters) {
                List<PageInfo> pageList = ci.getPageList();
                if (pageList != null) {
                    pageList.clear();
                }
            }
            chapters.clear();
        }

        blockIndex.clear();
    }

    /**
     * A file shorter than 32 bytes leaves the missing bytes zero, so those fields read as 0;
     * header.size is where the entry table starts.
     */
    private void readHeader() {
        byte[] buf = new byte[32];
        readAt(buf, 0);

        header = new MebSection();
        header.offset = readLittleEndian(buf, 6, 1);
        header.size = readLittleEndian(buf, 16, 4);
        header.checksum = readLittleEndian(buf, 20, 4);
    }

    private void readEntryTable() throws UnsupportedEncodingException {
        int cur = 0;
        if (header == null) {
            return;
        }

        byte[] buf = new byte[4];
        // The 4-byte table prefix holds a 2-byte entry count and a 2-byte byte length for the
        // table body that follows.
        readAt(buf, header.size);
        if (errorCode == 0) {
            int fileNum = readLittleEndian(buf, cur, 2);
            cur += 2;
            int size = readLittleEndian(buf, cur, 2);
            cur += 2;

            buf = new byte[size];
            // After the prefix, cur is 4, so the body starts at header.size + 4.
            readAt(buf, cur + header.size);
            cur = 0;

            blockEntries = new MebInnerFile[fileNum];
            for (int i = 0; i < fileNum; i++) {
                MebInnerFile entry = new MebInnerFile();

                // Each record is 2 skipped bytes, a 4-byte offset relative to header.size, a
                // 4-byte length, a 2-byte name length and the name, so the name "book.ncx" makes a
                // 20-byte record; a name running past buf throws, which open turns into errorCode
                // 103.
                cur += 2;
                entry.offset = readLittleEndian(buf, cur, 4);
                entry.offset += header.size;
                cur += 4;
                entry.length = readLittleEndian(buf, cur, 4);
                cur += 4;
                entry.nameLength = readLittleEndian(buf, cur, 2);
                cur += 2;
                entry.fileName = new String(buf, cur, entry.nameLength, "gb2312");
                cur += entry.nameLength;

                blockEntries[i] = entry;
            }
        }
    }

    /**
     * Runs only once: afterwards chapters is non-null even when nothing was parsed, for example
     * when header.offset is not 1.
     */
    public void parseChapters() {
        if (chapters == null) {
            chapters = new Vector<ChapterInfo>();
            if (blockEntries != null) {
                MebInnerFile entry = findEntry("book.ncx");
                if (entry != null && isEntryInFile(entry)) {
                    byte[] tmp = new byte[entry.length];
                    readAt(tmp, entry.offset);

                    if (errorCode == 0 && header.offset == 1) {
                        chapters = new ChapterParser().parse(tmp);
                    }
                }
            }
        }
    }

    /**
     * Sums in long so that an offset of 2,000,000,000 plus a length of 500,000,000 cannot wrap
     * negative and pass the check.
     */
    private boolean isEntryInFile(MebInnerFile entry) {
        if (entry == null || entry.offset < 0 || entry.length < 0) {
            return false;
        }
        return (long) entry.offset + (long) entry.length <= fileLength;
    }

    /**
     * Returns the first match, so duplicate names shadow later ones; blockEntries must already be
     * set by a successful open.
     */
    public MebInnerFile findEntry(String name) {
        MebInnerFile ret = null;

        int size = blockEntries.length;
        for (int i = 0; i < size; i++) {
            if (blockEntries[i].fileName.equals(name)) {
                ret = blockEntries[i];
                break;
            }
        }

        return ret;
    }

    public BookFile nextFile;

    public BookFile prevFile;

    /**
     * Yields 0 for an unknown href or a blockid that does not parse as an integer; if loading
     * leaves the map empty, every call tries loading again.
     */
    public int getBlockId(String href) {
        int ret = 0;
        if (blockIndex.size() == 0) {
            loadBlockIndex();
        }
        MebPair pair = blockIndex.get(href);
        if (pair != null) {
            ret = StringUtil.parseIntOrDefault(pair.second, 0);
        }
        LogUtil.debug("MEB-FileService", "blockID: " + ret);
        return ret;
    }

    private void loadBlockIndex() {
        MebInnerFile entry = findEntry(DATABLOCK_XML);
        // A null entry (no such name) also fails this check.
        if (!isEntryInFile(entry)) {
            LogUtil.error("MEB-FileService", DATABLOCK_XML + " entry out of range");
            return;
        }
        byte[] tmp = new byte[entry.length];
        readAt(tmp, entry.offset);
        ByteArrayInputStream stream = new ByteArrayInputStream(tmp);

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            InputStreamReader reader = new InputStreamReader(stream, "utf-8");
            xmlPullParser.setInput(reader);
            // Reads events until END_DOCUMENT, which is the only place the readers are closed; a
            // parse exception leaves the map with whatever items came before it.
            while (true) {
                int event = xmlPullParser.next();
                if (event == XmlPullParser.END_DOCUMENT) {
                    reader.close();
                    stream.close();
                    return;
                }

                String elementName = xmlPullParser.getName();

                if (event == XmlPullParser.START_TAG && elementName != null) {
                    if (elementName.equals("item")) {
                        MebPair pair = new MebPair();
                        pair.first = xmlPullParser.getAttributeValue(null, "href");
                        pair.second = xmlPullParser.getAttributeValue(null, "blockid");
                        // A later item with the same href replaces the earlier pair.
                        blockIndex.put(pair.first, pair);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
