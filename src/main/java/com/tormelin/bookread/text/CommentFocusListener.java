/*
 * Shows the soft keyboard when a comment-screen view gains focus and hides it when the view loses
 * focus, both through AppHelper.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;

class CommentFocusListener implements View.OnFocusChangeListener {

    final CommentActivity activity;

    CommentFocusListener(CommentActivity context) {
        activity = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppHelper.hideSoftInput(v);
        } else {
            AppHelper.showKeyboard(v);
        }
    }
}
