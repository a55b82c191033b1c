/*
 * Forwards each list item long click to the activity's onContentItemLongClick hook. It always
 * returns true, so the long click counts as consumed.
 */
package com.tormelin.common.content;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView的长按监听
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ContentActivity activity;
	
	ItemLongClickListener(ContentActivity activity) {
		this.activity = activity;
	}
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onContentItemLongClick(parent, view, position, id);
		return true;
	}
}
