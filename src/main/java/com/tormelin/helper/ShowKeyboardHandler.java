package com.tormelin.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a view when its message comes.
 */
class ShowKeyboardHandler extends Handler {

	private final View view;

	/**
	 * The handler belongs to the looper of the thread that creates it. Create it on the UI thread
	 * so the view calls below run there.
	 */
	ShowKeyboardHandler(View view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Focus comes first, so the input method has this view to attach to.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
