/*
 * Leaves the reader for the shop: it finishes favorites, info-browser and bookmark-detail
 * activities taken from the activity stack, records a showshop flag in the needshop preferences,
 * then finishes the reader itself.
 */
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
 * 显示购买页
 */
class ShopClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    ShopClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The count is taken once before popping, so the loop runs once per entry present at the
        // start; activities of other types are popped but not finished.
        int count = ActivityStack.getInstance().size();
        for (int i = 0; i < count; i++) {
            BaseActivity ba = ActivityStack.getInstance().pop();
            if (ba != null) {
                if (ba instanceof FavoritesActivity
                    || ba instanceof ShowInfoBrowserActivity
                    || ba instanceof BookMarkDetailActivity) {
                    ba.finish();
                }
            }
        }
        SharedPreferences recommend = ApplicationInit.appContext.getSharedPreferences(
            "needshop", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = recommend.edit();
        edit.putBoolean("showshop", true);
        edit.commit();
        activity.finish();
    }
}
