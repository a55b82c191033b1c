/*
 * Runs one chapter-update pass on its own thread. It reads the shelf books from the local database
 * and builds three things from them: two comma-joined id lists and an id-keyed map of names and
 * links. It then loads the stored update records, fetches current chapter data from the server,
 * and hands all three to the owning ChapterUpdater to merge. Next it runs the owner's shelf check
 * and only then notifies the listener. The listener therefore fires after both database passes, on
 * this worker thread rather than the caller's.
 */
package com.tormelin.zone;

import android.database.Cursor;

import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

class ChapterLoadThread extends Thread {

    /**
     * When true, the server request also carries the ids that BookshelfManager.getItemName
     * produces from the quoted id list.
     */
    private final boolean appendMode;

    private final ChapterUpdater.UpdateCallback listener;

    /**
     * Every step after the cursor read is delegated to this owner, which is also the enclosing
     * instance that inner ChapterInfo2 objects require.
     */
    final ChapterUpdater owner;

    ChapterLoadThread(ChapterUpdater owner, boolean appendMode, ChapterUpdater.UpdateCallback listener) {
        super();
        this.owner = owner;
        this.appendMode = appendMode;
        this.listener = listener;
    }

    @Override
    public void run() {
        String bookIds = null;
        String userNames = null;
        HashMap<String, ChapterUpdater.ChapterInfo2> books = null;

        StringBuffer bookIdsBuffer = null;
        StringBuffer userNamesBuffer = null;
        BookDataStore db = BookDatabase.getInstance();
        Cursor cursor = null;
        try {
            cursor = db.queryShelfBooks(null);

            if (cursor != null) {
                int count = cursor.getCount();

                if (count > 0) {
                    books = new HashMap<String, ChapterUpdater.ChapterInfo2>();
                    bookIdsBuffer = new StringBuffer();
                    userNamesBuffer = new StringBuffer();

                    // The first row is handled outside the loop so that separators go only between
                    // entries; for example, ids a and b give "a,b" and "'a','b'". Column 11 holds
                    // the id and column 14 the link.
                    cursor.moveToFirst();

                    String bookId = cursor.getString(11);
                    bookIdsBuffer.append(bookId);
                    userNamesBuffer.append("'");
                    userNamesBuffer.append(bookId);
                    userNamesBuffer.append("'");

                    String href = cursor.getString(14);
                    String bookName = AppHelper.parseBookName(href);

                    ChapterUpdater.ChapterInfo2 book = owner.new ChapterInfo2(bookId, 0, null, false, bookName, href);
                    // A repeated id replaces its map entry but is still appended twice to both
                    // lists.
                    books.put(bookId, book);

                    cursor.moveToNext();

                    for (int i = 1; i < count; i++) {
                        bookId = cursor.getString(11);
                        bookIdsBuffer.append(',');
                        bookIdsBuffer.append(bookId);

                        userNamesBuffer.append(",");
                        userNamesBuffer.append("'");
                        userNamesBuffer.append(bookId);
                        userNamesBuffer.append("'");

                        href = cursor.getString(14);
                        bookName = AppHelper.parseBookName(href);

                        book = owner.new ChapterInfo2(bookId, 0, null, false, bookName, href);
                        books.put(bookId, book);

                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            // If reading fails part way, the error is logged and the rows collected so far are
            // still used below.
            Logger.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    Logger.e(e2);
                }
            }
        }

        // With no rows, both lists stay null, and that null is passed on to loadCachedBooks and to
        // the append step.
        if (bookIdsBuffer != null)
            bookIds = bookIdsBuffer.toString();
        if (userNamesBuffer != null) {
            userNames = userNamesBuffer.toString();
        }
        ArrayList<ChapterUpdater.ChapterInfo2> cachedBooks = owner.loadCachedBooks(userNames);

        String newBookIds = bookIds;
        if (appendMode) {
            if (newBookIds == null)
                newBookIds = BookshelfManager.getItemName(userNames);
            else
                newBookIds = bookIds + BookshelfManager.getItemName(userNames);
        }
        // The merge returns early when the server gave nothing, but the shelf check below still
        // runs either way.
        ArrayList<ChapterUpdater.ChapterInfo2> newBooks = owner.fetchBookChapterInfos(newBookIds);
        owner.mergeChapterLists(books, newBooks, cachedBooks);

        owner.checkShelfUpdates();

        if (listener != null) {
            listener.onUpdated();
        }
    }
}
