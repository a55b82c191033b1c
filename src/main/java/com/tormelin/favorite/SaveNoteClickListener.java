/*
 * Saves the text typed into the dialog's EditText as a note for the favorite item. After
 * dismissing the dialog, it copies the item's id, path, chapter index and location, together with
 * the input text, into a new FavoriteRange. That range is passed to BookDatabase.saveNote. A
 * failed save is only logged, and the owner's onBackPressed runs in either case.
 */
package com.tormelin.favorite;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.favorite.data.FavoriteRange;

class SaveNoteClickListener implements DialogInterface.OnClickListener {
    final BookNoteActivity owner;
    private final FavoriteItem item;
    private final EditText input;

    SaveNoteClickListener(BookNoteActivity ownerArg, FavoriteItem itemArg, EditText inputArg) {
        owner = ownerArg;
        item = itemArg;
        input = inputArg;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        FavoriteRange rangeItem = new FavoriteRange();
        rangeItem.setNoteId(item.getId());
        rangeItem.setBookPath(item.getPath());
        rangeItem.setChapterIndex(item.getChapterIndex());
        rangeItem.setReadLocation(item.getLocation());
        rangeItem.setNoteText(input.getText().toString());

        try {
            BookDatabase.getInstance().saveNote(rangeItem);
        } catch (Exception e) {
            Logger.e(e);
        }

        owner.onBackPressed();
    }
}
