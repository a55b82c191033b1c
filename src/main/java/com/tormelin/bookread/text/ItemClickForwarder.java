/*
 * Forwards a click on one item view to the owning list's item click listener, if one is set.
 */
package com.tormelin.bookread.text;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {

	private final int position;

	private final View itemView;

	final ClickableItemList owner;

	ItemClickForwarder(ClickableItemList list, View itemView, int position) {
		this.owner = list;
		this.itemView = itemView;
		this.position = position;
	}

	public void onClick(View v) {

		if (owner.itemClickListener != null) {
			// The listener gets a null AdapterView and id 0, so only the view and position carry
			// data.
			owner.itemClickListener.onItemClick(null, itemView, position, 0);
		}
	}
}
