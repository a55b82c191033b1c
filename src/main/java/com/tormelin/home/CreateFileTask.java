package com.tormelin.home;

import android.os.AsyncTask;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.init.DefaultBooksInitializer;

/**
 * Prepares storage off the main thread, then tells the activity (code 1100) and may start a
 * background load.
 */
class CreateFileTask extends AsyncTask<Void, Void, Boolean> {
    final HomeCreateFileHandler handler;

    CreateFileTask(HomeCreateFileHandler homeCreateFileHandler) {
        this.handler = homeCreateFileHandler;
    }

    @Override
    protected Boolean doInBackground(Void... voidArr) {
        return createDataFile(voidArr);
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        onDataFileCreated(bool);
    }

    protected Boolean createDataFile(Void... voidArr) {
        boolean needsDefaultBooks = DefaultBooksInitializer.needsDefaultBooks();
        if (!DefaultBooksInitializer.initStorage(handler.activity, needsDefaultBooks)) {
            Logger.e("create file error");
        }
        // Returns whether default books were needed even when storage setup failed; a failure is
        // only logged.
        return Boolean.valueOf(needsDefaultBooks);
    }

    protected void onDataFileCreated(Boolean bool) {
        handler.activity.handleMessage(1100);
        if (AppConfig.requestCounter != 1) {
            boolean booleanValue = bool.booleanValue();
            int i = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", 0).getInt("has_load_online_books_status", 0);
            // Loads in the background when default books were needed and the stored status is 0,
            // or whenever the status is -1.
            if ((booleanValue && i == 0) || i == -1) {
                handler.activity.runBackgroundLoad();
            }
        }
    }
}
