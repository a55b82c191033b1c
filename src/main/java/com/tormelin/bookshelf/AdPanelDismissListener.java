/*
 * Click handler that takes the shelf out of ad mode: once both ad views are gone, the home tab bar
 * is made visible again, the same steps BookExportTask runs when an export finishes.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.home.Changdu;
import com.fenlevel.pandreader.R;

/**
 * Does the same as the close listener: hides both ad views.
 */
class AdPanelDismissListener implements View.OnClickListener {

    final BookShelfActivity activity;

    AdPanelDismissListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.ad_panel).setVisibility(View.GONE);
        //用户点击关闭后显示正常的书架界面
        activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabVisibility(activity, View.VISIBLE);
    }
}
