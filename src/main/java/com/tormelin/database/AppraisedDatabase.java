package com.tormelin.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.TicketRecord;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.db.SqlUtils;
import com.tormelin.helper.AppHelper;

/**
 * Database helper class for managing appraisal records.
 * Stores and retrieves individual book appraisal information.
 */
public class AppraisedDatabase {
    
    /** Database name */
    private static final String DB_NAME = "AppraisedDB";
    
    /** Table name for appraisal records */
    private static final String TABLE_NAME = "AppraisedInfo";
    
    /** SQLite database instance */
    private static SQLiteDatabase database = null;

    /**
     * Constructor that opens or creates the database and ensures the table exists.
     */
    public AppraisedDatabase() {
        try {
            database = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            // Creating the table on every open is harmless because of IF NOT EXISTS.
            String str = "CREATE TABLE IF NOT EXISTS AppraisedInfo (AbsoluteFileName VARCHAR, Size long, BookId VARCHAR, BookName VARCHAR, ResType int, AppraiseTime long);";

            database.execSQL(str);

        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Saves or updates an appraisal record.
     * Removes any existing record with the same filename before inserting.
     * @param aRecord The TicketRecord containing appraisal information to save
     * @return true if successful, false otherwise
     */
    public boolean saveAppraisal(TicketRecord aRecord) {
        boolean success = false;

        if (database != null) {
            try {
                // Delete then insert keeps at most one row per file name, even though the table
                // has no unique key.
                String sql = "Delete From " + TABLE_NAME +
                        " Where AbsoluteFileName = '" + SqlUtils.escape(aRecord.title).trim() + "';";
                database.execSQL(sql);

                // Title, bookId, imageUrl, description, count and timestamp fill AbsoluteFileName,
                // Size, BookId, BookName, ResType and AppraiseTime, the order loadAppraisal reads
                // back.
                sql = "insert into " + TABLE_NAME + "(AbsoluteFileName, Size, BookId, BookName, ResType, AppraiseTime)"
                        + "  values('" + SqlUtils.escape(aRecord.title).trim() + "', " + aRecord.bookId
                        + ", '" + SqlUtils.escape(aRecord.imageUrl).trim()
                        + "', '" + SqlUtils.escape(aRecord.description).trim() + "', " + aRecord.count
                        + ", " + aRecord.timestamp + ");";
                database.execSQL(sql);

            } catch (Exception e) {
                Logger.e(e);
                // On any SQL error the flag is not saved and false is returned; the delete may
                // already have run.
                return success;
            }

            // The flag is saved only after both statements succeed.
            AppHelper.saveFlag(true, ApplicationInit.appContext);
            success = true;
        }

        return success;
    }

    /**
     * Loads an appraisal record by absolute filename and size.
     * @param absoluteFilename The absolute path of the file
     * @param fileSize The file size
     * @return The TicketRecord containing appraisal information, or null if not found
     */
    public TicketRecord loadAppraisal(String absoluteFilename, long fileSize) {
        TicketRecord record = null;
        Cursor cursor = null;

        if (database != null) {
            try {
                // A record must match both the path and the exact size, so a file with a changed
                // size finds no record.
                StringBuffer sql = new StringBuffer()
                        .append(" Select * From ").append(TABLE_NAME)
                        .append(" Where AbsoluteFileName = '")
                        .append(SqlUtils.escape(absoluteFilename).trim())
                        .append("' And Size = ").append(fileSize);

                cursor = database.rawQuery(sql.toString(), null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // Columns are read by position, so this depends on the column order in the
                    // CREATE statement.
                    record = new TicketRecord(cursor.getString(0), cursor.getLong(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getInt(4), cursor.getLong(5));
                } else {
                    record = null;
                }
            } catch (Exception e) {
                record = null;
            } finally {
                closeQuietly(cursor);
            }
        }

        return record;
    }

    /**
     * Deletes all appraisal records from the database.
     */
    public void clearAll() {
        if (database != null) {
            try {
                String sql = "Delete From " + TABLE_NAME + ";";
                database.execSQL(sql);
            } catch (Exception e) {
                Logger.e(e);
            }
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
     * Closes a cursor without throwing exceptions.
     * Logs any exception that occurs during closing.
     * @param cursor The cursor to close quietly
     */
    public void closeQuietly(Cursor cursor) {
        // The cursor is closed only while it is still open; close errors are logged, not thrown.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }
}
