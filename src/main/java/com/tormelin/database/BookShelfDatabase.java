/*
 * Keeps bookshelf entries in a single SQLite table and converts between its rows and BookshelfItem
 * objects: toContentValues writes an item's fields into columns and readItem reads a cursor row
 * back in the same mapping. Rows are looked up mainly by absolute_path; other lookups use book_id,
 * book_class, file_name, file_type and del_flag. Most writes update the rows that match and insert
 * a full row only when the update changed nothing. Path lookups also record path-to-bookId pairs
 * in BookshelfManager.getDisplayNames(). Most methods catch exceptions, log them and fall back to
 * null, false or a no-op, so callers cannot tell a failure from an empty result.
 */
package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.bookshelf.BookshelfManager.ItemState;
import com.tormelin.changdulib.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * SQLiteOpenHelper subclass; the database is opened lazily by the first get*Database call, which
 * runs onCreate or onUpgrade as needed.
 */
public class BookShelfDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "book_shelf_item.db";
    private static final String TABLE_NAME = "book_shelf_items";
    private static final int DATABASE_VERSION = 4;
    /**
     * Column order here matches COLUMNS. readItem, though, reads by position from cursors whose
     * projection is COLUMNS, so it is the COLUMNS order that must agree with the COLUMN_* indexes.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists "
            + TABLE_NAME
            + " (_id integer primary key autoincrement, absolute_path text, file_md5 text, create_time long, flag int, book_id text, book_cover text, book_class text, file_type int, read_time long, book_author text, img_url text, introduction text, file_name text, read_url text, res_type int, update_time long, chapter_num int, cover_type int, cover_index int, del_flag int,custom_cover text)";
    /**
     * Positions into COLUMNS and into any cursor queried with the full COLUMNS projection; for
     * example COLUMN_FILE_NAME = 13 selects COLUMNS[13], "file_name".
     */
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_ABSOLUTE_PATH = 1;
    private static final int COLUMN_FILE_MD5 = 2;
    private static final int COLUMN_CREATE_TIME = 3;
    private static final int COLUMN_FLAG = 4;
    private static final int COLUMN_BOOK_ID = 5;
    private static final int COLUMN_BOOK_COVER = 6;
    private static final int COLUMN_BOOK_CLASS = 7;
    private static final int COLUMN_FILE_TYPE = 8;
    private static final int COLUMN_READ_TIME = 9;
    private static final int COLUMN_BOOK_AUTHOR = 10;
    private static final int COLUMN_IMG_URL = 11;
    private static final int COLUMN_INTRODUCTION = 12;
    private static final int COLUMN_FILE_NAME = 13;
    private static final int COLUMN_READ_URL = 14;
    private static final int COLUMN_RES_TYPE = 15;
    private static final int COLUMN_UPDATE_TIME = 16;
    private static final int COLUMN_CHAPTER_NUM = 17;
    private static final int COLUMN_COVER_TYPE = 18;
    private static final int COLUMN_COVER_INDEX = 19;
    private static final int COLUMN_DEL_FLAG = 20;
    private static final int COLUMN_CUSTOM_COVER = 21; // 用户自定义封面
    /**
     * Adding a column means appending a name here, a matching COLUMN_* index, the create SQL, a
     * DATABASE_VERSION bump with an onUpgrade step, and the two mapping methods.
     */
    private static final String[] COLUMNS = {"_id", "absolute_path",
            "file_md5", "create_time", "flag", "book_id", "book_cover",
            "book_class", "file_type", "read_time", "book_author", "img_url",
            "introduction", "file_name", "read_url", "res_type", "update_time",
            "chapter_num", "cover_type", "cover_index", "del_flag", "custom_cover"};

    /**
     * Uses the application-wide context from ApplicationInit, so it can be built from any
     * component; no file is opened until a database handle is first requested.
     */
    public BookShelfDatabase() {
        super(ApplicationInit.appContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // A failure here is only logged, leaving the database without the table; every later
            // query then throws, and each of those is also caught and logged.
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in sequence from oldVersion. From 1 or 2 the table is dropped, which loses all
        // rows, and rebuilt with custom_cover. The oldVersion < 4 step then also runs and tries to
        // add a column that already exists; its exception is caught here, after the rebuild has
        // finished. From 3 only the alter runs, and existing rows get NULL custom_cover.
        try {
            if (oldVersion < 3) {
                db.execSQL("drop table if exists " + TABLE_NAME);
                db.execSQL(CREATE_TABLE_SQL);
            }
            if (oldVersion < 4)
                db.execSQL("alter table " + TABLE_NAME + " add " + COLUMNS[COLUMN_CUSTOM_COVER] + " VARCHAR");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Overwrites every column that toContentValues writes, on all rows whose absolute_path equals
     * item.path, and inserts when no row matched. Unlike upsert it does not apply
     * BookshelfManager's default state first. A null item, a closed or read-only handle, or an
     * exception makes it a no-op, so the declared throws is never reached.
     */
    public void saveItem(SQLiteDatabase database, BookshelfItem item)
            throws Exception {
        try {
            if (null != item && null != database && database.isOpen()
                    && !database.isReadOnly()) {
                StringBuilder whereClause = new StringBuilder();
                whereClause.append(COLUMNS[COLUMN_ABSOLUTE_PATH])
                        .append(" = ? ");
                String[] whereArgs = new String[]{item.path};
                ContentValues values = this.toContentValues(item);
                int count = database.update(TABLE_NAME, values, whereClause
                        .toString(), whereArgs);
                if (count <= 0) {
                    database.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    /**
     * Returns true when an insert was issued for a path with no existing row. The existence check
     * goes through findByPath, which opens its own handle, while the insert uses the supplied
     * database. The result is true even if insert reports -1. applyDefaultBookState changes the
     * caller's item even when nothing is inserted.
     */
    public boolean insertIfAbsent(SQLiteDatabase database, BookshelfItem item) throws Exception {
        boolean result = false;
        if (null != item && null != database) {
            try {
                if (database.isOpen() && !database.isReadOnly()) {
                    BookshelfItem exist;
                    BookshelfManager.applyDefaultBookState(item);
                    ContentValues values = this.toContentValues(item);

                    exist = this.findByPath(item.path);
                    if (null == exist) {
                        database.insert(TABLE_NAME, null, values);
                        result = true;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return result;
    }

    /**
     * For an existing path only book_id is changed and every other column keeps its stored value.
     * The full row from toContentValues is inserted only when no row has that path.
     */
    public void saveWithBookId(SQLiteDatabase database, BookshelfItem item)
            throws Exception {
        BookshelfManager.applyDefaultBookState(item);
        if (null != item && null != database) {
            try {
                if (database.isOpen() && !database.isReadOnly()) {
                    StringBuilder whereClause = new StringBuilder();
                    whereClause.append(COLUMNS[COLUMN_ABSOLUTE_PATH])
                            .append(" = ? ");
                    String[] whereArgs = new String[]{item.path};
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[COLUMN_BOOK_ID], item.bookId);
                    int count = database.update(TABLE_NAME, values, whereClause
                            .toString(), whereArgs);
                    if (count <= 0) {
                        values = this.toContentValues(item);
                        database.insert(TABLE_NAME, null, values);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Returns null for a null item. _id and file_md5 are never written here, so updates keep the
     * stored file_md5 (set only by updateCover) and inserts leave it NULL. Several fields go to
     * columns with unrelated names, for example category into book_cover; readItem reverses
     * exactly this mapping, so the two must be changed together.
     */
    private ContentValues toContentValues(BookshelfItem item) {
        ContentValues values = null;
        if (null != item) {
            values = new ContentValues();
            values.put(COLUMNS[COLUMN_ABSOLUTE_PATH], item.path);
            values.put(COLUMNS[COLUMN_CREATE_TIME], item.timestamp);
            // Stored as the enum ordinal, so reordering ItemState changes the meaning of stored
            // rows; readItem maps it back with fromInt.
            values.put(COLUMNS[COLUMN_FLAG], item.state.ordinal());
            values.put(COLUMNS[COLUMN_BOOK_ID], item.bookId);
            values.put(COLUMNS[COLUMN_BOOK_COVER], item.category);
            values.put(COLUMNS[COLUMN_BOOK_CLASS], item.folder);
            values.put(COLUMNS[COLUMN_FILE_TYPE], item.type);
            values.put(COLUMNS[COLUMN_READ_TIME], item.lastRead);
            values.put(COLUMNS[COLUMN_BOOK_AUTHOR], item.author);
            values.put(COLUMNS[COLUMN_IMG_URL], item.publisher);
            values.put(COLUMNS[COLUMN_INTRODUCTION], item.description);
            values.put(COLUMNS[COLUMN_FILE_NAME], item.name);
            values.put(COLUMNS[COLUMN_READ_URL], item.extraA);
            values.put(COLUMNS[COLUMN_RES_TYPE], item.pages);
            values.put(COLUMNS[COLUMN_UPDATE_TIME], item.size);
            values.put(COLUMNS[COLUMN_CHAPTER_NUM], item.flags);
            values.put(COLUMNS[COLUMN_COVER_TYPE], item.rank);
            values.put(COLUMNS[COLUMN_COVER_INDEX], item.position);
            values.put(COLUMNS[COLUMN_DEL_FLAG], item.removed);

            values.put(COLUMNS[COLUMN_CUSTOM_COVER], item.extraB);
        }

        return values;
    }

    /**
     * Uses the caller's handle and accepts a read-only one. When several rows share the path only
     * the first returned row is read. An empty path, a closed handle or no match gives null. A
     * found item with a bookId is also recorded in the display-name map.
     */
    public synchronized BookshelfItem findByPathIn(String path, SQLiteDatabase db) {
        BookshelfItem item = null;
        if (!TextUtils.isEmpty(path)) {
            Cursor cursor = null;
            try {
                if (null != db && db.isOpen()) {
                    cursor = db.query(TABLE_NAME, COLUMNS,
                            COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?",
                            new String[]{path}, null, null, null);
                }

                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    item = this.readItem(cursor);
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }

        if (item != null && !TextUtils.isEmpty(item.bookId)) {
            BookshelfManager.getDisplayNames().put(item.path, item.bookId);
        }
        return item;
    }

    /**
     * Same lookup as findByPathIn, but on a handle opened here through the parent's
     * getWritableDatabase.
     */
    public synchronized BookshelfItem findByPath(String path) {
        BookshelfItem item = null;
        if (!TextUtils.isEmpty(path)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen()) {
                    cursor = db.query(TABLE_NAME, COLUMNS,
                            COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?",
                            new String[]{path}, null, null, null);
                }

                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    item = this.readItem(cursor);
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }

        if (item != null && !TextUtils.isEmpty(item.bookId)) {
            BookshelfManager.getDisplayNames().put(item.path, item.bookId);
        }
        return item;
    }

    /**
     * Returns null, not an empty list, when bookId is empty, nothing matches or the query fails.
     * All rows sharing the book id are returned in cursor order.
     */
    public synchronized ArrayList<BookshelfItem> findByBookId(String bookId) {
        ArrayList<BookshelfItem> items = null;
        if (!TextUtils.isEmpty(bookId)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen()) {
                    cursor = db.query(TABLE_NAME, COLUMNS,
                            COLUMNS[COLUMN_BOOK_ID] + "=?",
                            new String[]{bookId}, null, null, null);
                }
                if (null != cursor) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        items = new ArrayList<>(count);
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            items.add(this.readItem(cursor));
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return items;
    }

    /**
     * Returns every row, including soft-deleted ones (del_flag 1). The result is null when the
     * table is empty, on failure, or when the helper hands back a read-only handle.
     */
    public synchronized ArrayList<BookshelfItem> getAll() {
        ArrayList<BookshelfItem> items = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (null != db && db.isOpen() && !db.isReadOnly()) {
                cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
                        null);
                if (null != cursor) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        items = new ArrayList<>(count);
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BookshelfItem item = this.readItem(cursor);
                            if (null != item) {
                                items.add(item);
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            this.closeCursor(cursor);
        }
        return items;
    }

    /**
     * Only rows with file_type 0 and del_flag 0 are returned. Rows made by createItem have
     * file_type 1 and are therefore excluded.
     */
    public synchronized ArrayList<BookshelfItem> getVisibleItems() {
        ArrayList<BookshelfItem> items = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (null != db && db.isOpen() && !db.isReadOnly()) {
                // The two spaces before "and" have no effect on the SQL.
                cursor = db.query(TABLE_NAME, COLUMNS, COLUMNS[COLUMN_FILE_TYPE]
                        + " = 0  and " + COLUMNS[COLUMN_DEL_FLAG] + "= 0", null, null, null, null);

                if (null != cursor) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        items = new ArrayList<>(count);
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BookshelfItem item = this.readItem(cursor);
                            if (null != item) {
                                items.add(item);
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            this.closeCursor(cursor);
        }
        return items;
    }

    /**
     * The result is never null: an empty set when no active row exists or the query fails.
     * Duplicate paths collapse into one entry, and rows with a NULL path are skipped.
     */
    public synchronized HashSet<String> getActivePaths() {
        HashSet<String> paths = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            if (null != db && db.isOpen() && !db.isReadOnly()) {
                cursor = db.query(TABLE_NAME,
                        new String[]{COLUMNS[COLUMN_ABSOLUTE_PATH]},
                        COLUMNS[COLUMN_DEL_FLAG] + "= 0", null, null, null,
                        null);
                if (null != cursor) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        paths = new HashSet<String>(count);
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Index 0 works because the projection holds only absolute_path.
                            String value = cursor.getString(0);
                            if (null != value) {
                                paths.add(value);
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            this.closeCursor(cursor);
        }
        if (null == paths) {
            paths = new HashSet<String>(1);
        }

        return paths;
    }

    /**
     * The cursor must already be on a row and must use the COLUMNS projection. NULL numeric
     * columns read back as 0, so rows inserted by insertPaths with only a path come back with zero
     * numbers and null strings. The flag value goes through ItemState.fromInt, and file_md5 fills
     * hash.
     */
    private BookshelfItem readItem(Cursor cursor) {
        BookshelfItem result = null;
        if (null != cursor && !cursor.isClosed()) {
            result = new BookshelfItem(cursor.getString(COLUMN_ABSOLUTE_PATH));
            result.timestamp = cursor.getLong(COLUMN_CREATE_TIME);
            result.state = ItemState.fromInt(cursor.getInt(COLUMN_FLAG));
            result.bookId = cursor.getString(COLUMN_BOOK_ID);
            result.category = cursor.getString(COLUMN_BOOK_COVER);
            result.folder = cursor.getString(COLUMN_BOOK_CLASS);
            result.type = cursor.getInt(COLUMN_FILE_TYPE);
            result.lastRead = cursor.getLong(COLUMN_READ_TIME);
            result.author = cursor.getString(COLUMN_BOOK_AUTHOR);
            result.publisher = cursor.getString(COLUMN_IMG_URL);
            result.description = cursor.getString(COLUMN_INTRODUCTION);
            result.name = cursor.getString(COLUMN_FILE_NAME);
            result.extraA = cursor.getString(COLUMN_READ_URL);
            result.pages = cursor.getInt(COLUMN_RES_TYPE);
            result.size = cursor.getLong(COLUMN_UPDATE_TIME);
            result.flags = cursor.getInt(COLUMN_CHAPTER_NUM);
            result.rank = cursor.getInt(COLUMN_COVER_TYPE);
            result.position = cursor.getInt(COLUMN_COVER_INDEX);
            result.removed = cursor.getInt(COLUMN_DEL_FLAG);

            result.hash = cursor.getString(COLUMN_FILE_MD5);

            result.extraB = cursor.getString(COLUMN_CUSTOM_COVER);
        }
        return result;
    }

    /**
     * Returns true when no row has this path with flag equal to ItemState.NEW's key. An empty
     * path, a read-only handle or an exception returns false, which callers would read as
     * "present".
     */
    public synchronized boolean isNewItemAbsent(String path) {
        boolean absent = false;
        if (!TextUtils.isEmpty(path)) {
            StringBuilder sql = new StringBuilder();
            sql.append("select t.").append(COLUMNS[COLUMN_ID]);
            sql.append(" from ").append(TABLE_NAME).append(" t where ");
            sql.append("t.").append(COLUMNS[COLUMN_ABSOLUTE_PATH]).append("=?").append(" and ");
            sql.append("t.").append(COLUMNS[COLUMN_FLAG]).append("=? ");
            String[] args = new String[]{path, ItemState.NEW.toKey()};
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    cursor = db.rawQuery(sql.toString(), args);
                    if (null == cursor || cursor.getCount() <= 0) {
                        absent = true;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return absent;
    }

    /**
     * Not the exact opposite of existsPath: both return false for an empty path or a failed query.
     * Soft-deleted rows count as present.
     */
    public synchronized boolean isPathAbsent(String path) {
        boolean absent = false;
        if (!TextUtils.isEmpty(path)) {
            StringBuilder sql = new StringBuilder();
            sql.append("select t.").append(COLUMNS[COLUMN_ID]);
            sql.append(" from ").append(TABLE_NAME).append(" t where ");
            sql.append("t.").append(COLUMNS[COLUMN_ABSOLUTE_PATH]).append("=?");
            String[] args = new String[]{path};
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    cursor = db.rawQuery(sql.toString(), args);
                    if (null == cursor || cursor.getCount() <= 0) {
                        absent = true;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return absent;
    }

    /**
     * Checks any row with the path, whatever its del_flag.
     */
    public synchronized boolean existsPath(String path) {
        boolean exists = false;
        if (!TextUtils.isEmpty(path)) {
            StringBuilder sql = new StringBuilder();
            sql.append("select t.").append(COLUMNS[COLUMN_ID]);
            sql.append(" from ").append(TABLE_NAME).append(" t where ");
            sql.append("t.").append(COLUMNS[COLUMN_ABSOLUTE_PATH]).append("=?");
            String[] args = new String[]{path};
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    cursor = db.rawQuery(sql.toString(), args);
                    if (null != cursor && cursor.getCount() > 0) {
                        exists = true;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return exists;
    }

    /**
     * Update-then-insert keyed on item.path, after applying the default book state. There is no
     * open or read-only check here; any failure is caught and logged.
     */
    public synchronized void upsert(BookshelfItem item) {
        if (null != item) {
            BookshelfManager.applyDefaultBookState(item);
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                String[] whereArgs = new String[]{item.path};
                ContentValues values = this.toContentValues(item);
                int count = db.update(TABLE_NAME, values, whereClause,
                        whereArgs);
                if (count <= 0) {
                    db.insert(TABLE_NAME, null, values);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Reenters saveItemForPathIn on the same monitor, which Java allows because intrinsic locks
     * are reentrant.
     */
    public synchronized void saveItemForPath(String path, BookshelfItem item) {
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            saveItemForPathIn(db, path, item);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Rows are matched on the path argument, but the written values carry item.path. With path
     * "/a" and item.path "/b", an existing "/a" row is renamed to "/b"; with no "/a" row, a new
     * "/b" row is inserted.
     */
    public synchronized void saveItemForPathIn(SQLiteDatabase db, String path, BookshelfItem item) {
        if (null != db && !TextUtils.isEmpty(path) && null != item) {
            BookshelfManager.applyDefaultBookState(item);
            try {
                String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                String[] prams = new String[]{path};
                ContentValues values = this.toContentValues(item);
                if (null != values) {
                    int count = db.update(TABLE_NAME, values, whereClause,
                            prams);
                    if (count <= 0) {
                        db.insert(TABLE_NAME, null, values);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Every row with this book id gets the new flag (stored as the ordinal). bookId "0" or an
     * empty value is ignored.
     */
    public synchronized void updateStatus(String path, String bookId,
                                          ItemState status) {
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(path)
                && null != status && !"0".equals(bookId)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_BOOK_ID] + "=?";
                    String[] args = new String[]{bookId};
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[COLUMN_FLAG], status.ordinal());
                    int count = db.update(TABLE_NAME, values, whereClause,
                            args);
                    // When no row has the book id, a fresh item is built from path and status
                    // alone. The bookId argument is not written into these inserted values.
                    if (count <= 0) {
                        BookshelfItem item = BookshelfManager.buildItem(path, status);
                        values = this.toContentValues(item);

                        db.insert(TABLE_NAME, null, values);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Removes the rows for good, unlike markDeleted, which only flags them.
     */
    public synchronized void deleteByPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    StringBuilder sql = new StringBuilder();
                    sql.append(COLUMNS[COLUMN_ABSOLUTE_PATH])
                            .append("=?");
                    String[] args = new String[]{path};
                    db.delete(TABLE_NAME, sql.toString(), args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Soft delete: del_flag 1 hides the row from the queries that filter on del_flag = 0.
     * findByPath, getAll and the existence checks still see it. There is no empty-path guard and
     * no synchronization.
     */
    public void markDeleted(String path) {
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
            String[] args = new String[]{path};
            ContentValues values = new ContentValues();
            values.put(COLUMNS[COLUMN_DEL_FLAG], 1);
            db.update(TABLE_NAME, values, whereClause, args);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Hard delete on the caller's handle; does nothing for a null handle, an empty path, or a
     * closed or read-only database.
     */
    public synchronized void deleteByPathIn(SQLiteDatabase db, String path) {
        if (!TextUtils.isEmpty(path) && null != db) {
            try {
                if (db.isOpen() && !db.isReadOnly()) {
                    StringBuilder sql = new StringBuilder();
                    sql.append(COLUMNS[COLUMN_ABSOLUTE_PATH]).append("=?");
                    String[] args = new String[]{path};
                    db.delete(TABLE_NAME, sql.toString(), args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }


    /**
     * Close failures are logged only at debug level so that a finally block never throws.
     */
    public void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.debug(e);
            }
        }

    }

    /**
     * Inserts one row per item, filling only absolute_path from fileName, and does not check for
     * existing rows, so repeated paths become duplicate rows. An early return or an exception
     * skips setTransactionSuccessful, so endTransaction rolls back every insert in the batch. A
     * null or empty list returns true without touching the database.
     */
    public boolean insertPaths(ArrayList<ReaderDatabase.DownloadItem> paths) {
        if (null != paths && paths.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = super.getWritableDatabase();
                SQLiteStatement statement = db.compileStatement(" insert into " + TABLE_NAME + "(" + COLUMNS[COLUMN_ABSOLUTE_PATH] + ") values(?)");
                // The statement is compiled before the transaction starts; each loop pass rebinds
                // parameter 1 and reuses it.
                db.beginTransaction();
                Iterator<ReaderDatabase.DownloadItem> it = paths.iterator();
                while (it.hasNext()) {
                    statement.bindString(1, it.next().fileName);
                    if (statement.executeInsert() < 0) {
                        return false;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
                return false;
            } finally {
                if (null != db) {
                    db.endTransaction();
                }
            }
        }
        return true;
    }

    /**
     * All deletes share one transaction, so an exception part-way through rolls back every earlier
     * delete in the batch, and nothing reports that to the caller.
     */
    public void deletePaths(ArrayList<String> paths) {
        if (null != paths && paths.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = super.getWritableDatabase();
                SQLiteStatement statement = db.compileStatement(" delete from " + TABLE_NAME + " where " + COLUMNS[COLUMN_ABSOLUTE_PATH] + " = ?");
                db.beginTransaction();
                Iterator<String> it = paths.iterator();
                while (it.hasNext()) {
                    statement.bindString(1, it.next());
                    statement.execute();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (null != db) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Rows of the given book_class that are not soft-deleted, of any file_type. The result is null
     * when none match.
     */
    public ArrayList<BookshelfItem> findActiveByBookClass(String bookClass) {
        ArrayList<BookshelfItem> items = null;
        if (!TextUtils.isEmpty(bookClass)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    cursor = db.query(TABLE_NAME, COLUMNS,
                            COLUMNS[COLUMN_BOOK_CLASS] + " = ?  and " + COLUMNS[COLUMN_DEL_FLAG] + "= 0", new String[]{bookClass}, null, null,
                            null);
                    if (null != cursor) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            items = new ArrayList<>(count);
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                BookshelfItem item = this.readItem(cursor);
                                if (null != item) {
                                    items.add(item);
                                }
                                cursor.moveToNext();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return items;
    }

    /**
     * Narrows findActiveByBookClass to file_type 1, the type createItem assigns.
     */
    public ArrayList<BookshelfItem> findActiveFilesByBookClass(String bookClass) {
        ArrayList<BookshelfItem> items = null;
        if (!TextUtils.isEmpty(bookClass)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    cursor = db.query(TABLE_NAME, COLUMNS,
                            COLUMNS[COLUMN_BOOK_CLASS] + " = ? and " + COLUMNS[COLUMN_FILE_TYPE] + "= 1 and " + COLUMNS[COLUMN_DEL_FLAG] + "= 0", new String[]{bookClass}, null, null,
                            null);
                    if (null != cursor) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            items = new ArrayList<>(count);
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                BookshelfItem item = this.readItem(cursor);
                                if (null != item) {
                                    items.add(item);
                                }
                                cursor.moveToNext();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return items;
    }

    /**
     * Same as findActiveByBookClass, so soft-deleted rows are left out here too.
     */
    public ArrayList<BookshelfItem> findByBookClass(String bookClass) {
        ArrayList<BookshelfItem> items = null;
        if (!TextUtils.isEmpty(bookClass)) {
            items = this.findActiveByBookClass(bookClass);
        }
        return items;
    }

    /**
     * Changes only file_md5, the cover the item's hash is read from; empty path or cover is ignored and no row is inserted.
     */
    public void updateCover(String path, String cover) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(cover)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                    String[] args = new String[]{path};
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[COLUMN_FILE_MD5], cover);
                    db.update(TABLE_NAME, values, whereClause, args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * cover_type and cover_index are the columns behind item.rank and item.position. No row is
     * created when the path is missing.
     */
    public void updateCoverState(String path, int index, int type) {
        if (!TextUtils.isEmpty(path)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                    String[] args = new String[]{path};
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[COLUMN_COVER_TYPE], type);
                    values.put(COLUMNS[COLUMN_COVER_INDEX], index);
                    db.update(TABLE_NAME, values, whereClause, args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * A position of 0 or more sets cover_type 2; any negative value sets 0. For example, 3 stores
     * (2, 3) and -1 stores (0, -1), the same pair createItem starts with.
     */
    public void updateCoverPosition(String path, int position) {
        if (!TextUtils.isEmpty(path)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                    String[] args = new String[]{path};
                    ContentValues values = new ContentValues();
                    if (position > -1) {
                        values.put(COLUMNS[COLUMN_COVER_TYPE], 2);
                    } else {
                        values.put(COLUMNS[COLUMN_COVER_TYPE], 0);
                    }
                    values.put(COLUMNS[COLUMN_COVER_INDEX], position);
                    db.update(TABLE_NAME, values, whereClause, args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Matches on file_name and book_class among rows whose del_flag is 0.
     */
    public boolean existsByNameAndClass(String bookClass, String fileName) {
        boolean exist = false;
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(bookClass)) {
            StringBuilder sql = new StringBuilder();
            sql.append("select t.").append(COLUMNS[COLUMN_ID]);
            sql.append(" from ").append(TABLE_NAME).append(" t where ");
            sql.append("t.").append(COLUMNS[COLUMN_FILE_NAME]).append("=?").append(" and ");
            sql.append("t.").append(COLUMNS[COLUMN_BOOK_CLASS]).append("=?").append(" and ");
            sql.append("t.").append(COLUMNS[COLUMN_DEL_FLAG]).append("= 0");
            String[] args = new String[]{fileName, bookClass};
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    cursor = db.rawQuery(sql.toString(), args);
                    if (null != cursor && cursor.getCount() > 0) {
                        exist = true;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return exist;
    }

    /**
     * Only the key column changes. If newPath already has a row, the two rows then share it, and
     * single-row lookups such as findByPath read only the first one.
     */
    public void updatePath(String oldPath, String newPath) {
        if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                    String[] args = new String[]{oldPath};
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[COLUMN_ABSOLUTE_PATH], newPath);
                    db.update(TABLE_NAME, values, whereClause, args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Moves the row to another book_class; no row is created when the path is missing.
     */
    public void updateClassByPath(String path, String newClass) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(newClass)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                    String[] args = new String[]{path};
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[COLUMN_BOOK_CLASS], newClass);
                    db.update(TABLE_NAME, values, whereClause, args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Overwrites the full mapped row at path, without inserting and without the default-state
     * step. A null item yields null values, which update rejects; that exception is caught and
     * logged.
     */
    public void replaceItem(String path, BookshelfItem item) {
        if (!TextUtils.isEmpty(path)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                    String[] args = new String[]{path};
                    ContentValues values = this.toContentValues(item);
                    db.update(TABLE_NAME, values, whereClause, args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * item must be non-null because extraB is read before any guard. The whole mapped row is
     * rewritten, not just custom_cover, and only when extraB is non-empty.
     */
    public void updateCustomCover(BookshelfItem item) {
        if (!TextUtils.isEmpty(item.extraB)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + "=?";
                    String[] args = new String[]{item.path};
                    ContentValues values = this.toContentValues(item);
                    values.put(COLUMNS[COLUMN_CUSTOM_COVER], item.extraB);
                    db.update(TABLE_NAME, values, whereClause, args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * The path argument is compared with file_name, not absolute_path, among non-deleted rows of
     * the class.
     */
    public boolean existsFileInClass(String bookClass, String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(bookClass)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    cursor = db.query(TABLE_NAME, COLUMNS,
                            COLUMNS[COLUMN_BOOK_CLASS] + " = ?  and " + COLUMNS[COLUMN_DEL_FLAG] + "= 0 and " + COLUMNS[COLUMN_FILE_NAME] + " = ?", new String[]{bookClass, path}, null, null,
                            null);
                    if (null != cursor) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            result = true;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Renames the class on every row that has it, soft-deleted ones included.
     */
    public void renameBookClass(String srcClassName, String dstClassName) {
        if (!TextUtils.isEmpty(srcClassName) && !TextUtils.isEmpty(dstClassName)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_BOOK_CLASS] + "=?";
                    String[] args = new String[]{srcClassName};
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[COLUMN_BOOK_CLASS], dstClassName);
                    db.update(TABLE_NAME, values, whereClause, args);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Returns whether any row, deleted or not, has this book_class; no ids are collected.
     */
    public boolean getBookIdsExcept(String gourp) {
        boolean result = false;
        if (!TextUtils.isEmpty(gourp)) {
            StringBuilder sql = new StringBuilder();
            sql.append("select t.").append(COLUMNS[COLUMN_ID]);
            sql.append(" from ").append(TABLE_NAME).append(" t where ");
            sql.append("t.").append(COLUMNS[COLUMN_BOOK_CLASS]).append("=? ");
            String[] args = new String[]{gourp};
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    cursor = db.rawQuery(sql.toString(), args);
                    if (null != cursor && cursor.getCount() > 0) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * Inserts without checking for an existing row, so calling it twice for one path leaves two
     * rows. The item is returned even if insert reports -1. The result is null for any empty
     * argument or an exception.
     */
    public synchronized BookshelfItem createItem(String path, String fileName,
                                                 String bookClass) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileName)
                && !TextUtils.isEmpty(bookClass)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();

                BookshelfItem item = new BookshelfItem(path);
                item.timestamp = System.currentTimeMillis();
                item.state = ItemState.NONE;
                item.type = 1;
                item.folder = bookClass;
                item.name = fileName;
                item.rank = 0;
                item.position = -1;
                ContentValues values = this.toContentValues(item);
                if (null != values) {
                    db.insert(TABLE_NAME, null, values);
                    return item;
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return null;
    }

    /**
     * The first row of file_type 1 in the class with this file_name; records the display name like
     * findByPath.
     */
    public synchronized BookshelfItem findFileByClassAndName(
            String bookClass, String name) {
        BookshelfItem item = null;
        if (!TextUtils.isEmpty(bookClass)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen()) {
                    cursor = db.query(
                            TABLE_NAME,
                            COLUMNS,
                            COLUMNS[COLUMN_BOOK_CLASS]
                                    + "=?" + " and file_type = 1 and " + COLUMNS[COLUMN_FILE_NAME] + "=?",
                            new String[]{bookClass, name}, null, null, null);
                }

                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    item = this.readItem(cursor);
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                this.closeCursor(cursor);
            }
        }

        if (item != null && !TextUtils.isEmpty(item.bookId)) {
            BookshelfManager.getDisplayNames().put(item.path, item.bookId);
        }
        return item;
    }

    /**
     * Stamps read_time with the current clock. A non-empty bookId other than "0" matches all its
     * rows; otherwise the path is used. Both branches replace the initial del_flag text, so
     * soft-deleted rows are stamped too.
     */
    public void touchReadTime(String path, String bookId, boolean alert) {
        if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(bookId)) {
            try {
                SQLiteDatabase db = super.getWritableDatabase();
                if (null != db && db.isOpen() && !db.isReadOnly()) {
                    String whereClause = COLUMNS[COLUMN_DEL_FLAG] + " = 0 and ";
                    String[] whereArgs = null;
                    if (!TextUtils.isEmpty(bookId) && !"0".equals(bookId)) {
                        whereClause = COLUMNS[COLUMN_BOOK_ID] + " = ?";
                        whereArgs = new String[]{bookId};
                    } else if (!TextUtils.isEmpty(path)) {
                        whereClause = COLUMNS[COLUMN_ABSOLUTE_PATH] + " = ? ";
                        whereArgs = new String[]{path};
                    }
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[COLUMN_READ_TIME],
                            System.currentTimeMillis());
                    int count = db.update(TABLE_NAME, values, whereClause,
                            whereArgs);
                    // When nothing was stamped and alert is set, any rows for the path are
                    // hard-deleted. A fresh NONE-state item with lastRead set to now is then
                    // upserted in their place.
                    if (count <= 0 && !TextUtils.isEmpty(path) && alert) {
                        this.deleteByPath(path);

                        BookshelfItem item = BookshelfManager
                                .buildItem(path, ItemState.NONE);
                        item.lastRead = System.currentTimeMillis();
                        this.upsert(item);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Builds a string of non-null book ids. A non-empty classname is pasted into the SQL as-is, so
     * it must already be an SQL list such as 'a','b'. For stored ids 12 and 40 the result is
     * ",12,40,". The result is null when nothing matches or on any exception, which is dropped
     * without logging.
     */
    public String getBookIdsExceptList(String classname) {
        String result = null;
        StringBuffer bufferId = null;
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            StringBuffer sql = new StringBuffer();
            sql.append(" Select ").append(COLUMNS[COLUMN_BOOK_ID])
                    .append(" From ").append(TABLE_NAME)
                    .append(" Where ").append(COLUMNS[COLUMN_BOOK_ID]).append(" is not null ");
            if (!TextUtils.isEmpty(classname)) {
                sql.append(" And ").append(COLUMNS[COLUMN_BOOK_ID]).append("  not in (")
                        .append(classname).append(")");
            }
            Cursor cursor = db.rawQuery(sql.toString(), null);
            if (null != cursor) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    bufferId = new StringBuffer(",");
                    int index = 0;
                    // Reads exactly count rows from the first, one getString per row.
                    while (index < count) {
                        bufferId.append(cursor.getString(0)).append(",");
                        cursor.moveToNext();
                        index++;
                    }
                }
                this.closeCursor(cursor);
            }
            if (null != bufferId) {
                result = bufferId.toString();
            }
        } catch (Exception e) {
        }
        return result;
    }
}
