/*
 * Caps the nameEdit field at ten characters and shows the limit toast and truncates whenever more
 * are entered.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class NameLengthWatcher implements TextWatcher
{

	NameLengthWatcher(UserEditNameActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

	}

	public void afterTextChanged(Editable s) {
		Editable etb = activity.nameEdit.getText();
		int len = etb.length();
		if (len > 10) {
			ToastUtil.show(R.string.usergrade_edit_limit_alert,
					Gravity.CENTER, 300);
			// Pasting 13 characters keeps the first 10. setText calls this method again, but the
			// length is then 10 so the branch is skipped, and the cursor is put back at the end.
			CharSequence sequence = etb.subSequence(0, 10);
			activity.nameEdit.setText(sequence);
			activity.nameEdit.setSelection(sequence.length());

		}
	}

    final UserEditNameActivity activity;
}
