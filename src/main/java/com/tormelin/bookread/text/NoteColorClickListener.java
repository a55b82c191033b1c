/*
 * Color button of the edit-note popup: it closes the popup and opens a single-choice color dialog.
 * The chosen item goes to NoteColorSelectListener, a cancel goes to NoteColorCancelListener, and
 * the Cancel button goes to NoteColorDismissListener.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.favorite.data.FavoriteRange;
import com.fenlevel.pandreader.R;

class NoteColorClickListener implements View.OnClickListener {
    final TextViewerMessageHandler handler;

    NoteColorClickListener(TextViewerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.activity.editNotePopup.dismiss();
        FavoriteRange item = handler.activity.readerView.getCurNoteBean();
        // The dialog preselects the note's stored color as the item index; with no current note,
        // index 0 is checked.
        int selected = 0;
        if (item != null) {
            selected = item.getColor();
        }
        DialogBuilder.Builder builder = new DialogBuilder.Builder(handler.activity);
        builder.setTitle(R.string.note_color)
            .setSingleChoiceItems(R.array.list_note_color_label, selected, new NoteColorSelectListener(this))
            .setOnCancelListener(new NoteColorCancelListener(this))
            .setNegativeButton(R.string.cancel, new NoteColorDismissListener(this)).create().show();
    }
}
