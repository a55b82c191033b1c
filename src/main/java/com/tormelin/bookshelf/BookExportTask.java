/*
 * Background task that puts the ad books the user selected onto the shelf. A waiting indicator
 * shows first. The background step gives each book in the activity's adBooks list a unique .ndl
 * file name in the storage directory and registers it with the cache helper and the shelf manager.
 * The UI-thread finish then clears the selection, leaves ad mode and refreshes the shelf.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.bookread.bookinfo.BookCacheHelper;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

import java.io.File;

class BookExportTask extends AsyncTask<Void, Void, Boolean> {

    final BookShelfActivity activity;

    BookExportTask(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return exportBooks(voids);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        finishExport(success);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showWaiting(1);
    }

    protected Boolean exportBooks(Void... voids) {
        // Picks the directory: the primary path when the root equals it, otherwise the secondary
        // one; an empty or null root is used as it is.
        String filePath = FileUtil.FileStorage.getRootPath();
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.equals(FileUtil.FileStorage.getPrimaryPath())) {
                filePath = FileUtil.FileStorage.getPrimaryPath();
            } else {
                filePath = FileUtil.FileStorage.getSecondaryPath();
            }
        }
        for (int i = 0; i < activity.adBooks.size(); ++i) {
            ProtocolData.Response_8002_Book book = activity.adBooks.get(i);
            book.bookName = toFileName(book.bookName);
            File file = new File(filePath, book.bookName + ".ndl");
            int startIdx = 0;
            // Append a counter to the name until no file with that name exists
            while (file.exists()) {
                // Each retry appends to the name already extended, and the name change is kept in
                // the shared adBooks entry: with A.ndl and A1.ndl present, the loop tries A1.ndl,
                // then A12.ndl, and leaves the name A12.
                file = new File(filePath, activity.adBooks.get(i).bookName + (++startIdx) + ".ndl");
                book.bookName += startIdx;
            }
            BookCacheHelper.cacheBook(false, book.bookName, String.valueOf(book.bookId),
                    5, book.readOnlineHref, -1, 0, false);
            BookshelfManager.addNewFile(file);
        }
        return true;
    }

    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace(File.separatorChar, '_');
    }

    protected void finishExport(Boolean success) {
		super.onPostExecute(success);
        activity.adBooks.clear();
        activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabVisibility(activity, View.VISIBLE);
        activity.hideWaiting();
        activity.refreshAfterEdit(true);
    }
}
