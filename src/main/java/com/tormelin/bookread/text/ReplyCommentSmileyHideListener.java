/*
 * Click listener that closes the emoji panel: it hides the smiley view and restores the toggle's
 * normal smiley icon, leaving keyboard and focus untouched.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.fenlevel.pandreader.R;

class ReplyCommentSmileyHideListener implements View.OnClickListener {
    final ReplyCommentActivity activity;

    ReplyCommentSmileyHideListener(ReplyCommentActivity ac) {
        this.activity = ac;
    }

    @Override
    public void onClick(View v) {
        activity.emojiToggleView.setImageResource(R.drawable.smiley_tip_normal);
        activity.smileyView.setShow(false);
    }
}
