/*
 * Keeps the send button enabled only while the comment box has text, checking it again on each
 * change.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.tormelin.changdulib.util.StringUtil;
import com.fenlevel.pandreader.R;

class CommentTextWatcher implements TextWatcher {
	final CommentActivity activity;

	CommentTextWatcher(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is read back from the editText_content view rather than from s, and
		// StringUtil.isEmpty decides emptiness; the other two callbacks do nothing.
		boolean isEmpty = StringUtil.isEmpty(((EditText) activity.findViewById(R.id.editText_content)).getText().toString());
		activity.findViewById(R.id.tv_send).setEnabled(!isEmpty);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

}
