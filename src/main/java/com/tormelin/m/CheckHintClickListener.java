/*
 * Toggles the "no hint" checkbox in the update dialog and stores the new state through
 * UpdatePrefs, which needsCheck later reads to suppress checks.
 */
package com.tormelin.m;

import android.view.View;

class CheckHintClickListener implements View.OnClickListener {
	final UpdateChecker checker;

	CheckHintClickListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(View v) {
		boolean selected = !v.isSelected();
		v.setSelected(selected);
		UpdatePrefs.setCheckUpdateNoHint(selected);
	}
}
