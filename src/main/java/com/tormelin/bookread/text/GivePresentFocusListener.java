/*
 * Reacts to focus changes on the present screen. A focus change on the amount field hides the
 * wheel, and the message field drops its hint while it has focus.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.fenlevel.pandreader.R;

class GivePresentFocusListener implements View.OnFocusChangeListener {

    final GivePresentActivity activity;

    GivePresentFocusListener(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.present_num:
                activity.hideWheel();
                break;
            case R.id.edit_say:
                if (hasFocus) {
                    activity.messageEdit.setHint("");
                } else {
                    // The hint comes back only when the field was left empty. This case then falls
                    // into default, which just breaks.
                    if (activity.messageEdit.getText().toString().length() == 0) {
                        activity.messageEdit.setHint(activity.getResources().getString(R.string.present_send_word));
                    }
                }
            default:
                break;
        }
    }
}
