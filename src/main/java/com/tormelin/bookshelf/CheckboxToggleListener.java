/*
 * Switches the activity's delete-resource flag on each click and sets the checkbox background to
 * the selected or unselected drawable that matches the new value.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.fenlevel.pandreader.R;

class CheckboxToggleListener implements View.OnClickListener {
	final BookShelfActivity activity;

	CheckboxToggleListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.deleteResourceChecked) {
			activity.deleteCheckBox
					.setBackgroundResource(R.drawable.checkbox_2_unsel);
			activity.deleteResourceChecked = false;
		} else {
			activity.deleteCheckBox
					.setBackgroundResource(R.drawable.checkbox_2_sel);
			activity.deleteResourceChecked = true;
		}
	}
}
