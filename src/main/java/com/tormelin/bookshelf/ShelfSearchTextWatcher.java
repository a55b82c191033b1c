/*
 * Keeps activity.searchKeyword equal to the search field's text after every edit. The before and
 * during callbacks do nothing, so only the final text is stored.
 */
package com.tormelin.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框文字改变监听器
 */
class ShelfSearchTextWatcher implements TextWatcher {

	final BookShelfActivity activity;
	
	ShelfSearchTextWatcher(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	    activity.searchKeyword = s.toString();
	}
	
}
