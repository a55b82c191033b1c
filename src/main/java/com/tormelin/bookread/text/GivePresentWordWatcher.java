/*
 * Caps the present message field at 100 characters.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class GivePresentWordWatcher implements TextWatcher {

    final GivePresentActivity activity;

    GivePresentWordWatcher(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = activity.messageEdit.getText();
        int len = editable.length();

        // Text over the cap is cut to its first 100 characters with the cursor at the end. For
        // example, a 130-character paste keeps characters 0 to 99. setText fires this watcher
        // again, and the new length of 100 passes.
        if (len > 100) {
            ToastUtil.show(R.string.user_length_max, Gravity.CENTER, 300);
            CharSequence str = editable.subSequence(0, 100);
            activity.messageEdit.setText(str);
            activity.messageEdit.setSelection(str.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
