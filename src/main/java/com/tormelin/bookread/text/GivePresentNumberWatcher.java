/*
 * Caps the present amount field at two characters.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class GivePresentNumberWatcher implements TextWatcher {

    final GivePresentActivity activity;

    GivePresentNumberWatcher(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = activity.numEdit.getText();
        int len = editable.length();

        // Any length over 2 replaces the text with "99" and puts the cursor after it. For example,
        // typing a third digit into "12" gives "99". setText fires this watcher again, but the new
        // length of 2 stops it there.
        if (len > 2) {
            ToastUtil.show(R.string.present_length_max, Gravity.CENTER, 300);
            // str is used only for its length, which is always 2 here.
            CharSequence str = editable.subSequence(0, 2);
            activity.numEdit.setText("99");
            activity.numEdit.setSelection(str.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
