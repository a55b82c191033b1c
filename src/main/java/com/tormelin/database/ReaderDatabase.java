package com.tormelin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

/**
 * Database helper class for managing reader application data.
 * Handles book downloads, bookmarks, favorites, and system configuration.
 */
public class ReaderDatabase {
    
    /** Database name */
    public static final String DB_NAME = "reader.db";
    
    /** System configuration table name */
    public static final String CONFIG_TABLE = "PC_SYS_CONFIG";
    
    /** Book table name */
    public static final String BOOK_TABLE = "E_BOOK";
    
    /** User book table name */
    public static final String MY_BOOK_TABLE = "E_MY_BOOK";
    
    /** Bookmark table name */
    public static final String BOOKMARK_TABLE = "E_BOOKMARK";
    
    /** SQLite database instance */
    private static SQLiteDatabase database = null;

    /**
     * Returns the SQLite database instance.
     * @return SQLiteDatabase instance
     */
    public SQLiteDatabase getDatabase() {
        // The handle is static, so all instances share one connection; the last constructed
        // instance sets it.
        return database;
    }

    /**
     * Constructor that opens or creates the database.
     */
    public ReaderDatabase() {
        try {
            // On failure the handle keeps its previous value, which may be null; every method
            // checks it before use.
            database = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Closes the database connection.
     */
    public void close() {
        if (database != null && database.isOpen()) {
            try {
                database.close();
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Retrieves a system configuration value.
     * @param configKey The configuration key to retrieve
     * @return The configuration value, or empty string if not found
     */
    public String getSysConfig(String configKey) {
        // A missing key, a null handle or any query error all yield an empty string, so callers
        // cannot tell them apart.
        String result = "";
        Cursor c = null;

        if (database != null) {
            try {
                c = database.rawQuery("select CUR_VAL from " + CONFIG_TABLE + " where CODE=?;", new String[] { configKey });

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    result = c.getString(0);
                }
            } catch (Exception exception) {

            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }

        return result;
    }

    /**
     * Item representing a downloading book
     */
    public class DownloadItem {

        /** Download URL of the book */
        public String downloadUrl;

        /** Current reading position */
        public int readPos;

        /** Start position */
        public int startPos;

        /** File name */
        public String fileName;

        /** Chapter flag */
        public String chapterFlag;

        /** Book code */
        public String bookCode;

        /** Download progress percentage */
        public int progress;

    }

    /**
     * Retrieves all books that are currently downloading or incomplete.
     * @return List of DownloadItem objects representing downloading books
     */
    public ArrayList<DownloadItem> getDownloadingBooks() {
        // Null, not an empty list, is returned when no rows match or the query fails.
        ArrayList<DownloadItem> downloadingList = null;
        DownloadItem item;
        Cursor cursor = null;

        if (database != null) {
            try {
                // Chapter books with no file size yet, or whole books whose READ_COUNT is not
                // negative, count as downloading.
                cursor = database.rawQuery("select DOWNURL,READ_POS,START_POS,FILENAME,IF_CHAPTER, BOOK_CODE, READY5 from " + BOOK_TABLE + " where (FILESIZE=0 and IF_CHAPTER>0) or (READ_COUNT>=0 and IF_CHAPTER=0) ", null);

                if (cursor != null && cursor.getCount() > 0) {
                    downloadingList = new ArrayList<DownloadItem>();
                    cursor.moveToFirst();

                    for (int i = 0; i < cursor.getCount(); i++) {
                        item = new DownloadItem();
                        item.downloadUrl = cursor.getString(0);
                        item.readPos = cursor.getInt(1);
                        item.startPos = cursor.getInt(2);
                        item.fileName = cursor.getString(3);
                        item.chapterFlag = cursor.getString(4);
                        item.bookCode = cursor.getString(5);
                        String percent = cursor.getString(6);

                        try {
                            // READY5 holds a percent text such as "37.5%", which becomes 37; an
                            // unparsable value leaves progress at 0 and the item is still added.
                            item.progress = (int) Double.parseDouble(percent.trim().replace("%", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        downloadingList.add(item);

                        cursor.moveToNext();
                    }
                }

            } catch (Exception exception) {

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return downloadingList;
    }

    /**
     * Sets READ_COUNT to -1 for the given books, matched by file name.
     * @param fileNames List of items whose file names are matched
     */
    public void markDownloadsUnread(ArrayList<DownloadItem> fileNames) {

        if (database == null || fileNames == null || fileNames.size() == 0) {
            return;
        }
        // Setting READ_COUNT to -1 drops a whole book (IF_CHAPTER=0) out of the downloading query.
        String str = "Update E_BOOK Set READ_COUNT=-1 where ";
        ArrayList<Object> args = new ArrayList<Object>();
        boolean isFirst = true;
        for (DownloadItem downloadItem : fileNames) {

            if (isFirst) {
                isFirst = false;
                // Each file name is bound as a LIKE pattern, so % or _ inside a name match as
                // wildcards.
                str += "FILENAME like ? ";

            } else {
                str += "or FILENAME like ? ";
            }
            args.add(downloadItem.fileName);

        }

        str += ";";
        try {
            // Errors are silently ignored; the rows may stay unchanged.
            database.execSQL(str, args.toArray());
        } catch (Exception e) {
        }
    }

    /**
     * Updates file sizes for books in batch.
     * @param updateInfo List of BookItem objects with updated file size information
     */
    public void updateBookFileSizes(ArrayList<ProtocolData.BookItem> updateInfo) {

        if (database == null || updateInfo == null || updateInfo.size() == 0) {
            return;
        }

        try {
            database.beginTransaction();
            for (ProtocolData.BookItem bookItem : updateInfo) {
                // Both values are formatted with %d, so both fields must be integers or format
                // throws and the transaction is rolled back.
                String sql = String.format("Update " + BOOK_TABLE + " Set FILESIZE=%d where DOWNURL=%d", bookItem.changduBookId, bookItem.androidBookId);
                database.execSQL(sql);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // The transaction ends in all cases; without setTransactionSuccessful every update is
            // rolled back.
            if (database != null) {
                database.endTransaction();
            }
        }

    }

    /**
     * Retrieves all favorite books.
     * @return List of Favorite objects representing favorite books
     */
    public ArrayList<ProtocolData.Favorite> getFavorites() {
        ArrayList<ProtocolData.Favorite> fList = null;
        ProtocolData.Favorite f;
        Cursor cursor = null;

        if (database != null) {
            try {
                // Only rows with a non-empty ADD_TIME count as favorites; clearAddTime removes a
                // book by blanking that field.
                cursor = database.rawQuery("select SID1 from " + MY_BOOK_TABLE + " where ADD_TIME != '' ", null);

                if (cursor != null && cursor.getCount() > 0) {
                    fList = new ArrayList<ProtocolData.Favorite>();
                    cursor.moveToFirst();

                    for (int i = 0; i < cursor.getCount(); i++) {
                        f = (new ProtocolData()).new Favorite();
                        f.bookID = cursor.getString(0);
                        fList.add(f);

                        cursor.moveToNext();
                    }
                }
            } catch (Exception exception) {

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return fList;
    }

    /**
     * Clears ADD_TIME for the given book IDs in batch.
     * @param added Comma-separated list of book IDs
     */
    public void clearAddTime(String added) {

        // An empty input gives one empty id, which simply matches no row.
        String[] aArray = added.split(",");
        if (aArray == null || aArray.length <= 0) {
            return;
        }

        try {

            // One compiled statement is rebound for each id inside a single transaction.
            SQLiteStatement set = database.compileStatement(" UPDATE " + MY_BOOK_TABLE + " SET ADD_TIME = ''  where sid1 = ? ");
            database.beginTransaction();

            for (int i = 0; i < aArray.length; i++) {
                set.bindString(1, aArray[i]);
                set.execute();
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }

    }

    /**
     * Item representing a bookmark
     */
    public class BookmarkItem {

        /** Download URL of the book */
        public String downloadUrl;

        /** Book name */
        public String bookName;

        /** Read position */
        public int readPos;

        /** Start position */
        public int startPos;

        /** End position */
        public int endPos;

        /** Bookmark remark */
        public String remark;

        /** Book code */
        public String bookCode;

    }

    /**
     * Retrieves all bookmarks whose MARK_ICON is not set yet.
     * @param items List of DownloadItem objects for matching download URLs
     * @return List of BookmarkItem objects
     */
    public ArrayList<BookmarkItem> getBookmarks(ArrayList<DownloadItem> items) {
        ArrayList<BookmarkItem> bookmarkList = null;
        BookmarkItem item;
        Cursor cursor = null;

        if (database != null) {
            try {
                cursor = database.rawQuery("select BOOK_NAME,READ_POS,START_POS,END_POS,REMARK,BOOK_CODE from " + BOOKMARK_TABLE + " where MARK_ICON is null;", null);

                if (cursor != null && cursor.getCount() > 0) {
                    bookmarkList = new ArrayList<BookmarkItem>();
                    cursor.moveToFirst();

                    for (int i = 0; i < cursor.getCount(); i++) {
                        item = new BookmarkItem();
                        item.bookName = cursor.getString(0);
                        item.readPos = cursor.getInt(1);
                        item.startPos = cursor.getInt(2);
                        item.endPos = cursor.getInt(3);
                        item.remark = cursor.getString(4);
                        item.bookCode = cursor.getString(5);
                        // Download URLs are matched by book code ignoring case; a bookmark with no
                        // match keeps a null URL.
                        if (items != null && items.size() > 0) {
                            for (DownloadItem downloadItem : items) {
                                // A row with a null BOOK_CODE throws here, ending the loop; the
                                // list built so far is still returned.
                                if (item.bookCode.equalsIgnoreCase(downloadItem.bookCode)) {
                                    item.downloadUrl = downloadItem.downloadUrl;
                                    break;
                                }
                            }

                        }

                        bookmarkList.add(item);

                        cursor.moveToNext();
                    }
                }
            } catch (Exception exception) {

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return bookmarkList;
    }

    /**
     * Marks bookmarks as finished.
     * @param items List of BookmarkItem objects to update
     * @param hasDownloadUrl true to update only items with a download URL, false for only those without
     */
    public void updateBookmarkIcons(ArrayList<BookmarkItem> items, boolean hasDownloadUrl) {

        if (database == null || items == null || items.size() == 0) {
            return;
        }

        try {
            database.beginTransaction();
            for (BookmarkItem bookmarkItem : items) {

                // Two passes are possible: true updates bookmarks that have a URL, false those
                // without one.
                if (TextUtils.isEmpty(bookmarkItem.downloadUrl) && hasDownloadUrl) {
                    continue;
                } else if (!TextUtils.isEmpty(bookmarkItem.downloadUrl) && !hasDownloadUrl) {
                    continue;
                }


                // MARK_ICON becomes 'finish', taking these rows out of getBookmarks, which selects
                // only null icons.
                String sql = "Update " + BOOKMARK_TABLE + " Set MARK_ICON='finish' where BOOK_CODE=?";
                database.execSQL(sql, new Object[] { bookmarkItem.bookCode });

            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }

    }

}
