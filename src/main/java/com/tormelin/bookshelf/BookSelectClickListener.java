/*
 * Click handler for a book's select icon in the ad shelf. Each click toggles the book in the
 * activity's adBooks selection and swaps the clicked icon between selected and unselected.
 * Afterwards the add-to-shelf button shows its plain background when nothing is selected and its
 * selector otherwise. The clicked view must be an ImageView, since it is cast to one.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.ImageView;

import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

class BookSelectClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    private final ProtocolData.Response_8002_Book book;

    BookSelectClickListener(BookShelfActivity activity, ProtocolData.Response_8002_Book book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void onClick(View view) {
        if (activity.adBooks.contains(book)) {
            activity.adBooks.remove(book);
            ((ImageView) view).setImageResource(R.drawable.btn_book_select_unsel);
        } else {
            activity.adBooks.add(book);
            ((ImageView) view).setImageResource(R.drawable.btn_book_select_sel);
        }
        if (activity.adBooks.size() == 0) {
            activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_bookshelf);
        } else {
            activity.findViewById(R.id.add_to_shelf).setBackgroundResource(R.drawable.add_to_shelf_selctor);
        }
    }
}
