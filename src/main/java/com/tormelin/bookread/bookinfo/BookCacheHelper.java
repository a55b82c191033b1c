/*
 * Builds and reads local zip book files that hold a BookInfo.xml description and an optional
 * cover.jpg, and turns them into shelf records. cacheBook fetches book info from the server into a
 * temp XML file and rewrites it as BookInfo.xml. It then fetches a cover, first from the image
 * cache filled through putImageName and then from the network, zips both into a .tmp file, renames
 * it into place and registers it with BookshelfManager. cacheWebBook does the same from a WebBook
 * object without an info request, and also records the file path and name in the setting
 * preferences that isBookCached and getCachedBookName read. parseBookInfo unzips BookInfo.xml into
 * a shared temp file and maps its elements into BookInfo; hasCachedBook, toShelfItem and the
 * duplicate check in cacheBook all rely on it.
 */
package com.tormelin.bookread.bookinfo;


import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.digest.Md5Digest;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.XmlHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.NumberParser;
import com.tormelin.helper.StaticInitializer;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.webbook.pojo.WebBook;
import com.tormelin.zip.ZipJNIInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * Every member shown is static, so state shared between calls lives in the image URL map and in
 * fixed temp paths such as /temp/BookInfo.xml and /temp/ndlCover.jpg.
 */
public class BookCacheHelper {
    /**
     * Buffer size in bytes for the zip output streams, the file input stream and the copy buffer
     * in addFileToZip.
     */
    private static int bufferSize = 8192;
    static byte[] syncLock = new byte[0];

    static {
        StaticInitializer.init("");
    }

    /**
     * 是否是书籍文件
     */
    public static final boolean isBookFile(String localFileName) {
        return !TextUtils.isEmpty(localFileName) && localFileName.toLowerCase().endsWith("");
    }

    /**
     * 将书籍文件相对路径转化为手机储存的本地路径
     */
    public static String toLocalPath(String relativePath) {
        // Null or empty input returns null; any other path is passed through
        // FileStorage.resolvePath to get the on-device location.
        return TextUtils.isEmpty(relativePath) ? null : FileStorage.resolvePath((new StringBuilder(String.valueOf(relativePath)).append("").toString()));
    }

    /**
     * Returns true at once when the cached cover already exists with nonzero length, so the book
     * file is unzipped only when that file is missing or empty; otherwise the result is whether
     * the native UnZip extracted the cover.jpg entry to that path.
     */
    public static boolean ensureCoverExtracted(String bookFile, String cachedCoverFile) {
        File coverFile = new File(cachedCoverFile);
        return (coverFile.exists() && coverFile.length() > 0) || ZipJNIInterface.UnZip(bookFile, "cover.jpg", cachedCoverFile, "");
    }

    public static String extractCoverToTemp(String bookFile) {
        // 将书籍文件封面解压到本地临时文件
        String coverFileName = FileStorage.resolvePath("/temp/ndlCover.jpg");
        // Every call writes to the same temp path, so a later call overwrites the cover from an
        // earlier one and callers must use the file before extracting another.
        File coverFile = new File(coverFileName);
        // Parent folders are created only when the file is absent, since an existing file means
        // its folder is already there.
        if (!coverFile.exists())
            coverFile.getParentFile().mkdirs();

        // Returns null when extraction fails, otherwise the temp file path.
        return !ZipJNIInterface.UnZip(bookFile, "cover.jpg", coverFileName, "") ? null : coverFileName;
    }

    /**
     * Runs the work on a new DelayedBookInfoThread and returns immediately; this method gives the
     * caller no result or completion signal.
     */
    public static void cacheBookAsync(boolean isLocal, String bookName, String bookAuthor, int resType, String buyUrl) {
        DelayedBookInfoThread work = new DelayedBookInfoThread(isLocal, bookName, bookAuthor, resType, buyUrl);
        work.start();
    }

    /**
     * Returns the stored book name when isBookCached finds the recorded file on disk; otherwise it
     * starts a BookInfoFetchThread with delayedHandler and returns an empty string right away, so
     * any name found later has to come from that thread rather than this return value.
     */
    public static String getCachedBookName(final String siteId, final String bookId, final Handler delayedHandler) {
        // The key has the form siteId_bookId, the same key cacheWebBook writes the book path
        // under; the name is stored under that key followed by _bookName.
        String recordID = "" + siteId + "_" + bookId;
        if (BookCacheHelper.isBookCached(siteId, bookId)) {
            SharedPreferences setting = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
            String bookName = setting.getString(recordID + "_bookName", "");
            return bookName;
        }
        BookInfoFetchThread work = new BookInfoFetchThread(bookId, siteId, delayedHandler);
        work.start();
        return "";
    }

    /**
     * True only when the path recorded under siteId_bookId in the setting preferences names an
     * existing file; exceptions from the file check are logged and yield false.
     */
    private static boolean isBookCached(String siteId, String bookId) {
        String recordID = "" + siteId + "_" + bookId;
        SharedPreferences setting = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String localBookPath = setting.getString(recordID, "");
        boolean isLocked = false;
        try {
            File book = new File(localBookPath);
            if (book.exists()) {
                isLocked = true;
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return isLocked;
    }

    /**
     * Returns false only when the temp file exists and its parsed result state is 10000; a missing
     * file or any other state means the info has to be downloaded again. cacheBook uses this to
     * reuse an info file left by an earlier call.
     */
    public static boolean isBookInfoInvalid(String tempFileName) {
        File tempFile = new File(tempFileName);

        if (tempFile.exists()) { // 解析BookInfoXml数据
            byte[] bookInfoXml = FileBytesReader.readBytes(tempFile);
            ProtocolData protocol = ProtocolData.getInstance();
            ProtocolData.BookBasicInfo book = protocol.new BookBasicInfo(bookInfoXml);
            if (book.resultState == 10000)
                return false;
        }

        return true;
    }

    public static void cacheBook(boolean forceDownload, String bookAuthor, String bookId, int resType, String buyUrl, int titleType, int user) {
        // Delegates with reload set to true, so the book is flagged as a new online book when its
        // cover is moved into place.
        cacheBook(forceDownload, bookAuthor, bookId, resType, buyUrl, titleType, user, true);
    }

    /**
     * 缓存在线书籍。
     *
     * @param forceDownload 是否重新下载。
     * @param bookId        书籍ID
     * @param resType       资源类型
     * @param reload        是否记录为新的在线书籍。
     */
    public static void cacheBook(boolean forceDownload, String bookAuthor, String bookId, int resType, String buyUrl, int titleType, int user, boolean reload) {
        // Nothing is done for a null or empty bookAuthor or bookId, or a resType of -1. Later
        // steps use bookAuthor as a temp folder name and as the book file name, which is why
        // colons are stripped from it below.
        if (bookAuthor == null || bookAuthor.equals("") || bookId == null || bookId.equals("") || resType == -1)
            return;

        String shelfDir = FileStorage.primaryStorage + FileStorage.getBaseDirName();
        // Unless forceDownload is set, the book is skipped when any book file under the shelf
        // directory already has the same id and resType, as found by hasCachedBook.
        if (!forceDownload
                && hasCachedBook(shelfDir, bookId, new StringBuilder(String.valueOf(resType)).toString()))
            return;

        bookAuthor = bookAuthor.replace(":", "");
        // The request carries resType and resId, and NetWriter.url turns it into the info URL.
        NetWriter reqSite = new NetWriter();
        reqSite.append("resType", resType);
        reqSite.append("resId", bookId);
        String xmlUrl = reqSite.url(40004);

        // TempBookInfo.xml sits in a temp folder named after bookAuthor, the same folder the
        // finally block empties and removes.
        String tempFileName = FileStorage.getWritablePath("/temp/" + bookAuthor + "/TempBookInfo.xml", 0x1400000);
        // A nonzero result code counts as a failed download: the partial file is deleted and one
        // more attempt is made. A second failure deletes the file and returns before the try
        // block, so the finally cleanup does not run on that path.
        if (isBookInfoInvalid(tempFileName)) {
            if (DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(xmlUrl.toString(), tempFileName, true, -1).getResultCode() != 0) {
                File tempFile = new File(tempFileName);
                if (tempFile.exists())
                    tempFile.delete();
                // 重新下载一次
                if (DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(xmlUrl.toString(), tempFileName, true, -1).getResultCode() != 0) {
                    File tempFile2 = new File(tempFileName);
                    if (tempFile2.exists())
                        tempFile2.delete();
                    return;
                }
            }
        }

        // 获取bookName
        String bookName = null;
        String bookVersion = null;
        String iconUrl = null;
        String chapterCount = null;
        String introduction = null;
        String strUpdateTime = null;
        long updatetime = 0;
        // Any exception in here, such as a ParseException from the update time or a
        // NumberFormatException from an existing book's resType, is logged and ends the caching;
        // the finally block still removes the temp folder, also after the early returns inside.
        try {
            // 解析BookInfoXml数据
            byte[] bookInfoXml = FileBytesReader.readBytes(new File(tempFileName));
            ProtocolData protocol = ProtocolData.getInstance();
            ProtocolData.BookBasicInfo book = protocol.new BookBasicInfo(bookInfoXml);
            if (book.resultState == 10000) {
                bookName = book.bookName;
                // The server's book name becomes a folder name below, so a name with path
                // separators, or equal to . or .., stops the caching.
                if (!isPlainFileName(bookName))
                    return;
                bookVersion = book.authorName;
                iconUrl = book.imgUrl;
                introduction = book.introduce;

                strUpdateTime = book.updatetime;
                chapterCount = "" + book.chapterNum;
                if (!TextUtils.isEmpty(strUpdateTime)) {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = ft.parse(strUpdateTime);
                    // The update time is parsed in the device's default time zone and converted to
                    // whole epoch seconds; a malformed string throws and ends the caching through
                    // the outer catch.
                    updatetime = d.getTime() / 1000;
                }

                // 生成BookInfoXml数据
                XmlSerializer xmlSerializer = Xml.newSerializer();
                StringWriter writer = new StringWriter();
                try {
                    xmlSerializer.setOutput(writer);
                    xmlSerializer.startDocument("UTF-8", null);
                    xmlSerializer.startTag("", "data");
                    xmlSerializer.startTag("", "bookname");
                    xmlSerializer.text(bookName);
                    xmlSerializer.endTag("", "bookname");
                    xmlSerializer.startTag("", "author");
                    xmlSerializer.text(bookVersion);
                    xmlSerializer.endTag("", "author");
                    xmlSerializer.startTag("", "bookId");
                    xmlSerializer.text(bookId);
                    xmlSerializer.endTag("", "bookId");

                    xmlSerializer.startTag("", "resType");
                    xmlSerializer.text(String.valueOf(resType));
                    xmlSerializer.endTag("", "resType");

                    xmlSerializer.startTag("", "imgUrl");
                    xmlSerializer.text(iconUrl);
                    xmlSerializer.endTag("", "imgUrl");
                    xmlSerializer.startTag("", "readUrl");

                    // The read URL defaults to buyUrl unchanged.
                    String newReadUrl = buyUrl;

                    // 去掉链接末尾带guid的参数
                    int startIndex = buyUrl.lastIndexOf(",");
                    if (startIndex > -1) {
                        // The end index buyUrl.length() - 1 leaves out the final character, such
                        // as a closing parenthesis, so that character survives the replace.
                        String tempStr = buyUrl.substring(startIndex, buyUrl.length() - 1);
                        if (tempStr.contains("guid:")) {
                            newReadUrl = buyUrl.replace(tempStr, "");

                            xmlSerializer.text(newReadUrl);
                            Logger.e("readUrl: " + buyUrl);
                            Logger.e("newReadUrl: " + newReadUrl);
                        } else {
                            xmlSerializer.text(newReadUrl);
                        }
                    } else {
                        xmlSerializer.text(newReadUrl);
                    }
                    xmlSerializer.endTag("", "readUrl");

                    xmlSerializer.startTag("", "introduction");
                    xmlSerializer.text(introduction);
                    xmlSerializer.endTag("", "introduction");
                    xmlSerializer.startTag("", "updatetime");
                    xmlSerializer.text(strUpdateTime);
                    xmlSerializer.endTag("", "updatetime");
                    xmlSerializer.startTag("", "chapternum");
                    xmlSerializer.text(chapterCount);
                    xmlSerializer.endTag("", "chapternum");
                    xmlSerializer.endTag("", "data");
                    xmlSerializer.endDocument();
                } catch (Exception e) {
                    Logger.debug(e);
                }

                String bookInfo = writer.toString();
                // BookInfo.xml goes into a folder named after the book name, while the downloaded
                // TempBookInfo.xml sits in the folder named after bookAuthor.
                String bookInfoFileName = FileStorage.getWritablePath("/temp/" + bookName + "/BookInfo.xml", 0x1400000);
                File bookInfoFile = new File(bookInfoFileName);
                try {
                    if (!bookInfoFile.exists())
                        bookInfoFile.getParentFile().mkdirs();

                    FileOutputStream fileWriter = new FileOutputStream(bookInfoFile);
                    fileWriter.write(bookInfo.getBytes());
                    fileWriter.flush();
                    fileWriter.close();
                } catch (Exception e) {
                    Logger.e(e);
                }

                // A book file is built only when BookInfo.xml was written; its relative path is /
                // followed by bookAuthor.
                if (bookInfoFile.exists()) {// 生成书籍文件
                    String relativeBookPath = "/" + bookAuthor + "";
                    String localBookPath = FileStorage.findExistingPath(relativeBookPath);
                    String tempImage = FileStorage.resolvePath("/temp/" + bookName + "/cover.jpg");
                    // Existing copies are deleted when forceDownload is set or when the copy found
                    // lies outside the primary storage path, compared case-insensitively; the loop
                    // repeats the lookup because findExistingPath may return another copy after
                    // each deletion.
                    if ((!TextUtils.isEmpty(localBookPath) && !localBookPath.toLowerCase().startsWith(FileStorage.getPrimaryPath().toLowerCase()))
                            || forceDownload) {
                        // 删除已存在的同名书籍文件
                        while (!TextUtils.isEmpty(localBookPath)) {
                            new File(localBookPath).delete();
                            localBookPath = FileStorage.findExistingPath(relativeBookPath);
                        }
                    } else if (!TextUtils.isEmpty(localBookPath)) {// 本地已存在同名书籍
                        // A copy on primary storage is read back. In BookInfo the bookId element
                        // lands in getAuthor and resType in getCoverUrl, so a match on both means
                        // the same book is already cached and nothing more is done.
                        BookInfo localBook = parseBookInfo(localBookPath);
                        if (localBook != null) {
                            if (bookId.equalsIgnoreCase(localBook.getAuthor())
                                    && !TextUtils.isEmpty(localBook.getCoverUrl())
                                    && resType == Integer.parseInt(localBook.getCoverUrl())) {
                                // 两者书籍完全一致，无需继续
                                return;
                            }
                            // 两者书籍不一致，书名后附加序号，直到不与已有文件重名
                            int index = 0;
                            // Otherwise a numbered name is tried: with bookAuthor Foo the loop
                            // checks Foo1, Foo2 and so on, stopping at the first index where
                            // either no book file or no temp cover exists for that name.
                            while (!TextUtils.isEmpty(localBookPath) && !TextUtils.isEmpty(tempImage)) {
                                index++;
                                bookName = "" + bookAuthor + String.valueOf(index);
                                relativeBookPath = "/" + bookName + "";
                                localBookPath = FileStorage.findExistingPath(relativeBookPath);
                                tempImage = FileStorage.findExistingPath("/temp/" + bookName + "/cover.jpg");
                            }
                            // Reassigning bookAuthor makes the finally block clean /temp/<new
                            // name>; the cover below is also placed under the new name, while
                            // BookInfo.xml stays under the original one.
                            bookAuthor = bookName;
                        }
                    }
                    // 先查找缓存图片，否则下载封面
                    String cacheImageFileName = FileStorage.getWritablePath("/temp/" + bookName + "/cover.jpg", 0x1400000);
                    File imageFile = new File(cacheImageFileName);
                    // The network is used only when the cover file is missing or empty and
                    // copyCachedImage finds no cached copy. A failed download deletes the partial
                    // file and retries once, deleting again on a second failure, after which the
                    // book is built without a cover.
                    if ((!imageFile.exists() || imageFile.length() == 0) && !copyCachedImage(bookId, cacheImageFileName)
                            && DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(iconUrl, cacheImageFileName, true, -1).getResultCode() != 0) {
                        imageFile.delete();
                        // 重新下载一次
                        if (DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(iconUrl.toString(), cacheImageFileName, true, -1).getResultCode() != 0) {
                            imageFile.delete();
                        }
                    }
                    // Entries are written to a .tmp sibling first and renamed to the book path
                    // only after the zip stream is closed.
                    String cacheBookFile = FileStorage.getWritablePath(relativeBookPath, 0x1400000);
                    try {
                        String tempBookPath = cacheBookFile + ".tmp";
                        File f = new File(tempBookPath);
                        // 生成下载完成的书籍
                        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(f), bufferSize));
                        // BookInfo.xml is always added, and the cover only when it is still a file
                        // after the download steps.
                        addFileToZip(bookInfoFile, out, "");
                        if (imageFile.isFile())
                            addFileToZip(imageFile, out, "");
                        out.close();
                        f.renameTo(new File(cacheBookFile));
                        // The cover is moved to the new book's cover cache path only when nothing
                        // is there yet; the new-book flag and the shelf entry are set only inside
                        // that branch, so a book whose cover cache already exists is not added to
                        // the shelf here.
                        String coverPath = BookFileUtil.getCoverCachePath(cacheBookFile);
                        File novel = new File(coverPath);
                        if (novel != null && !novel.exists()) {
                            imageFile.renameTo(novel);

                            if (reload) {
                                SharedPreferences setting = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu",
                                        Context.MODE_PRIVATE);
                                // Flags bookId in the new_online_book_statu preferences; commit
                                // writes the change synchronously.
                                setting.edit().putBoolean(bookId, true).commit();
                            }

                            // 加入架上显示
                            if (!BookshelfManager.containsItem(cacheBookFile))
                                BookshelfManager.addItem(cacheBookFile);
                        }
                    } catch (Exception ex) {
                        Logger.e(ex);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.debug(ex);
        } finally {
            // Runs after success, early return or exception inside the try: it deletes each direct
            // child of /temp/<bookAuthor>, then the folder itself.
            String localBookPath = FileStorage.findExistingPath("/temp/" + bookAuthor);
            Logger.debug(localBookPath);
            if (!TextUtils.isEmpty(localBookPath)) {
                File dir = new File(localBookPath);
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir.getAbsolutePath() + "/" + children[i]).delete();
                    }
                }
                dir.delete();
            }
        }
    }

    /**
     * Builds a book file for a WebBook without any info download. resType is fixed at -9, and the
     * read URL is readwebbook(siteId,bookId), which buildReadUrl later returns unchanged. Empty
     * names, empty ids and names that are not plain file names are ignored.
     */
    public static void cacheWebBook(WebBook wb) {
        String bookName = wb.getName();
        String bookId = wb.getId();
        String iconUrl = wb.getThumb();

        if (bookName == null || bookName.equals("") || bookId == null || bookId.equals("") || !isPlainFileName(bookName))
            return;
        // Colons are stripped only for the book file name and the cleanup folder; the temp folder
        // for BookInfo.xml and the cover still uses the raw name.
        String fileName = bookName.replace(":", "");

        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            try {
                xmlSerializer.setOutput(writer);
                xmlSerializer.startDocument("UTF-8", null);
                xmlSerializer.startTag("", "data");
                xmlSerializer.startTag("", "bookname");
                xmlSerializer.text(bookName);
                xmlSerializer.endTag("", "bookname");
                xmlSerializer.startTag("", "author");
                xmlSerializer.text(wb.getAuthor());
                xmlSerializer.endTag("", "author");
                xmlSerializer.startTag("", "bookId");
                xmlSerializer.text(bookId);
                xmlSerializer.endTag("", "bookId");

                xmlSerializer.startTag("", "resType");
                xmlSerializer.text(String.valueOf(-9));
                xmlSerializer.endTag("", "resType");

                xmlSerializer.startTag("", "imgUrl");
                xmlSerializer.text(iconUrl);
                xmlSerializer.endTag("", "imgUrl");
                xmlSerializer.startTag("", "readUrl");
                String readUrl = "readwebbook(" + wb.getSiteid() + "," + bookId + ")";
                xmlSerializer.text(readUrl);
                xmlSerializer.endTag("", "readUrl");
                xmlSerializer.startTag("", "introduction");
                xmlSerializer.text(wb.getIntro());
                xmlSerializer.endTag("", "introduction");

                xmlSerializer.startTag("", "updatetime");
                xmlSerializer.text(wb.getUpdatetime());
                xmlSerializer.endTag("", "updatetime");

                int chaptercount = wb.getChaptercount();

                xmlSerializer.startTag("", "chapternum");
                xmlSerializer.text(new StringBuilder(String.valueOf(chaptercount)).toString());
                xmlSerializer.endTag("", "chapternum");

                xmlSerializer.endTag("", "data");
                xmlSerializer.endDocument();
            } catch (Exception e) {
                Logger.debug(e);
            }
            String bookInfo = writer.toString();
            String bookInfoFileName = FileStorage.getWritablePath("/temp/" + bookName + "/BookInfo.xml", 0x1400000);
            File bookInfoFile = new File(bookInfoFileName);
            try {
                if (!bookInfoFile.exists())
                    bookInfoFile.getParentFile().mkdirs();

                FileOutputStream fileWriter = new FileOutputStream(bookInfoFile);
                fileWriter.write(bookInfo.getBytes());
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                Logger.e(e);
            }

            if (bookInfoFile.exists()) {// 生成书籍文件
                String relativeBookPath = "" + fileName + "";
                String localBookPath = FileStorage.findExistingPath(relativeBookPath);
                String tempImage = FileStorage.resolvePath("/temp/" + bookName + "/cover.jpg");
                // Any existing book file with this name is deleted first, repeating the lookup
                // until none is found, so the web book is rebuilt rather than reused.
                while (!TextUtils.isEmpty(localBookPath)) {
                    new File(localBookPath).delete();
                    localBookPath = FileStorage.findExistingPath(relativeBookPath);
                }
                String cacheImageFileName = FileStorage.getWritablePath("/temp/" + bookName + "/cover.jpg", 0x1400000);
                File imageFile = new File(cacheImageFileName);
                // Same cover order as cacheBook: reuse a non-empty temp cover, then the image
                // cache, then up to two downloads.
                if (!imageFile.exists() || imageFile.length() == 0) {
                    // 先查找缓存图片
                    if (!copyCachedImage(bookId, cacheImageFileName)) {
                        // 下载封面
                        if (DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(iconUrl, cacheImageFileName, true, -1).getResultCode() != 0) {
                            imageFile.delete();
                            // 重新下载一次
                            if (DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(iconUrl.toString(), cacheImageFileName, true, -1).getResultCode() != 0) {
                                // 下载失败
                                imageFile.delete();
                            }
                        }
                    }
                }
                String relativeCacheBookPath = "" + fileName + "";
                String cacheBookFile = FileStorage.getWritablePath(relativeCacheBookPath, 0x1400000);
                try {
                    String tempBookPath = cacheBookFile + ".tmp";
                    File f = new File(tempBookPath);
                    // 生成下载完成的书籍
                    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(f), bufferSize));
                    if (bookInfoFile.isFile())
                        addFileToZip(bookInfoFile, out, "");
                    if (imageFile.isFile())
                        addFileToZip(imageFile, out, "");
                    out.close();
                    f.renameTo(new File(cacheBookFile));

                    SharedPreferences setting = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
                    // These two entries, keyed siteid_bookId and siteid_bookId_bookName, are what
                    // isBookCached and getCachedBookName look up; each putString is committed on
                    // its own edit.
                    setting.edit().putString("" + wb.getSiteid() + "_" + bookId, cacheBookFile).commit();
                    setting.edit().putString("" + wb.getSiteid() + "_" + bookId + "_bookName", bookName).commit();

                    // 插入数据库记录
                    boolean isInsert = BookDatabase.getInstance().insertWebBookRecord(cacheBookFile, wb.getSiteid(), bookId, bookName);
                    if (!isInsert) {
                        Log.e("", "insertWebBookRecord error");
                    }

                    String coverPath = BookFileUtil.getCoverCachePath(cacheBookFile);
                    File novel = new File(coverPath);
                    // As in cacheBook, the shelf entry is added only when the cover cache path did
                    // not exist yet.
                    if (novel != null && !novel.exists()) {
                        imageFile.renameTo(novel);
                        // 加入架上显示
                        if (!BookshelfManager.containsItem(cacheBookFile))
                            BookshelfManager.addItem(cacheBookFile);
                    }

                } catch (Exception ex) {
                    Logger.e(ex);
                }
            }
        } catch (Exception ex) {
            Logger.debug(ex);
        } finally {
            String localBookPath = FileStorage.findExistingPath("/temp/" + fileName);
            Logger.debug(localBookPath);
            if (!TextUtils.isEmpty(localBookPath)) {
                File dir = new File(localBookPath);
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(dir.getAbsolutePath() + "/" + children[i]).delete();
                    }
                }
                dir.delete();
            }
        }
    }

    /**
     * Accepts a name only if it is non-empty, contains no forward or back slash, is not . or ..,
     * and File.getName returns it unchanged. For example, a/b fails because getName gives b.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && name.equals(new File(name).getName())
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Walks dir depth first and returns true at the first book file whose parsed getAuthor (the
     * bookId element) equals aID and whose getCoverUrl (the resType element) equals aType. Files
     * that fail to parse are skipped, a directory that cannot be listed counts as having no match,
     * and any exception makes the whole search return false.
     */
    private static boolean hasCachedBook(String dir, String aID, String aType) {
        try {
            File file = new File(dir);
            File[] fList = file.listFiles();
            if (fList != null && fList.length > 0) {
                for (File f : fList) {
                    if (f.isDirectory()) {
                        boolean exist = hasCachedBook(f.getAbsolutePath(), aID, aType);
                        if (exist)
                            return true;
                    } else {
                        String file_name = f.getName();
                        if (isBookFile(file_name)) {
                            BookInfo book = parseBookInfo(f.getAbsolutePath());
                            if (book == null)
                                continue;
                            String bookName = book.getAuthor();
                            String bookType = book.getCoverUrl();
                            if (aID.equals(bookName) && aType.equals(bookType)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            Logger.e(ex);
            return false;
        }
    }

    /**
     * Directories recurse, passing their own entry name as the prefix for their children; each
     * file is streamed in bufferSize chunks into one entry.
     */
    private static void addFileToZip(File file, ZipOutputStream out, String path) throws FileNotFoundException, IOException {
        String zipPath = path + (path.trim().length() == 0 ? "" : File.separator) + file.getName();
        // The entry name is encoded to ISO-8859-1 bytes, and those bytes are then decoded as
        // UTF-8.
        zipPath = new String(zipPath.getBytes("8859_1"), "UTF-8");
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File nextFile : files) {
                addFileToZip(nextFile, out, zipPath);
            }
        } else {
            byte[] data = new byte[bufferSize];
            int count;
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), bufferSize);
            ZipEntry ze = new ZipEntry(zipPath);
            out.putNextEntry(ze);
            while ((count = bis.read(data)) != -1) {
                out.write(data, 0, count);
            }
            bis.close();
            out.flush();
            out.closeEntry();
        }
    }

    /**
     * Returns null for an empty path, a failed extraction or a document without a root element.
     * Exceptions are printed and whatever BookInfo was built so far is returned, so a bad
     * updatetime yields an object with the earlier fields set but no status.
     */
    public static BookInfo parseBookInfo(String bookPath) {
        if (StringUtil.isEmpty(bookPath))
            return null;
        // Every call extracts into the same /temp/BookInfo.xml, overwriting the previous one.
        String tempInfoFileName = FileStorage.getWritablePath("/temp/BookInfo.xml", 0x1400000);
        File tempInfoFile = new File(tempInfoFileName);
        if (!tempInfoFile.exists())
            tempInfoFile.getParentFile().mkdirs();
        BookInfo bookInfo = null;
        try {
            if (ZipJNIInterface.UnZip(bookPath, "BookInfo.xml", tempInfoFileName, "")) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(tempInfoFile);
                if (doc == null)
                    return null;
                Element data = doc.getDocumentElement();// 获取根节点
                if (data == null)
                    return null;
                bookInfo = new BookInfo();
                // Fields are stored crosswise: bookname goes to bookId, author to title, bookId to
                // author, resType to coverUrl, imgUrl to introduction, the rebuilt readUrl to
                // category and introduction to lastChapter. hasCachedBook, cacheBook and
                // toShelfItem read them back through these same getters.
                bookInfo.setBookId(XmlHelper.getChildText(data, "bookname"));
                bookInfo.setTitle(XmlHelper.getChildText(data, "author"));
                bookInfo.setAuthor(XmlHelper.getChildText(data, "bookId"));
                bookInfo.setCoverUrl(XmlHelper.getChildText(data, "resType"));
                bookInfo.setIntroduction(XmlHelper.getChildText(data, "imgUrl"));
                bookInfo.setCategory(buildReadUrl(XmlHelper.getChildText(data, "readUrl")));
                bookInfo.setLastChapter(XmlHelper.getChildText(data, "introduction"));
                String strUpdateTime = XmlHelper.getChildText(data, "updatetime");
                if (!TextUtils.isEmpty(strUpdateTime)) {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = ft.parse(strUpdateTime);
                    if (d != null) {
                        // Stored as epoch seconds, matching the conversion in cacheBook.
                        long version = d.getTime() / 1000;
                        bookInfo.setUpdateTime(version);
                    }
                }
                // The chapter count ends up in status.
                int value = NumberParser.parseInt(XmlHelper.getChildText(data, "chapternum"));
                bookInfo.setStatus(value);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return bookInfo;
    }

    public static String buildReadUrl(String orgUrl) {
        String grade = null;
        if (orgUrl.startsWith("readwebbook"))
            grade = orgUrl;
        else {
            int startinfo = orgUrl.indexOf('(');
            // startinfo > 0 rejects both a missing ( and a ( at index 0, and a ) that is missing
            // or comes before the ( is rejected too; in these cases null is returned.
            if (startinfo > 0) {
                int endinfo = orgUrl.lastIndexOf(')');
                if (endinfo > startinfo) {
                    String site = orgUrl.substring(0, startinfo);
                    String info = orgUrl.substring(startinfo + 1, endinfo);
                    // When info has no ?, indexOf gives -1, so ver is the whole of info.
                    String ver = info.substring(info.indexOf("?") + 1, info.length());
                    String base = NetWriter.GeDefaultUrl().contains("?") ? NetWriter.GeDefaultUrl()
                            : NetWriter.GeDefaultUrl() + "?";
                    StringBuffer buffer = new StringBuffer(site);
                    buffer.append("(");
                    // 设置base url
                    buffer.append(base);
                    buffer.append(ver);
                    buffer.append(")");
                    grade = buffer.toString();
                }
            }

        }
        return grade;
    }

    /**
     * Returns null for an empty or missing path or an unparseable book. The record receives the
     * bookId element, the book name, the resType parsed by NumberParser.parseInt with 5 as the
     * second argument, today's midnight in seconds, the rebuilt read URL and the chapter count.
     */
    public static ReaderOptions toShelfItem(String bookPath) {
        if (TextUtils.isEmpty(bookPath) || !new File(bookPath).exists())
            return null;
        BookInfo bookInfo = parseBookInfo(bookPath);
        if (bookInfo == null)
            return null;
        ReaderOptions record = new ReaderOptions(null, bookInfo.getAuthor(), bookInfo.getBookId(),
                NumberParser.parseInt(bookInfo.getCoverUrl(), 5), getTodayStartSeconds(), bookInfo.getCategory(),
                false, bookInfo.getStatus(), 0, "");
        return record;
    }

    /**
     * Maps a shelf item into the same crosswise BookInfo slots that parseBookInfo fills: name into
     * bookId, author into title, title into author, pages as text into coverUrl, and so on.
     * Returns null when the item's path is empty or the file is missing.
     */
    public static BookInfo fromShelfRecord(BookshelfItem item) {
        if (TextUtils.isEmpty(item.path) || !new File(item.path).exists())
            return null;
        BookInfo bookinfo = new BookInfo();
        bookinfo.setBookId(item.name);
        bookinfo.setTitle(item.author);
        bookinfo.setAuthor(item.title);
        bookinfo.setCoverUrl(String.valueOf(item.pages));
        bookinfo.setIntroduction(item.publisher);
        bookinfo.setCategory(item.description);
        bookinfo.setLastChapter(item.category);
        bookinfo.setStatus((int) item.size);
        bookinfo.setUpdateTime(item.flags);
        return bookinfo;
    }

    /**
     * Reads the stream to its end in 1024-byte steps and closes it before returning the collected
     * bytes.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        inStream.close();
        return outSteam.toByteArray();
    }

    /**
     * Returns local midnight of today, in the default time zone, as epoch seconds.
     */
    public static long getTodayStartSeconds() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis() / 1000;
    }

    /**
     * 书籍ID与封面图片URL的映射
     */
    private static HashMap<String, String> imageNameMap = new HashMap<String, String>();

    /**
     * 关联书籍ID和图片
     *
     * @param bookId 书籍ID
     * @param imgUrl 图片URL
     */
    public static void putImageName(String bookId, String imgUrl) {
        // Ignores empty ids or URLs; a later call for the same id replaces the earlier URL.
        // copyCachedImage reads this map.
        if (imageNameMap == null || TextUtils.isEmpty(bookId) || TextUtils.isEmpty(imgUrl))
            return;
        imageNameMap.put(bookId, imgUrl);
    }

    /**
     * 转移之前的缓存图片
     *
     * @param bookId      书籍ID
     * @param coverPath   封面存储路径
     * @return true:封面图片存在;false:不存在
     */
    private static boolean copyCachedImage(String bookId, String coverPath) {
        // Looks up the image URL recorded for bookId, finds the cached image under Images/ named
        // by the Md5Digest of that URL, and copies it to coverPath. Returns false when no URL is
        // known or the cached file is missing or empty; once the copy is started, true is returned
        // without checking its outcome.
        if (TextUtils.isEmpty(bookId) || imageNameMap == null || !imageNameMap.containsKey(bookId))
            return false;
        String cachedFile = FileStorage.resolvePath(String.format("Images/%1$s", new Md5Digest().digest(imageNameMap.get(bookId))));
        File imageFile = new File(cachedFile);
        if (!imageFile.exists() || imageFile.length() <= 0)
            return false;
        FileBytesReader.copyFile(cachedFile, coverPath);
        return true;
    }

}
