/*
 * Click listener for the right_view2 badge, attached by findViews. It logs a tracking event and
 * calls showDownloadMenu(true); clicks on views with any other id do nothing.
 */
package com.tormelin.zone.chapterbuy;

import android.view.View;

import com.tormelin.EventTracker;
import com.fenlevel.pandreader.R;

class MenuClickListener implements View.OnClickListener {
    final ChapterDownloadMenu menu;

    MenuClickListener(ChapterDownloadMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.right_view2:
                EventTracker.trackEventWithLabel(menu.activity, "40005", "目录_菜单");
                menu.showDownloadMenu(true);
                break;
        }
    }
}
