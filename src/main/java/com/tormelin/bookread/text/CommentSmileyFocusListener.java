/*
 * Keeps CommentActivity's comment input, soft keyboard and smiley controls in step with each
 * other. When the input loses focus, the keyboard is hidden, the smiley button goes back to its
 * normal image and the smiley panel closes; when it gains focus, the keyboard is shown. In both
 * cases the smiley bar's visibility follows the focus.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

/**
 * Keeps keyboard, smiley panel and smiley bar in step with focus on the input.
 */
class CommentSmileyFocusListener implements View.OnFocusChangeListener {
    final CommentActivity activity;

    CommentSmileyFocusListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppHelper.hideSoftInput(v);
            activity.smileyButton.setImageResource(R.drawable.smiley_tip_normal);
            activity.smileyPanel.setShow(false);
        } else {
            AppHelper.showKeyboard(v);
        }

        // The smiley bar is visible only while the input holds focus.
        activity.smileyContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
