/*
 * Keyboard action handler that runs the same search as the search button: on a search, done or go
 * action it hides the keyboard and posts message 9 with the current text to scrollHandler, if one
 * exists.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final BookShelfActivity.ShelfPagerAdapter host;

    private final EditText searchText;

    SearchEditorActionListener(BookShelfActivity.ShelfPagerAdapter host, EditText searchText) {
        this.host = host;
        this.searchText = searchText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO) {
            InputMethodManager imm = (InputMethodManager)
                    v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method manager reports an active input
            // view.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            if (host.activity.scrollHandler != null) {
                host.activity.scrollHandler.sendMessage(host.activity.scrollHandler.obtainMessage(9,
                        searchText.getText().toString()));
            }
            // Returning true consumes the three handled actions; any other action returns false
            // and keeps its default handling.
            return true;
        }
        return false;
    }
}
