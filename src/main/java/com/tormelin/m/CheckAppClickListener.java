/*
 * Toggles the selected state of the companion-app checkbox view; UpdateDialogClickListener reads
 * that state when the positive button is pressed.
 */
package com.tormelin.m;

import android.view.View;

class CheckAppClickListener implements View.OnClickListener {
	final UpdateChecker checker;

	CheckAppClickListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(View v) {
		boolean selected = !v.isSelected();
		v.setSelected(selected);
	}
}
