/*
 * Grid cell click handler: when the clicked view carries a ShelfItemTag, the edit panel opens that
 * item's full path as a directory; other tags are ignored.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final BookShelfEditPanel.CoverGridAdapter owner;

	ItemClickListener(BookShelfEditPanel.CoverGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof ShelfItemTag) {
			ShelfItemTag item = (ShelfItemTag) tag;
			owner.editPanel.enterDirectory(item.getItem().getFullPath());
		}
	}
}
