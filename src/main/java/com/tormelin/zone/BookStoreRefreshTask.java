/*
 * Does no background work; once back on the UI thread, it asks each BookStoreLayout currently
 * attached to the activity's ViewPager to load its content.
 */
package com.tormelin.zone;

import android.os.AsyncTask;
import android.view.View;

class BookStoreRefreshTask extends AsyncTask<Integer, Integer, Integer> {
    final BookStoreActivity activity;

    BookStoreRefreshTask(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Nothing is computed; onPostExecute ignores the result.
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Stops if the pager or its adapter is gone by the time the task finishes.
        if (activity.viewPager == null
                || activity.viewPager.getAdapter() == null) {
            return;
        }
        // Only attached children are visited, so layouts that are cached but detached from the
        // pager are not reloaded.
        int count = activity.viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            if (activity.viewPager == null) {
                break;
            }
            View view = activity.viewPager.getChildAt(i);
            // Children that are not BookStoreLayout are skipped.
            if (view == null || !(view instanceof BookStoreLayout)) {
                continue;
            }
            ((BookStoreLayout) view).loadContent();
        }
    }

}
