/*
 * Copy button of the edit-note popup: it copies the text of the note under edit, taken from
 * readerView.getCurNoteBean, to the clipboard and shows a toast.
 */
package com.tormelin.bookread.text;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.data.FavoriteRange;
import com.fenlevel.pandreader.R;

class NoteCopyClickListener implements View.OnClickListener {
    final TextViewerMessageHandler handler;

    NoteCopyClickListener(TextViewerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        try {
            String text = "";
            // The text comes from the book reader by the note's start and end offsets; with no
            // current note, an empty string is copied.
            FavoriteRange item = handler.activity.readerView.getCurNoteBean();
            if (item != null) {
                text = ((IndexedBookReader) handler.activity.bookReader).getText(item.getStart(), item.getEnd());
                if (text != null && !text.equals("")) {
                    // CRLF pairs become single newlines, so "x\r\ny" becomes "x\ny".
                    text = text.replaceAll("\r\n", "\n");
                }
            }
            ClipboardManager manager = (ClipboardManager) handler.activity.getSystemService("clipboard");
            manager.setText(text);
            Toast.makeText(handler.activity.getApplicationContext(),
                    handler.activity.getString(R.string.hint_copy_success), Toast.LENGTH_LONG).show();
            System.gc();
        } catch (Exception e) {
            // On any failure, the rest of the try block, including the toast, is skipped and the
            // exception is only logged; the popup is left as it is.
            Logger.e(e);
        }
    }
}
