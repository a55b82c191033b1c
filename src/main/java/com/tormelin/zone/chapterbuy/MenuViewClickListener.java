/*
 * Passes the tapped view to onItemClick with no extra. It then finishes a TROChapterActivity host
 * if the connectivity service reports no network.
 */
package com.tormelin.zone.chapterbuy;

import android.view.View;

class MenuViewClickListener implements View.OnClickListener {
    final ChapterDownloadMenu menu;

    MenuViewClickListener(ChapterDownloadMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.onItemClick(v, null);
        if (!menu.isNetworkAvailable()) {
            menu.finishIfChapterActivity();
        }
    }
}
