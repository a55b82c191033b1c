/*
 * Prepares local storage for the book data off the UI thread, then on the UI thread sends message
 * 1100 to the activity and may start loading online books. HomeCreateFileHandler creates and runs
 * it. The background result says whether default books were needed, not whether storage setup
 * worked.
 */
package com.tormelin.home;

import android.content.Context;
import android.os.AsyncTask;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.init.DefaultBooksInitializer;

class CreateFileTask extends AsyncTask<Void, Void, Boolean> {
    final HomeCreateFileHandler handler;

    CreateFileTask(HomeCreateFileHandler handler) {
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return createDataFile(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDataFileCreated(result);
    }

    protected Boolean createDataFile(Void... params) {
        boolean needsDefaultBooks = DefaultBooksInitializer.needsDefaultBooks();
        if (!DefaultBooksInitializer.initStorage(handler.activity, needsDefaultBooks)) {
            Logger.e("create file error");
        }
        return Boolean.valueOf(needsDefaultBooks);
    }

    protected void onDataFileCreated(Boolean result) {
        handler.activity.handleMessage(1100);
        if (AppConfig.requestCounter != 1) {
            boolean needsDefaultBooks = result.booleanValue();
            int loadStatus = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE).getInt("has_load_online_books_status", 0);
            // Loads when default books were needed and the stored status is 0, which is also the
            // value when the key is absent, or whenever the status is -1; with requestCounter
            // equal to 1 nothing loads.
            if ((needsDefaultBooks && loadStatus == 0) || loadStatus == -1) {
                handler.activity.runBackgroundLoad();
            }
        }
    }
}
