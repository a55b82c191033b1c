/*
 * Forwards each list item click unchanged to the activity's onContentItemClick hook, which does
 * nothing unless a subclass overrides it.
 */
package com.tormelin.common.content;

import android.view.View;
import android.widget.AdapterView;

/**
 * ListView的单击监听
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final ContentActivity activity;
	
	ItemClickListener(ContentActivity activity) {
		this.activity = activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onContentItemClick(parent, view, position, id);
	}
}
