/*
 * Confirm button of the page settings dialog: copies the save-one-line, always-turn-next and
 * sound-key checkbox states into readerSetting, then closes the dialog.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

import com.fenlevel.pandreader.R;

class SaveReadOptionsListener implements DialogInterface.OnClickListener {
	SaveReadOptionsListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The checkbox selection is the value to save. ToggleOptionClickListener flips it while
		// the dialog is open, and nothing is stored until this button is pressed.
		settingAll.readerSetting.setSaveOneLine(settingAll.pageSettingView.findViewById(
				R.id.checkBox_save_one_line).isSelected());
		settingAll.readerSetting.setAlwaysTurnNext(settingAll.pageSettingView.findViewById(
				R.id.check_always_turn_next).isSelected());
		settingAll.readerSetting
				.setTurnBySoundKey(settingAll.pageSettingView.findViewById(
						R.id.checkBox_turn_by_soundkey).isSelected());
		settingAll.readerSetting.setChanged(true);
		settingAll.readerSetting
				.setTurnBySoundKey(settingAll.pageSettingView.findViewById(
						R.id.checkBox_turn_by_soundkey).isSelected());
		// The dialog is dismissed only after all the values are written.
		dialog.dismiss();
	}

	final SettingAll settingAll;
}
