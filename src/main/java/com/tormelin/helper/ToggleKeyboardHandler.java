package com.tormelin.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Toggles the soft keyboard again when its message comes (forceShowKeyboard's second toggle).
 */
class ToggleKeyboardHandler extends Handler {

	private final View view;

	ToggleKeyboardHandler(View view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state: it shows the keyboard when hidden, and may hide
		// it when shown.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
