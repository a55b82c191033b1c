/*
 * Hides the soft keyboard on a null or Done editor action.
 */
package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;

/**
 * 输入框编辑动作监听器
 */
class ShelfSearchEditorListener implements TextView.OnEditorActionListener {

	final BookShelfActivity activity;
	
	ShelfSearchEditorListener(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int action, KeyEvent event) {
		if (action == EditorInfo.IME_NULL || action == EditorInfo.IME_ACTION_DONE) {
			AppHelper.hideSoftInput(view);
		}
		
		// Returns true for every action, so the field's default editor handling never runs.
		return true;
	}
	
}
