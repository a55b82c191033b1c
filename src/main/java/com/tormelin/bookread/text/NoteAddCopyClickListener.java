/*
 * Copy button of the add-note popup: it copies the text of the range from
 * ApplicationInit.getCurrentItem to the clipboard and shows a success toast. Unlike
 * NoteCopyClickListener, it reads the pending selection rather than a saved note.
 */
package com.tormelin.bookread.text;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.data.FavoriteRange;
import com.fenlevel.pandreader.R;

class NoteAddCopyClickListener implements View.OnClickListener {
    final TextViewerMessageHandler handler;

    NoteAddCopyClickListener(TextViewerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        try {
            String text = "";
            // With no current item, the clipboard gets an empty string and the success toast still
            // shows.
            FavoriteRange item = ApplicationInit.getCurrentItem();
            if (item != null) {
                text = ((IndexedBookReader) handler.activity.bookReader).getText(item.getStart(), item.getEnd());
                if (text != null && !text.equals("")) {
                    // Windows line breaks become single newlines; for example "a\r\nb" is copied
                    // as "a\nb".
                    text = text.replaceAll("\r\n", "\n");
                }
            }
            ClipboardManager manager = (ClipboardManager) handler.activity.getSystemService("clipboard");
            manager.setText(text);
            Toast.makeText(handler.activity.getApplicationContext(),
                    handler.activity.getString(R.string.hint_copy_success), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any failure, such as bookReader not being an IndexedBookReader, is only logged, and
            // no toast is shown; this listener never closes the popup.
            Logger.e(e);
        }

        System.gc();
    }
}
