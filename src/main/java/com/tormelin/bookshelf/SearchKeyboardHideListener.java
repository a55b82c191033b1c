/*
 * Editor action handler that hides the soft keyboard on a done action or an enter key. It returns
 * true for every action, so none, not even search or go, gets default handling.
 */
package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;

class SearchKeyboardHideListener implements TextView.OnEditorActionListener {

    final BookShelfActivity.ShelfPagerAdapter host;

    SearchKeyboardHideListener(BookShelfActivity.ShelfPagerAdapter host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            AppHelper.hideSoftInput(textView);
        }
        return true;
    }
}
