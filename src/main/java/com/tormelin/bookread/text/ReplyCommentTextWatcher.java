/*
 * Enables the send view only while the comment field holds non-empty text, checking again on each
 * change. The field and the button are looked up with findViewById on each call, and the before
 * and after callbacks do nothing.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.tormelin.changdulib.util.StringUtil;
import com.fenlevel.pandreader.R;

class ReplyCommentTextWatcher implements TextWatcher {
    final ReplyCommentActivity activity;

    ReplyCommentTextWatcher(ReplyCommentActivity ac) {
        this.activity = ac;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText et_comment_content = (EditText) activity.findViewById(R.id.editText_content);
        // Reads the whole field rather than the changed span s, so any edit, including deleting
        // the last character, updates the button.
        boolean isEmpty = StringUtil.isEmpty(et_comment_content.getText().toString());
        View v_send = activity.findViewById(R.id.tv_send);
        v_send.setEnabled(!isEmpty);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
