/*
 * Single button that commits the rename when the edit_with_clean field is visible and otherwise
 * exits edit mode, passing true to exitEdit.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.fenlevel.pandreader.R;

class EditToggleClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	EditToggleClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.activity.findViewById(R.id.edit_with_clean).getVisibility() == View.VISIBLE) {
			owner.commitRename();
		} else {
			owner.exitEdit(true);
		}
	}
}
