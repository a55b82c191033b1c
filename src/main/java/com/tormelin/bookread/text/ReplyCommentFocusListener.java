/*
 * Ties the comment input's focus to the keyboard and emoji panel. Gaining focus shows the keyboard
 * and the smiley container. Losing it hides the keyboard and the smiley view, restores the normal
 * smiley icon on the toggle, and hides the container.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class ReplyCommentFocusListener implements View.OnFocusChangeListener {
    final ReplyCommentActivity activity;

    ReplyCommentFocusListener(ReplyCommentActivity ac) {
        this.activity = ac;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            AppHelper.hideSoftInput(v);
            activity.emojiToggleView.setImageResource(R.drawable.smiley_tip_normal);
            activity.smileyView.setShow(false);
        } else {

            AppHelper.showKeyboard(v);
        }
        activity.smileyContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }
}
