package com.tormelin.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of a view when its message comes.
 */
class HideKeyboardHandler extends Handler {

	private final View view;

	HideKeyboardHandler(View view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any message hides the keyboard, whatever its what. This runs on the looper of the thread
		// that built the handler.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
