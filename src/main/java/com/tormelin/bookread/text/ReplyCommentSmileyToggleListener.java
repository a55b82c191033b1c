/*
 * Switches the reply screen between the emoji panel and the keyboard. Closing the panel restores
 * the smiley icon, refocuses the text field, hides the panel and shows the keyboard. Opening it
 * sets the smiley_key_normal icon and hides the keyboard.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class ReplyCommentSmileyToggleListener implements View.OnClickListener {
    final ReplyCommentActivity activity;
    private final EditText editText;

    ReplyCommentSmileyToggleListener(ReplyCommentActivity ac, EditText et) {
        this.activity = ac;
        this.editText = et;
    }

    @Override
    public void onClick(View v) {
        // The toggle runs only when AppHelper.checkState accepts this view's hash code with a
        // value of 1000; otherwise the click is dropped.
        if (AppHelper.checkState(v.hashCode(), 1 * 1000)) {
            if (activity.smileyView.isShowing()) {
                activity.emojiToggleView.setImageResource(R.drawable.smiley_tip_normal);
                editText.requestFocus();
                activity.smileyView.setShow(false);
                AppHelper.showKeyboard(editText);
            } else {
                activity.emojiToggleView.setImageResource(R.drawable.smiley_key_normal);
                AppHelper.hideSoftInput(editText);
                // The panel is not shown here; that is left to whatever handles message 1 on
                // submitHandler after 100 ms.
                activity.submitHandler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }
}
