package com.tormelin.bookread.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.favorite.BookMarkDetailActivity;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * Click handler for the return-to-shelf control: closes the list and browser screens above the
 * reader, flags the shelf to show, then closes the reader.
 */
class ShelfReturnClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ShelfReturnClickListener(TextViewerActivity textViewerActivity) {
        this.activity = textViewerActivity;
    }

    @Override
    public void onClick(View view) {
        int activityCount = ActivityStack.getInstance().getActivityCount();
        // Pops once per counted activity; only an activity of one of the three listed types is
        // finished, so any other type is dropped from the stack but left running.
        for (int i = 0; i < activityCount; i++) {
            BaseActivity topActivity = ActivityStack.getInstance().pop();
            if (topActivity != null && ((topActivity instanceof FavoritesActivity) || (topActivity instanceof ShowInfoBrowserActivity) || (topActivity instanceof BookMarkDetailActivity))) {
                topActivity.finish();
            }
        }
        // The flag is written with commit() before the reader finishes, so it is stored
        // synchronously before the reader closes.
        SharedPreferences.Editor edit = ApplicationInit.appContext.getSharedPreferences("needshop", Context.MODE_PRIVATE).edit();
        edit.putBoolean("showshelf", true);
        edit.commit();
        this.activity.finish();
    }
}
