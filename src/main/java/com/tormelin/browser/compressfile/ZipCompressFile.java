/*
 * Wraps one zip archive, opened with GBK decoding of entry names, and offers ways to list its
 * entries and extract them to files. The constructor opens the archive into the zipFile field,
 * which every instance method then reads. If opening fails the field stays null; isOpen reports
 * that, and the other instance methods except getResourceNames then throw or return null.
 * Extraction targets are either paths resolved under "/temp" by FileStorage, paths the caller
 * passes in, or a destination directory checked with isWithinDir. The static helpers work from a
 * path alone: extractEntries and extractFirstEntryTo copy leading entries beside the archive and
 * delete it, and createIntent picks a screen by entry count.
 */
package com.tormelin.browser.compressfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.progress.ExtractProgress;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.storage.StorageFile;
import com.tormelin.common.ResultMessage;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.filter.MessageFilter;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the inherited path field both to open the archive and, in the extractFirst variants, to
 * delete the archive file once its content is copied out.
 */
public class ZipCompressFile extends CompressArchive {
    /**
     * Handle shared by all instance methods; stays null when the constructor could not open the
     * archive.
     */
    private ZipFile zipFile = null;

    public ZipCompressFile(String path) {
        super(path);
        try {
            Logger.debug("ZIPCompressFile Create zip file ");
            // Entry names are decoded as GBK, so every name comparison in the instance methods
            // matches against names decoded this way.
            zipFile = new ZipFile(new File(this.path), Charset.forName("gbk"));
        } catch (Exception e) {
            // The failure is logged, not thrown, so a caller learns of it only through isOpen.
            Logger.e(e);
            Logger.debug("Zip Compress file is : " + this.path);
        }
    }

    public boolean isOpen() {
        return zipFile != null;
    }

    /*
     * 获取压缩文件的cache目录
     */
    public static String getCachePath(String zipName) {

        // Null or empty input returns this empty string rather than null.
        String cachePath = "";
        if (TextUtils.isEmpty(zipName)) {
            Logger.debug("input path is empty!");
        } else {
            // No separator is inserted between "/temp/zip_cache" and the cache name, so the result
            // of toCacheName is appended directly before the whole path is resolved.
            cachePath = "/temp/zip_cache"
                    + FileStorage.toCacheName(zipName);
            cachePath = FileStorage.resolvePath(cachePath);
        }
        return cachePath;
    }

    /**
     * @param zipPath
     *            压缩文件路径
     * @param fileName
     *            entry文件名
     */
    public static String getCacheFile(String zipPath, String fileName) {
        // For an empty zipPath, getCachePath returns "", so the path below becomes "/" + fileName
        // before it is resolved.
        String path = getCachePath(zipPath);
        path += "/" + fileName;
        return FileStorage.resolvePath(path);
    }

    /*
     * 将压缩文件中指定名称的条目解压到临时目录
     */
    @Override
    public synchronized String extractEntry(String fileNameInZip,
                                            boolean covered) {
        String savePath = null;
        try {
            ZipEntry entry = null;
            // Linear scan: the loop stops on an exact, case-sensitive match; if there is no match,
            // entry ends up holding the last entry.
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                String name = entry.getName();
                if (name != null && name.equals(fileNameInZip)) {
                    break;
                }
            }
            // This second check is needed because, in an archive ["a.txt","b.txt"], a request for
            // "c.txt" leaves entry at b.txt; entry is null only for an empty archive.
            if (entry == null || !fileNameInZip.equals(entry.getName()))
                return null;
            // Refuses names that resolve outside the resolved "/temp" directory, for example
            // "../x.txt".
            if (!isWithinDir(FileStorage.resolvePath("/temp"), fileNameInZip))
                return null;

            InputStream is = zipFile.getInputStream(entry);
            // FileStorage chooses the writable location for "/temp/" + name, with is.available()
            // passed as the size argument.
            savePath = FileStorage.getWritablePath("/temp/" + fileNameInZip
                    , is.available());
            File fileSave = new File(savePath);
            // Parent directories are created only for a new file; an existing file is returned
            // untouched when covered is false and overwritten when it is true.
            if (!fileSave.exists())
                fileSave.getParentFile().mkdirs();
            else if (!covered) // 该文件存在，而且不覆盖
                return savePath;

            // Copies in 1 KB chunks straight from the entry stream to the output file.
            FileOutputStream out = new FileOutputStream(savePath);
            byte[] buf1 = new byte[1024];
            int len;
            while ((len = is.read(buf1)) != -1)
                out.write(buf1, 0, len);
        } catch (Exception e) {
            Logger.e(e);
            // Any exception, including one from a null zipFile, makes the result null.
            return null;
        }
        return savePath;
    }

    /**
     * 获取zip文件内资源文件名
     *
     * @return ArrayList<String>
     */
    @Override
    public ArrayList<String> getResourceNames() {
        // Collects names whose ending appears in any of the five resource arrays (image, text,
        // HTML, TTF, SO), keeping archive order.
        ArrayList<String> zipResourceList = new ArrayList<String>();
        try {
            ZipEntry entry = null;
            Enumeration<? extends ZipEntry> entries = null;
            // An unopened archive gives an empty list here, whereas the other listing methods give
            // null.
            if (zipFile != null) {
                entries = zipFile.entries();
            } else {
                return zipResourceList;
            }
            while (entries.hasMoreElements()) {
                entry = entries
                        .nextElement();
                String name = entry.getName();
                if (AppHelper.isSupportedFormat(name, R.array.fileEndingImage)
                        || AppHelper.isSupportedFormat(name, R.array.fileEndingText)
                        || AppHelper.isSupportedFormat(name, R.array.fileEndingHTML)
                        || AppHelper.isSupportedFormat(name, R.array.fileEndingTTF)
                        || AppHelper.isSupportedFormat(name, R.array.fileEndingSO))
                    zipResourceList.add(name);
            }
        } catch (Exception e) {
            Logger.e(e);
            // Null marks an error, while an empty list means no match or no open archive.
            zipResourceList = null;
        }
        return zipResourceList;
    }

    /**
     * 获取zip文件内图片文件名
     *
     * @return ArrayList<String>
     */
    @Override
    public ArrayList<String> getImageNames() {
        // Same scan as getResourceNames, but it keeps only image endings; an unopened archive ends
        // in the catch and returns null.
        ArrayList<String> zipImageList = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> entries = zipFile
                    .entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries
                        .nextElement();
                String name = entry.getName();
                if (AppHelper.isSupportedFormat(name, R.array.fileEndingImage)) {
                    zipImageList.add(name);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            zipImageList = null;
        }
        return zipImageList;
    }

    /**
     * 获取zip文件内所有条目名
     *
     * @return ArrayList<String>
     */
    @Override
    public ArrayList<String> getEntryNames() {
        // Includes every entry, directories too, in archive order.
        ArrayList<String> zipEntryList = new ArrayList<String>();
        try {
            Enumeration<? extends ZipEntry> entries = zipFile
                    .entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries
                        .nextElement();
                String name = entry.getName();
                zipEntryList.add(name);
            }
        } catch (Exception e) {
            Logger.e(e);
            zipEntryList = null;
        }
        return zipEntryList;
    }

    /**
     * 因为每本小说里面只压缩了一个文件，所以本函数处理zip文件中的第一项
     * <p/>
     * 返回 savepath 表示提取成功 null: 表示不成功
     */
    public String extractFirst(String savePath) {
        // Both streams are declared outside the try so that the finally block can close them on
        // success and on failure.
        InputStream is = null;
        FileOutputStream out = null;
        try {
            Enumeration<? extends ZipEntry> entries = zipFile
                    .entries();
            // Takes the first entry in enumeration order; an empty archive makes nextElement
            // throw, which returns null.
            ZipEntry entry = entries
                    .nextElement();

            is = zipFile.getInputStream(entry);

            File d = new File(savePath);
            // Parent directories are made only when the target file does not yet exist.
            if (!d.exists())
                d.getParentFile().mkdirs();

            out = new FileOutputStream(savePath);
            byte[] buf1 = new byte[1024];
            int len;
            while ((len = is.read(buf1)) != -1) {
                out.write(buf1, 0, len);
            }
            // 删除压缩文件
            File zipFile = new File(path);
            // This local File shadows the zipFile field; the archive file itself is deleted only
            // after the copy loop finished without throwing.
            if (zipFile.exists())
                zipFile.delete();
            // Returning from inside the try still runs the finally block, which closes both
            // streams.
            return savePath;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        } finally {
            // The output is closed before the input; an IOException during close is only printed
            // and does not change the returned value.
            try {
                if (out != null)
                    out.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 因为每本小说里面只压缩了一个文件，所以本函数处理zip文件中的第一项
     * <p/>
     * 返回 savepath 表示提取成功 null: 表示不成功
     */
    public String extractFirstWithProgress(String savePath, boolean bProgress) {
        // Same extraction as extractFirst, with optional progress reporting; the output stream is
        // opened inside the try.
        InputStream is = null;
        try {
            Enumeration<? extends ZipEntry> entries = zipFile
                    .entries();
            ZipEntry entry = entries
                    .nextElement();

            is = zipFile.getInputStream(entry);

            File d = new File(savePath);
            if (!d.exists()) {
                d.getParentFile().mkdirs();
            }
            if (bProgress) {
                // Progress starts for this target before the output file is opened.
                ExtractProgress.start(savePath);
            }
            FileOutputStream out = new FileOutputStream(savePath);
            byte[] buf1 = new byte[1024];
            int len;
            int count = 0;
            while ((len = is.read(buf1)) != -1) {
                if (bProgress) {
                    // Each call gets the entry's declared size, the chunk and its length, and the
                    // bytes written before this chunk; if every read fills the buffer, a 2500-byte
                    // entry gives calls at count 0, 1024 and 2048 with lengths 1024, 1024 and 452.
                    ExtractProgress.update(entry.getSize(), buf1, 0, len, count);
                }
                count += len;
                out.write(buf1, 0, len);
            }
            // 删除压缩文件
            File zipFile = new File(path);
            if (zipFile.exists())
                zipFile.delete();
        } catch (Exception e) {
            Logger.e(e);
            // Resetting savePath makes the single return report failure.
            savePath = null;
        }
        return savePath;
    }

    /**
     * 从压缩文件中提取前 times 个 压缩文件信息，并设置压缩文件的缓存文件。
     *
     * @param zipPath 压缩文件路径
     * @param times:  提取前 times 个文件。 e.g.提取前4个。
     * @return result: 返回提取文件的保存路径
     */

    public static String[] extractEntries(String zipPath, int times) {
        // Static, so it opens its own ZipFile from zipPath instead of using the field.
        String[] result = null;
        int count = 0;
        try {
            ZipFile zipFile = new ZipFile(new File(zipPath), Charset.forName("gbk"));
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // 取回压缩包中的文件数目。
            int n = zipFile.size();
            if (n > times)
                n = times;
            if (n > 0) {
                result = new String[n];
                ZipEntry entry = null;
                while (count < n) {
                    entry = entries.nextElement();
                    // The suffix starts at the first '.', so "book.part1.txt" gives ".part1.txt";
                    // a name with no '.' makes substring throw, and the method returns null.
                    String fileSuffix = entry.getName()
                            .substring(entry.getName().indexOf('.'));

                    // Every ".zip" in the archive path is replaced, so "/d/book.zip" with entry
                    // "a.txt" gives "/d/book.txt".
                    String savePath = zipPath.replace(".zip", fileSuffix); // 保存文件路径
                    // If an earlier entry already took that path, "_" + count is inserted; a
                    // second ".txt" entry at count 1 becomes "/d/book_1.txt".
                    if (Arrays.asList(result).contains(savePath)) // 同后缀的前一条目已占用此路径
                        savePath = zipPath.replace(".zip", "_" + count + fileSuffix);

                    // Progress is restarted for each entry, and count1 counts bytes for that entry
                    // alone.
                    ExtractProgress.start(savePath);
                    InputStream is = zipFile.getInputStream(entry);
                    FileOutputStream out = new FileOutputStream(savePath);
                    byte[] buf1 = new byte[1024];
                    int len;
                    int count1 = 0;
                    while ((len = is.read(buf1)) != -1) {
                        ExtractProgress.update(entry.getSize(), buf1, 0, len,
                                count1);
                        count1 += len;
                        out.write(buf1, 0, len);
                    }
                    result[count] = savePath;
                    count++;
                }
                // 删除压缩文件
                File zipDel = new File(zipPath);
                // The archive is deleted only after all n entries were copied.
                if (zipDel.exists())
                    zipDel.delete();
            }
        } catch (Exception e) {
            Logger.e(e);
            // On failure the result is null even if some files were already written.
            result = null;
        }
        return result;
    }

    /**
     * 解压第 index1 个条目（从0开始计数）到临时目录。
     *
     * @param index1        条目序号，0 表示第一个
     */
    public String extractEntryAt(String fileNameInZip, int index1) {
        // Chooses the entry by position, but names the output file after the fileNameInZip
        // argument.
        ZipEntry entry = null;
        String savePath = null;
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            int count = 0;
            // Advances until count reaches index1; once the entries run out, entry keeps the last
            // one, so with 3 entries index 5 extracts the third, and a negative index leaves entry
            // null and returns null.
            while (count <= index1) {
                if (entries.hasMoreElements()) {
                    entry = entries
                            .nextElement();
                }
                if (count == index1) {
                    break;
                }
                count++;
            }
            InputStream is = zipFile.getInputStream(entry);
            // The entry's content is written under fileNameInZip, not under the entry's own name.
            StorageFile df = FileStorage
                    .getWritableFile("/temp/" + fileNameInZip, is.available());
            // When storage is not available savePath stays null, and new File(null) then throws,
            // so the method returns null.
            if (df.isAvailable())
                savePath = df.getPath();

            File fileSave = new File(savePath);
            if (!fileSave.getParentFile().exists())
                fileSave.getParentFile().mkdirs();

            FileOutputStream out = new FileOutputStream(savePath);
            byte[] buf1 = new byte[1024];
            int len;
            while ((len = is.read(buf1)) != -1)
                out.write(buf1, 0, len);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
        return savePath;
    }

    /**
     * 按过滤条件过滤Zip文件中的条目 过滤器类 MessageFilter
     */
    public ArrayList<ZipEntry> filterEntries(
            MessageFilter msgFilter) throws IOException {
        // Returns the matching entries in archive order; msgFilter must be non-null here, unlike
        // in extractFiltered.
        Enumeration<? extends ZipEntry> entries = zipFile
                .entries();
        ArrayList<ZipEntry> entryList = new ArrayList<ZipEntry>();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (msgFilter.matches(entry))
                entryList.add(entry);
        }
        return entryList;

    }

    /**
     * 获取所有zip条目
     */
    public ArrayList<ZipEntry> getEntries() throws IOException {
        // Every entry, directory entries included, in archive order.
        Enumeration<? extends ZipEntry> entries = zipFile
                .entries();
        ArrayList<ZipEntry> entryList = new ArrayList<ZipEntry>();
        while (entries.hasMoreElements())
            entryList.add(entries
                    .nextElement());
        return entryList;
    }

    public String[] listNames() throws IOException {
        return null;
    }

    /**
     * 根据条目名称提取条目为文件
     *
     * @param entryName 条目名称
     * @param savePath  保存的路径 例如：/demo/puml/1.txt
     * @return boolean extract success is true;else is false.
     */
    public boolean extractByName(String entryName, String savePath)
            throws IOException {
        // Matches case-insensitively by lowercasing both names, and the first match in archive
        // order wins.
        InputStream is = null;
        Enumeration<? extends ZipEntry> entries = zipFile
                .entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries
                    .nextElement();
            if (entry.getName().toLowerCase()
                    .equals(entryName.toLowerCase())) {
                is = zipFile.getInputStream(entry);
                break;
            }
        }
        // No match returns false without creating any directory or file.
        if (is == null)
            return false;

        // savePath must contain '/': "/demo/puml/1.txt" gives "/demo/puml", while a path with no
        // '/' makes substring throw.
        String path = savePath.substring(0, savePath.lastIndexOf('/'));
        File p = new File(path);
        p.mkdirs();
        // copyStream closes both streams when the copy completes.
        copyStream(
                is,
                new FileOutputStream(savePath));
        return true;
    }

    public void extractByNameToTemp(String entryName, String savePath)
            throws IOException {
        // Same lookup as extractByName, but the target is "/temp/" + savePath resolved by
        // FileStorage, and it returns nothing.
        InputStream is = null;
        Enumeration<? extends ZipEntry> entries = zipFile
                .entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getName().toLowerCase()
                    .equals(entryName.toLowerCase())) {
                is = zipFile.getInputStream(entry);
                break;
            }
        }

        // Does nothing if no entry matched or the storage location is unavailable.
        if (is != null) {
            StorageFile df = FileStorage
                    .getWritableFile("/temp/" + savePath, is.available());
            if (df.isAvailable()) {
                // The parameter is replaced by the resolved full path so that the directory split
                // below works on it.
                savePath = df.getPath();
                String path = savePath.substring(0,
                        savePath.lastIndexOf('/'));

                File p = new File(path);
                p.mkdirs();

                copyStream(is, new FileOutputStream(savePath));
            }
        }
    }

    /**
     * 根据索引提取条目为文件
     */
    public void extractAt(String entryName, String savePath, int index)
            throws IOException {
        // Picks the entry by position, using the same stepping as extractEntryAt; an index past
        // the end selects the last entry.
        InputStream is = null;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        ZipEntry entry = null;
        for (int count = 0; count <= index; count++) {
            if (entries.hasMoreElements()) {
                entry = entries
                        .nextElement();
            }
            if (count == index) {
                is = zipFile.getInputStream(entry);
                break;
            }
        }

        // A negative index never opens a stream, so nothing is written.
        if (is != null) {
            String path = savePath.substring(0, savePath.lastIndexOf('/'));
            File p = new File(path);
            p.mkdirs();
            copyStream(is, new FileOutputStream(savePath));
        }
    }

    /**
     * Position-based selection as in extractAt, with the target resolved under "/temp" as in
     * extractByNameToTemp.
     */
    public void extractAtToTemp(String entryName, String savePath, int index)
            throws IOException {
        InputStream is = null;
        Enumeration<? extends ZipEntry> entries = zipFile
                .entries();
        ZipEntry entry = null;
        for (int count = 0; count <= index; count++) {
            if (entries.hasMoreElements()) {
                entry = entries
                        .nextElement();
            }
            if (count == index) {
                is = zipFile.getInputStream(entry);
                break;
            }
        }

        if (is != null) {
            StorageFile df = FileStorage
                    .getWritableFile("/temp/" + savePath, is.available());
            if (df.isAvailable()) {
                savePath = df.getPath();
                String path = savePath
                        .substring(0, savePath.lastIndexOf('/'));

                File p = new File(path);
                p.mkdirs();
                copyStream(is, new FileOutputStream(savePath));
            }
        }
    }

    /**
     * 解压缩全部zip文件至指定的目标目录下
     *
     * @param destDir 存放目录
     */
    public void extractAll(String destDir) throws IOException {
        // Extracts without applying the entries' stored times.
        extractAll(destDir, false);
    }

    /**
     * 解压缩全部zip文件至指定的目标目录下
     *
     * @param destDir 存放目录
     */
    public void extractAll(String destDir, boolean keepTimes)
            throws IOException {
        // An empty or null destDir returns without extracting anything.
        if (TextUtils.isEmpty(destDir))
            return;

        Enumeration<? extends ZipEntry> entries = zipFile
                .entries();
        while (entries.hasMoreElements()) {
            ZipEntry
                    entry = entries
                    .nextElement();
            String name = entry.getName();
            // Entries whose names resolve outside destDir are skipped, and the rest still extract.
            if (!isWithinDir(destDir, name))
                continue;
            String tempPath = destDir + File.separator + name;
            // FileStorage turns destDir + name into the final path, using the entry size as the
            // size argument.
            StorageFile df = FileStorage
                    .getWritableFile(tempPath, entry.getSize());
            String savePath = df.getPath(); // 保存文件的全路径
            File destFile = new File(savePath);
            if (keepTimes)
                destFile.setLastModified(entry.getTime());
            // Directory entries become directories; file entries get their parent directories
            // created and are then copied.
            if (entry.isDirectory()) {
                destFile.mkdirs();
            } else {

                if (!destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }
                copyStream(
                        zipFile.getInputStream(entry),
                        new FileOutputStream(destFile));
            }
        }
    }

    /**
     * 按过滤条件解压zip文件 过滤器类 MessageFilter
     */
    public void extractFiltered(MessageFilter filter, String destDir)
            throws IOException {
        // An empty or null destDir returns without extracting anything.
        if (TextUtils.isEmpty(destDir))
            return;

        Enumeration<? extends ZipEntry> entries = zipFile
                .entries();
        while (entries.hasMoreElements()) {
            ZipEntry
                    zipentry = entries
                    .nextElement();
            // A null filter extracts every entry; otherwise only entries the filter matches are
            // extracted.
            if ((filter != null && filter.matches(zipentry)) || filter == null) {
                String name = zipentry.getName();
                if (!isWithinDir(destDir, name))
                    continue;
                // Writes directly under destDir without going through FileStorage, unlike
                // extractAll.
                String pathStr = destDir + File.separator + name;
                File ff = new File(pathStr);
                if (zipentry.isDirectory()) {
                    ff.mkdirs();
                } else {
                    if (!ff.getParentFile().exists())
                        ff.getParentFile().mkdirs();
                    copyStream(
                            zipFile.getInputStream(zipentry),
                            new FileOutputStream(destDir + "/" + name));
                }
            }
        }

    }

    /**
     * 判断条目名称解析后是否仍位于目标目录之内
     */
    private static boolean isWithinDir(String baseDir, String name)
            throws IOException {
        // Canonical paths remove "." and ".." parts, so a base of /data/temp with the name "../x"
        // becomes /data/x and fails the prefix test.
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops "/data/tempX/a" from passing as inside "/data/temp".
        if (!basePath.endsWith(File.separator))
            basePath += File.separator;
        // A name that resolves to the base itself, such as "." or "", is accepted.
        return target.equals(base) || target.getPath().startsWith(basePath);
    }

    /**
     * 将输入流写入文件，并关闭两个流
     */
    private void copyStream(InputStream is, FileOutputStream out)
            throws IOException {
        // Copies in 512-byte chunks, then closes the output before the input.
        byte[] buff = new byte[512];
        int size = 0;
        while ((size = is.read(buff)) != -1) {
            out.write(buff, 0, size);
        }
        out.close();
        is.close();
    }

    /**
     * 取得该格式压缩文件对应的Intent
     */
    public static Intent createIntent(Context context, String path,
                                      Bundle bundle, int type) throws IOException {
        // Opened with the default charset of ZipFile(String), not GBK; the loop only counts
        // entries and keeps the last.
        ZipFile zip = new ZipFile(path);
        Enumeration<? extends ZipEntry> en = zip.entries();
        ZipEntry entry = null;
        int count = 0;
        while (en.hasMoreElements()) {
            count++;
            entry = en
                    .nextElement();
        }
        Intent i = null;
        // An empty archive returns a null Intent.
        if (count > 0) {
            // One entry opens TextViewerActivity with "absolutePath"; more open FileBrowser with
            // "Path" and "noBack" set to true. The bundle must be non-null.
            if (count == 1) {
                i = new Intent(context, TextViewerActivity.class);
                bundle.putString("absolutePath", path);
                entry.getName();
                i.putExtras(bundle);
            } else // 启动文件浏览器，浏览解压zip缓存目录
            {
                i = new Intent(context, FileBrowser.class);
                bundle.putString("Path", path);
                bundle.putBoolean("noBack", true);
                i.putExtras(bundle);
            }
        }
        return i;
    }

    /**
     * 解压缩zip包，只处理其包身第一条
     */
    public static ResultMessage extractFirstEntryTo(String strFileName,
                                                    String toSavePath, String newName) {
        // rm stays null when an exception is caught, so callers must handle a null result.
        ResultMessage rm = null;
        // The ".zip" test is case-sensitive, and any other name gives code -90.
        if (!strFileName.endsWith(".zip")) {
            rm = new ResultMessage(-90);
            return rm;
        }
        try {
            ZipCompressFile cf = new ZipCompressFile(strFileName);
            String destDir = toSavePath;
            // An empty toSavePath uses the archive's own directory, so "/sdcard/a/b.zip" gives
            // "/sdcard/a/"; otherwise a separator is added when toSavePath does not end in one.
            if (TextUtils.isEmpty(toSavePath))
                destDir = strFileName.substring(0,
                        strFileName.lastIndexOf(File.separator))
                        + File.separator;
            else
                destDir = FileStorage.resolvePath(toSavePath)
                        + (toSavePath.endsWith(File.separator) ? "" : File.separator);

            // Takes the first entry with a supported ending; an empty list throws, leaving rm
            // null.
            String firstName = cf.getResourceNames().get(0);
            // The ternary keeps firstName when newName is empty; otherwise newName "book" with
            // "dir/ch1.txt" gives "book.txt".
            String savePath = TextUtils.isEmpty(newName)
                    ? firstName : newName
                    + firstName.substring(firstName.lastIndexOf("."));
            // A name that would land outside destDir gives code -9 before anything is written.
            if (!isWithinDir(destDir, savePath)) {
                rm = new ResultMessage(- 9);
                return rm;
            }
            savePath = destDir + savePath;
            // 如果zip包的内容是gif文件，则以.gif替换包的.zip后缀
            if (savePath.endsWith(".gif")) {
                savePath = strFileName.replace(".zip", ".gif");
            }
            // Only .txt targets under the storage root's "/download/" and outside magazineOnline
            // and magazineAd paths use the progress variant; a non-empty returned path gives 0,
            // otherwise -9.
            if (!TextUtils.isEmpty((savePath.endsWith(".txt")
                    && savePath.indexOf(FileStorage.getRootPath()
                    + "/download/") != - 1
                    && savePath.indexOf("magazineOnline") == - 1 && savePath
                    .indexOf("magazineAd") == - 1) ? cf
                    .extractFirstWithProgress(savePath, true) : cf
                    .extractFirst(savePath)))
                rm = new ResultMessage(0);
            else
                rm = new ResultMessage(- 9);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return rm;
    }

    /**
     * Direct pass-through to the open archive, so the caller owns and must close the stream.
     */
    public InputStream openEntry(ZipEntry entry)
            throws IOException {
        return zipFile.getInputStream(entry);
    }

    /**
     * Exact lookup by name in the open archive, unlike the lowercase scans in extractByName.
     */
    public ZipEntry getEntry(String entryName) {
        return zipFile.getEntry(entryName);
    }

    public Enumeration<? extends ZipEntry> enumerateEntries() {
        return zipFile
                .entries();
    }

    /**
     * Closes the archive but leaves zipFile non-null, so isOpen still returns true afterwards.
     */
    public void close() throws IOException {
        zipFile.close();
    }

}
