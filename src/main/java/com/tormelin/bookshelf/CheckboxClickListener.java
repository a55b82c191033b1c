/*
 * Toggles the adapter's shared allSelected flag on each click and swaps the checkbox background to
 * the matching selected or unselected drawable.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.fenlevel.pandreader.R;

class CheckboxClickListener implements View.OnClickListener {

	final BookShelfEditPanel.FileListAdapter owner;

	CheckboxClickListener(BookShelfEditPanel.FileListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// allSelected is read elsewhere, e.g. by DeleteItemClickListener when removing a book.
		if (owner.allSelected) {
			owner.checkBox.setBackgroundResource(R.drawable.checkbox_2_unsel);
			owner.allSelected = false;
		} else {
			owner.checkBox.setBackgroundResource(R.drawable.checkbox_2_sel);
			owner.allSelected = true;
		}
	}
}
