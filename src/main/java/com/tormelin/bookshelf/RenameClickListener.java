/*
 * Starts a rename after two gates: AppHelper.checkState keyed on the view's hash code, and a toast
 * instead of renaming when editItem is null or AppHelper.isNdFile accepts its file.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class RenameClickListener implements View.OnClickListener {

	final BookShelfEditPanel owner;

	RenameClickListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!AppHelper.checkState(v.hashCode(), 500)) {
			return;
		}

		if (owner.editItem == null || AppHelper.isNdFile(owner.editItem.toFile())) {
			ToastUtil.show(R.string.hint_rename_bookonline);
			return;
		}

		owner.beginRename();
	}
}
