/*
 * Parses a book container: it opens the source file, lists chapters on a background task, and
 * loads a chapter's page contents. Each page is looked up by name in a table directory inside the
 * file, read as raw bytes, decrypted with a certificate when billed, and un-gzipped when
 * compressed. Results reach the listener on the main thread after each AsyncTask finishes. The
 * status set while opening gates every later page load. All file reads go through one synchronized
 * helper on the current file, and release closes the files those tasks read from.
 */
package com.obletec.sdk.parser;

import android.os.AsyncTask;

import com.obletec.sdk.drm.CacheManager;
import com.obletec.sdk.drm.CryptoHelper;
import com.obletec.sdk.drm.DrmService;
import com.obletec.sdk.drm.RegCodeStore;
import com.obletec.sdk.callback.ChapterListener;
import com.obletec.sdk.callback.ResultCodeCallback;
import com.obletec.sdk.meb.MebFileTable;
import com.obletec.sdk.meb.MebInnerFile;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MebParser
{
    /**
     * 0 after a successful open; set to 100 when a source fails to open, and then copied into the
     * error code of every later chapter request.
     */
    private int status;

    /**
     * The file that every raw read goes to through readInto; set to the first opened file, and
     * reset to files.get(0) by requestChapter(null).
     */
    private BookFile currentFile;

    /**
     * Opened files in source order; the chapter search and the chapter list both walk them in this
     * order.
     */
    private List<BookFile> files;

    ChapterListener listener;

    private boolean destroyed;

    /**
     * Holds one element here: the url passed to the constructor.
     */
    private String[] sources;

    private String mebKey;

    /**
     * Chapter tasks whose results have not yet been delivered; each task removes itself after
     * delivery.
     */
    private List<ChapterParseTask> tasks;

    public final String TAG = "MebParser";

    /**
     * Files are opened synchronously here, so a failed open is reported to the listener before the
     * constructor returns. certDir is stored in a static field shared by every parser.
     */
    public MebParser(String url, String certDir, String key, ChapterListener listener)
    {
        tasks = new ArrayList<ChapterParseTask>();
        this.listener = listener;
        this.status = 0;
        this.sources = new String[1];
        sources[0] = url;
        this.mebKey = key;
        DrmService.certDir = certDir;
        loadFiles();
    }

    /**
     * Opens every non-blank source; on the first failure the status is set to 100 and reported.
     */
    private void loadFiles()
    {
        files = new ArrayList<BookFile>();

        for (int i = 0; i < sources.length; i++)
        {
            if (StringUtil.isBlank(sources[i]))
            {
                continue;
            }

            BookFile mebFile = new BookFile();
            // -1 signals failure; files opened before the failing one stay in the list.
            if (-1 == mebFile.open(sources[i]))
            {
                status = 100;

                if (listener != null)
                {
                    listener.handleError(status, 0, null);
                }
                return;
            }

            files.add(mebFile);

            if (currentFile == null)
            {
                currentFile = mebFile;
            }

            BookFile prev = null; 
            mebFile.prevFile = null;

            if (prev != null)
            {
                prev.nextFile = mebFile;
            }
        }
    }

    /**
     * Closes and drops every file and resets the shared registration code store. Once currentFile
     * is null, readInto leaves buffers unfilled for any task still running.
     */
    public void release()
    {
        destroyed = true;

        for (BookFile file : files)
        {
            file.close();
        }
        files.clear();
        currentFile = null;

        RegCodeStore.reset();
    }

    /**
     * The list is built in the background; volumeMode chooses whether the listener receives
     * grouped volumes or a flat chapter list.
     */
    public void loadChapterList(boolean volumeMode)
    {
        new ChapterListTask(volumeMode).execute(new Void[0]);
    }

    /**
     * Links the last chapter of the first file with the first chapter of the second file.
     */
    private void linkChapters()
    {
        if (files.size() <= 0)
        {
            return;
        }

        // Only the first two files are joined here; the boundary between any later files is left
        // untouched.
        BookFile first = files.get(0);
        first.parseChapters();

        if (files.size() <= 1)
        {
            return;
        }

        BookFile second = files.get(1);
        second.parseChapters();

        if (second.chapters.size() > 0)
        {
            ChapterInfo c = second.chapters.get(0);
            c.setPreviousChapterId(first.chapters.lastElement().getChapterID());
            first.chapters.lastElement().setNextChapterId(c.getChapterID());
        }
    }

    /**
     * A null chapter means start from the beginning: the first two files are linked, reads are
     * pointed back at the first file, and its first chapter is loaded. Each request gets its own
     * task, which stays in tasks until its result is delivered.
     */
    public void requestChapter(ChapterInfo c)
    {
        if (c == null)
        {
            linkChapters();
            currentFile = files.get(0);
            c = currentFile.chapters.get(0);
        }
        ChapterParseTask task = new ChapterParseTask();
        tasks.add(task);
        task.execute(new ChapterInfo[] {c});
    }

    /**
     * Runs on the main thread from onPostExecute. A result code of 0 hands the filled chapter to
     * the listener, and any other code is reported with the chapter's type and id. The logging
     * loop skips null pages.
     */
    private void notifyResult(final ChapterInfo chapter, final int resultCode)
    {
        LogUtil.warn(TAG, "chapterInfo.pageContent = " + chapter.getPageContent());
        if (chapter.getPageContent() != null)
        {
            LogUtil.warn(TAG, "chapterInfo.pageContent.length = " + chapter.getPageContent().length());
        }

        for (PageInfo page : chapter.getPageList())
        {
        	if (page != null)
        	{
                LogUtil.warn(TAG, "page content = " + page.getPageContent());
        	}
        }
        
        if (0 == resultCode)
        {
            listener.notifyChapterInfo(chapter);
        }
        else
        {
            listener.handleError(resultCode, chapter.getType(), chapter.getChapterID());
        }
    }

    /**
     * Looks up the entry with the given name in the table the file assigns to it.
     */
    private MebInnerFile findEntry(BookFile file, String fileName) throws Exception
    {
        // The file maps a page name to a table id; 0 means the name has no table, and the
        // directory is then not read at all.
        int key = file.getBlockId(fileName);

        if (key == 0)
        {
            return null;
        }

        // The directory is read again on each call, from whichever file is current.
        MebFileTable[] tables = readIndex();

        int i;

        for (i = 0; i < tables.length; ++i)
        {
            // Tables are matched by their version field against the id, and the first match wins.
            if (tables[i].version == key)
            {
                break;
            }
        }

        if (i >= tables.length)
        {
            return null;
        }
        MebFileTable table = tables[i];

        // Entry records are loaded lazily onto the table object, but readIndex builds new table
        // objects on every call, so entries are read again on each lookup.
        if (table.files == null)
        {
            readEntries(table);
        }

        MebInnerFile[] entries = table.files;

        if (entries == null)
        {
            return null;
        }

        for (MebInnerFile entry : entries)
        {
            // Names compare case-sensitively, and a duplicate name resolves to its earliest entry.
            if (entry != null && entry.fileName != null && entry.fileName.equals(fileName))
            {
                return entry;
            }
        }

        return null;
    }

    /**
     * Reads the table directory stored at the header offset of the current file.
     */
    private MebFileTable[] readIndex()
    {
        byte[] b = new byte[4];

        // The first 4 bytes hold the table count and the byte length of the records that follow,
        // each stored as 2-byte little-endian.
        readInto(b, currentFile.header.offset);

        int count = readLittleEndian(b, 0, 2);
        int length = readLittleEndian(b, 2, 2);

        byte[] buf = new byte[length];
        // The records start right after the 4-byte prefix.
        readInto(buf, currentFile.header.offset + b.length);

        MebFileTable[] tables = new MebFileTable[count];

        int index = 0;

        // Each record is 10 bytes. For example, count 3 needs a length of 30; with a shorter
        // length, the fields past the end read as 0 because readLittleEndian returns 0 for
        // out-of-range reads.
        for (int i = 0; i < count; i++)
        {
            MebFileTable table = new MebFileTable();

            table.version = readLittleEndian(buf, index, 2);
            index += 2;
            // readEntries uses this field as the absolute file offset of the table's entry block,
            // and the next field as its size.
            table.fileCount = readLittleEndian(buf, index, 4);
            index += 4;
            table.headerSize = readLittleEndian(buf, index, 4);
            index += 4;

            tables[i] = table;
        }

        return tables;
    }

    /**
     * Returns the shift used to refill the buffer before the next field, or null if the field fits.
     */
    private Integer wrapOffset(int bufferSize, int pos, int cursor, int skip)
    {
        // Both branches compute the same shift: how far pos + cursor lies past the last index. It
        // is reported when the step itself, or the following field of skip bytes, would pass
        // bufferSize - 1. Example: bufferSize 1024, pos 1020, cursor 2, skip 4 gives 1026 > 1023,
        // so the result is -1. readEntries then advances startOffset by 1023 + (-1) = 1022, which
        // is exactly pos + cursor, so the refill starts at the next field.
        if (pos + cursor > bufferSize - 1)
        {
            return pos + cursor - (bufferSize - 1);
        }
        else if (pos + cursor + skip > bufferSize - 1)
        {
            return pos + cursor - (bufferSize - 1);
        }
        return null;
    }

    /**
     * Reads the entry records of a table, refilling the buffer whenever a field crosses its end.
     */
    private void readEntries(MebFileTable table)
    {
        if (table == null || table.headerSize < 0)
        {
            return;
        }
        // A table smaller than 1024 bytes gets a buffer of exactly its size and is read in one go.
        byte[] b = new byte[1024];
        if (table.headerSize < 1024)
        {
            b = new byte[table.headerSize];
        }

        readInto(b, table.fileCount);

        int startOffset = table.fileCount;

        // Bytes 2-3 hold the record count, and the first record begins at byte 6.
        int index = 2;

        index += 4;

        // The flags field serves as the number of entry records.
        table.flags = readLittleEndian(b, 2, 2);

        MebInnerFile[] entries = new MebInnerFile[table.flags];

        // Each record holds 2 skipped bytes, a 1-byte compress flag, a 1-byte billing flag, a
        // 24-byte certificate id, a 4-byte block-relative offset, a 4-byte length, a 2-byte name
        // length, and the UTF-8 name. Before each field, index steps past the previous one. If
        // wrapOffset reports a crossing, the buffer is instead refilled from the next field's
        // absolute position, and index restarts at 0.
        for (int i = 0; i < table.flags; ++i)
        {
            try
            {
                MebInnerFile entry = new MebInnerFile();

                Integer numBytesNeeded = wrapOffset(b.length, index, 2, 1);
                if (numBytesNeeded == null)
                {
                    index += 2;
                }
                else
                {
                    startOffset += b.length - 1 + numBytesNeeded; 
                    readInto(b, startOffset);
                    index = 0;
                }
                entry.compress = readLittleEndian(b, index, 1);

                numBytesNeeded = wrapOffset(b.length, index, 1, 1);
                if (numBytesNeeded == null)
                {
                    index += 1;
                }
                else
                {
                    startOffset += b.length - 1 + numBytesNeeded; 
                    readInto(b, startOffset);
                    index = 0;
                }
                entry.billing = readLittleEndian(b, index, 1);

                numBytesNeeded = wrapOffset(b.length, index, 1, 24);
                if (numBytesNeeded == null)
                {
                    index += 1;
                }
                else
                {
                    startOffset += b.length - 1 + numBytesNeeded; 
                    readInto(b, startOffset);
                    index = 0;
                }
                // A refill puts the id at index 0, so this only stops the loop when the buffer is
                // shorter than 24 bytes; every record from here on stays null, and findEntry skips
                // null records.
                if (index < 0 || index + 24 > b.length)
                {
                    break;
                }
                // trim strips the surrounding spaces and NUL padding from the fixed-width id.
                entry.certId = new String(b, index, 24, "utf-8").trim();

                numBytesNeeded = wrapOffset(b.length, index, 24, 4);
                if (numBytesNeeded == null)
                {
                    index += 24;
                }
                else
                {
                    startOffset += b.length - 1 + numBytesNeeded; 
                    readInto(b, startOffset);
                    index = 0;
                }
                entry.offset = readLittleEndian(b, index, 4);
                // Stored offsets are relative to the entry block, so the block's file offset is
                // added to make them absolute for readInto.
                entry.offset += table.fileCount;

                numBytesNeeded = wrapOffset(b.length, index, 4, 4);
                if (numBytesNeeded == null)
                {
                    index += 4;
                }
                else
                {
                    startOffset += b.length - 1 + numBytesNeeded; 
                    readInto(b, startOffset);
                    index = 0;
                }
                entry.length = readLittleEndian(b, index, 4);

                numBytesNeeded = wrapOffset(b.length, index, 4, 2);
                if (numBytesNeeded == null)
                {
                    index += 4;
                }
                else
                {
                    startOffset += b.length - 1 + numBytesNeeded; 
                    readInto(b, startOffset);
                    index = 0;
                }
                entry.nameLength = readLittleEndian(b, index, 2);
                
                // The look-ahead uses the name's own length, so a name that would cross the buffer
                // end triggers a refill that puts it at index 0.
                numBytesNeeded = wrapOffset(b.length, index, 2, entry.nameLength);
                if (numBytesNeeded == null)
                {
                    index += 2;
                }
                else
                {
                    startOffset += b.length - 1 + numBytesNeeded; 
                    readInto(b, startOffset);
                    index = 0;
                }
                // A name longer than the whole buffer cannot be read; the loop stops, and the
                // remaining records stay null.
                if (index < 0 || entry.nameLength > b.length - index)
                {
                    break;
                }
                entry.fileName = new String(b, index, entry.nameLength, "utf-8");
                index += entry.nameLength;

                entries[i] = entry;
            }
            catch (UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
            }
        }

        table.files = entries;
    }

    /**
     * Reads an unsigned little-endian integer; returns 0 when the range lies outside the data.
     */
    private int readLittleEndian(byte[] data, int offset, int length)
    {
        int result = 0;

        if (offset < 0 || offset + length > data.length)
        {
            return result;
        }

        for (int i = 0; i < length; i++)
        {
            // Bytes are taken from the highest address down, so the last byte ends up most
            // significant. Example: bytes 0x34 0x12 with length 2 give 0x1234 = 4660. A 4-byte
            // value with its top bit set comes out negative, which the offset and length checks in
            // parsePages turn into error 102.
            int idx = offset + length - i - 1;
            int value = data[idx] & 0xFF;
            result <<= 8;
            result += value;
        }

        return result;
    }

    /**
     * The first 16 bytes of the buffer are the IV, the rest is the encrypted content.
     */
    private byte[] decryptBlock(byte[] encryptedBuffer, String certId)
    {
        byte[] key = null;

        // Null is returned for a blank certificate or a buffer too short to hold the 16-byte IV;
        // parsePages treats null as error 8.
        if (certId == null || encryptedBuffer == null || certId.trim().length() == 0
            || encryptedBuffer.length < 16)
        {
            return null;
        }

        key = CryptoHelper.getInstance().decodeString(certId);

        byte[] iv = new byte[16];

        System.arraycopy(encryptedBuffer, 0, iv, 0, iv.length);

        byte[] content = new byte[encryptedBuffer.length - iv.length];

        System.arraycopy(encryptedBuffer, iv.length, content, 0, content.length);
        try
        {
            // A failure during decryption is printed and also turned into null.
            return CryptoHelper.getInstance().aesDecrypt(iv, key, content);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronized so concurrent tasks do not interleave reads on the shared file. Every read goes
     * to currentFile, whichever file the caller searched, and nothing is read once release has
     * cleared it.
     */
    private synchronized void readInto(byte[] buf, int offset)
    {
        if (currentFile != null)
        {
            currentFile.readAt(buf, offset);
        }
    }

    /**
     * Loads one chapter: doInBackground fills the chapter's pages off the main thread, then
     * onPostExecute reports the result and drops the task from tasks.
     */
    class ChapterParseTask extends AsyncTask<ChapterInfo, Void, Long>
    {
        private BookFile file;

        ChapterInfo chapter;

        private ResultCodeCallback callback;

        /**
         * Stays 0 unless parsePages or a null chapter sets a failure code; it is read on the main
         * thread in deliverResult.
         */
        private int errorCode;

        private ChapterParseTask()
        {
        }

        @Override
        protected Long doInBackground(ChapterInfo... params)
        {
            return parseChapter(params);
        }

        protected Long parseChapter(ChapterInfo... params)
        {
            chapter = params[0];

            // Results from the certificate fetch are forwarded to the listener as errors, with
            // this chapter's type and id.
            callback = new ResultCodeCallback()
            {
                @Override
                public void onResultCode(int code)
                {
                    if (listener != null)
                    {
                        listener.handleError(code, chapter.getType(), chapter.getChapterID());
                    }
                }
            };

            if (chapter != null)
            {
                parsePages();
            }
            else
            {
                // A null chapter gets code 102, the same code used for a missing entry.
                errorCode = 102;
            }

            return 0L;
        }

        @Override
        protected void onPostExecute(Long result)
        {
            deliverResult(result);
        }

        protected void deliverResult(Long result)
        {
            super.onPostExecute(result);
            notifyResult(chapter, errorCode);
            // Removing itself last keeps tasks limited to requests whose results are still
            // pending.
            tasks.remove(this);
        }

        private void parsePages()
        {
            LogUtil.warn(TAG, "getInfo begin: status = " + status + ", chapter==null? " + (chapter == null));

            // After a failed open, every request fails with the stored status, for example 100.
            if (status != 0)
            {
                errorCode = status;
                return;
            }

            if (chapter == null)
            {
                errorCode = 9;
                return;
            }

            LogUtil.warn(TAG, "MEB_PARSER:begin");

            String cert = null;

            LogUtil.warn(TAG, "MEB_PARSER: before search, mFile = " + file);

            // Finds the file holding the requested chapter by matching ids. The inner break only
            // leaves the chapter loop, so the outer check is what ends the search. If no id
            // matches, file stays null.
            for (BookFile mf : files)
            {
                mf.parseChapters();
                for (ChapterInfo chapter : mf.chapters)
                {
                    if (chapter.getChapterID().equals(ChapterParseTask.this.chapter.getChapterID()))
                    {
                        ChapterParseTask.this.file = mf;
                        break;
                    }
                }

                if (file != null)
                {
                    break;
                }
            }

            LogUtil.warn(TAG, "MEB_PARSER: after search, mFile = " + file);
            LogUtil.warn(TAG, "MEB_PARSER: mChapter.pageList.size = " + chapter.getPageList().size());

            // Pages load in order. The first failing page stops the loop with its code, leaving
            // earlier pages filled and later ones untouched.
            for (int i = 0; i < chapter.getPageList().size(); i++)
            {
                PageInfo page = chapter.getPageList().get(i);

                MebInnerFile entry;
                try
                {
                    entry = findEntry(file, page.getSrc());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }

                if (entry == null || entry.length < 0 || entry.offset < 0)
                {
                    errorCode = 102;
                    return;
                }

                byte[] buf = new byte[entry.length];

                readInto(buf, entry.offset);

                // Billing 1 marks an encrypted page. The certificate is fetched once per chapter,
                // using the id of the first encrypted page, and is reused for the later pages.
                if (entry.billing == 1)
                {
                    if (cert == null)
                    {
                        cert = DrmService.fetchCertificate(entry.certId, callback);
                    }

                    // A null certificate gives error 2; the fetch callback may also have reported
                    // its own code to the listener.
                    if (cert == null)
                    {
                        errorCode = 2;
                        return;
                    }

                    buf = decryptBlock(buf, cert);

                    if (buf == null)
                    {
                        errorCode = 8;
                        // A failed decryption gives error 8, and the cached ticket for that
                        // certificate id is deleted.
                        CacheManager.getInstance().deleteTicketFile(entry.certId);
                        return;
                    }
                }

                // Decompression runs after decryption, so the gzip data sits inside the encrypted
                // payload.
                if (1 == entry.compress)
                {
                    buf = CryptoHelper.getInstance().gunzip(buf);
                }

                // new String(buf) decodes the bytes with the platform default charset.
                String tmp = new String(buf);

                page.setPageContent(tmp);
            }
            // Reached only when every page has loaded.
            errorCode = 0;
            LogUtil.warn(TAG, "MEB_PARSER: end");
        }
    }

    /**
     * Collects every file's chapters in the background and hands them to the listener on the main
     * thread.
     */
    private class ChapterListTask extends AsyncTask<Void, Void, Long>
    {
        boolean volumeMode;

        ArrayList<ChapterInfo> chapters;

        public ChapterListTask(boolean volumeMode)
        {
            this.volumeMode = volumeMode;
        }

        @Override
        protected Long doInBackground(Void... params)
        {
            return doWork(params);
        }

        protected Long doWork(Void... params)
        {
            loadChapters();
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result)
        {
            deliverResult(result);
        }

        protected void deliverResult(Long result)
        {
            super.onPostExecute(result);
            if (volumeMode)
            {
                listener.notifyVolumeList(groupVolumes(chapters));
            }
            else
            {
                listener.notifyChapterList(chapters);
            }
        }

        private void loadChapters()
        {
            // Chapters are appended file by file in list order, which is the order the listener
            // receives them in.
            chapters = new ArrayList<ChapterInfo>();
            int size = 0;

            for (BookFile file : files)
            {
                file.parseChapters();

                size = file.chapters.size();

                for (int i = 0; i < size; ++i)
                {
                    chapters.add(file.chapters.get(i));
                }
            }
        }

        /**
         * Groups consecutive chapters with the same volume id into volumes.
         */
        private ArrayList<VolumeInfo> groupVolumes(List<ChapterInfo> chapters)
        {
            ArrayList<VolumeInfo> result = new ArrayList<VolumeInfo>();
            VolumeInfo volume = new VolumeInfo();
            String volumeId = null;
            String volumeName = null;

            int count = chapters.size();

            for (int i = 0; i < count; i++)
            {
                ChapterInfo chapter = chapters.get(i);

                // The first chapter seeds the current volume's id and name.
                if (volumeId == null)
                {
                    volumeId = chapter.getVolumnID();
                    volumeName = chapter.getVolumnName();
                }

                // Ids compare ignoring case; a change closes the current volume under the previous
                // id and name and starts a new one. Example: ids A, a, B give volume A with 2
                // chapters, then volume B with 1.
                if (!chapter.getVolumnID().equalsIgnoreCase(volumeId))
                {
                    volume.setVolumeID(volumeId);
                    volume.setVolumeName(volumeName);
                    result.add(volume);
                    volumeId = chapter.getVolumnID();
                    volumeName = chapter.getVolumnName();
                    volume = new VolumeInfo();
                }

                volume.addChapterInfo(chapter);
            }

            // The last open volume takes its id and name from the last chapter; empty input yields
            // an empty list.
            if (count > 0)
            {
                volume.setVolumeID(chapters.get(count - 1).getVolumnID());
                volume.setVolumeName(chapters.get(count - 1).getVolumnName());
                result.add(volume);
            }

            return result;
        }
    }

}
