/*
 * Click handler for the add-to-shelf button, which starts adding the selected ad books through the
 * activity's addAdBooksToShelf.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfActionClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    ShelfActionClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //导入书架
        activity.addAdBooksToShelf();
    }
}
