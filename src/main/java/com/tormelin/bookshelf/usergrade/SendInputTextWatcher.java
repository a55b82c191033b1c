/*
 * Makes the send button clickable, with the active background, while the input holds any text.
 * When the input is empty, the button is made unclickable and given the disabled background. The
 * before and after callbacks do nothing.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenlevel.pandreader.R;

class SendInputTextWatcher implements TextWatcher {
	
	final SmsDetailActivity activity;
	
	SendInputTextWatcher(SmsDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			this.activity.sendButton.setClickable(true);
			this.activity.sendButton
					.setBackgroundResource(R.drawable.book_import_button_selector);
		} else {
			this.activity.sendButton.setClickable(false);
			this.activity.sendButton
					.setBackgroundResource(R.drawable.book_import_disable);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
