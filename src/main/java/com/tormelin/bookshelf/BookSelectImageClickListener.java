/*
 * Toggles a book in the activity's adBooks selection as BookSelectClickListener does, but updates
 * the ImageView given at construction, not the clicked view, so the click target can be any view
 * while a separate tick icon follows it.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.ImageView;

import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

class BookSelectImageClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    private final ProtocolData.Response_8002_Book book;
    private final ImageView imageView;

    BookSelectImageClickListener(BookShelfActivity activity, ProtocolData.Response_8002_Book book, ImageView imageView) {
        this.activity = activity;
        this.book = book;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        if (activity.adBooks.contains(book)) {
            activity.adBooks.remove(book);
            imageView.setImageResource(R.drawable.btn_book_select_unsel);
        } else {
            activity.adBooks.add(book);
            imageView.setImageResource(R.drawable.btn_book_select_sel);
        }
        // Checked after the toggle, so the first pick switches the add-to-shelf button to its
        // selector and removing the last pick switches it back.
        if (activity.adBooks.size() == 0) {
            activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_bookshelf);
        } else {
            activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_shelf_selctor);
        }
    }
}
