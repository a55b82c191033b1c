/*
 * Search button of the add-note popup, bound to the view with id btn_cancel: it opens
 * ShowInfoBrowserActivity on a web search for the selected text, then closes the popup and leaves
 * selection mode without saving a note.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.reader.IndexedBookReader;
import com.tormelin.favorite.data.FavoriteRange;
import com.tormelin.zone.ShowInfoBrowserActivity;

class NoteSearchClickListener implements View.OnClickListener {
    final TextViewerMessageHandler handler;

    NoteSearchClickListener(TextViewerMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        String text = "";
        // The query is the text of the range from ApplicationInit.getCurrentItem; with no item,
        // the query word is empty.
        FavoriteRange item = ApplicationInit.getCurrentItem();
        if (item != null) {
            text = ((IndexedBookReader) handler.activity.bookReader).getText(item.getStart(), item.getEnd());
            // CRLF pairs become single newlines before the text is placed in the query.
            if (text != null && !text.equals("")) {
                text = text.replaceAll("\r\n", "\n");
            }
        }

        String url = "http://baidu.mobi/s?from=1429b" + "&word=" + text;

        // The built address goes in code_visit_url, and code_text_search is set to true.
        Intent btn_intent = new Intent(handler.activity, ShowInfoBrowserActivity.class);
        btn_intent.putExtra("code_text_search", true);
        btn_intent.putExtra("code_visit_url", url);
        handler.activity.startActivity(btn_intent);
        // The popup is dismissed only after the browser activity has been started, and the
        // selection layout is then cleared.
        handler.activity.addNotePopup.dismiss();
        handler.activity.readerView.setNoting(false);
        handler.activity.readerView.clearNoteLayout();
        handler.activity.readerView.invalidate();
        handler.activity.readerView.invalidate();
        System.gc();
    }
}
