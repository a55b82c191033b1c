/*
 * Turns on key handling in the reader view when the view gains focus.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ReaderFocusListener implements android.view.View.OnFocusChangeListener {
	final TextViewerActivity activity;
	ReaderFocusListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && activity.readerView != null)
		    activity.readerView.setKeyWorkRequest(true);
	}

}
