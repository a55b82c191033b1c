/*
 * Leaves edit mode on click, then sets the select-all label back to its unselected text so the
 * label matches the cleared selection.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

class DeselectAllClickListener implements
		View.OnClickListener {
	final BookShelfActivity activity;

	DeselectAllClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitEditMode();
		((TextView) activity.findViewById(R.id.sel_tex))
				.setText(activity.activity
						.getString(R.string.nuselect_all));
	}
}
