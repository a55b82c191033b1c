/*
 * Caps the text of the activity's provinceEdit field at four characters after each change and
 * shows the length toast when it cuts.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class CityLengthWatcher implements TextWatcher
{

	CityLengthWatcher(UserProvinceCicyActicivity acticivity)
	{
		super();
		this.activity = acticivity;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Reads provinceEdit rather than the Editable passed in, so the cap applies to that field
		// whichever field this watcher is attached to.
		Editable etb = activity.provinceEdit.getText();
		int len = etb.length();
		if (len > 4) {
			ToastUtil.show(R.string.user_length_max,
					Gravity.CENTER, 300);
			CharSequence sequence = etb.subSequence(0, 4);
			// Typing a fifth character keeps the first four; setText fires afterTextChanged again,
			// but the length is then 4, so the branch is skipped, and the cursor is moved back to
			// the end.
			activity.provinceEdit.setText(sequence);
			activity.provinceEdit.setSelection(sequence.length());

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
                              int count)
	{

	}

    final UserProvinceCicyActicivity activity;
}
