/*
 * Text watcher that turns pasted text into smiley spans once a paste has been detected, and keeps
 * the caret at the paste end.
 */
package com.tormelin.chat.smiley;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;

class SmileyTextWatcher implements TextWatcher {

	SmileyTextWatcher(SmileyView smileyView) {

		super();
		this.smileyView = smileyView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// The paste-matched flag is cleared before setText because setText calls this watcher
		// again, so the nested call skips the conversion.
		if (smileyView.pasteFilter.getPasteMatched() && !smileyView.pasteFilter.getSkipNextFilter()) {
			SpannableString spanStr = Smileyhelper.getInstance().toSmileySpannable(s.toString());
			smileyView.pasteFilter.setPasteMatched(false);
			smileyView.pasteFilter.setSkipNextFilter(true);
			smileyView.editText.setText(spanStr);
		}

		// Clamps the caret to the text length, since the converted text can be shorter; for
		// example, a paste end of 12 with 8 characters puts the caret at 8.
		int index = Math.min(smileyView.pasteFilter.getPasteEnd(), smileyView.editText.getText().length());
		smileyView.editText.setSelection(index);
	}

	final SmileyView smileyView;
}
