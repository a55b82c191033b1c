/*
 * Flips the page option checkboxes in the page settings view without saving them.
 * SaveReadOptionsListener reads their selection when the dialog is confirmed.
 */
package com.tormelin.setting;

import android.view.View;

import com.fenlevel.pandreader.R;

class ToggleOptionClickListener implements View.OnClickListener {
	ToggleOptionClickListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.panel_always_turn_next:
		case R.id.check_always_turn_next:
			// The checkbox is looked up by its own id, so a tap on the row changes the checkbox.
			// selected is declared in the first case and reused by the later ones, which is legal
			// within one switch block.
			boolean selected = settingAll.pageSettingView.findViewById(
					R.id.check_always_turn_next).isSelected();
			settingAll.pageSettingView.findViewById(
					R.id.check_always_turn_next).setSelected(!selected);
			break;
		case R.id.panel_save_one_line:
		case R.id.checkBox_save_one_line:
			selected = settingAll.pageSettingView.findViewById(
					R.id.checkBox_save_one_line).isSelected();
			settingAll.pageSettingView.findViewById(R.id.checkBox_save_one_line)
					.setSelected(!selected);
			break;
		// This is the last case, so no break is needed.
		case R.id.panel_turn_by_soundkey:
		case R.id.checkBox_turn_by_soundkey:
			selected = settingAll.pageSettingView.findViewById(
					R.id.checkBox_turn_by_soundkey).isSelected();
			settingAll.pageSettingView.findViewById(
					R.id.checkBox_turn_by_soundkey).setSelected(!selected);
		}
	}

	final SettingAll settingAll;
}
