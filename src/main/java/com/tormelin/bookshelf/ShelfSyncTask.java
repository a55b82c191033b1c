/*
 * Background task that deletes shelf items that are books but not existing books. A waiting
 * indicator shows while it runs, and afterwards, on the UI thread, the shelf is refreshed and then
 * the indicator is hidden.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.util.ArrayList;

class ShelfSyncTask extends AsyncTask<Void, Void, Boolean> {

    final BookShelfActivity activity;

    ShelfSyncTask(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return downloadPending(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishSync(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showWaiting(1);
    }

    protected Boolean downloadPending(Void... voids) {
        ArrayList<BookshelfManager.BookshelfItem> bookItems = activity.bookStore.getAll();
        if (bookItems != null) {
            // One try wraps the whole loop, so an exception from any deletion is printed and ends
            // the pass, leaving later items unchecked.
            try {
                for (int i = 0; i < bookItems.size(); ++i) {
                    BookshelfManager.BookshelfItem bookCachedApk = bookItems.get(i);
                    if (bookCachedApk.isBook() && !bookCachedApk.isExistingBook()) {
                        BookNameBinder.deleteBook(bookCachedApk, activity.downloadStore,activity.favoriteDao,true);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The result is always true; a null item list or a caught failure does not change it.
        return true;
    }

    protected void finishSync(Boolean result) {
        super.onPostExecute(result);
        activity.refreshAfterEdit(true);
        activity.hideWaiting();
    }
}
