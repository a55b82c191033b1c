/*
 * Stores the chosen list position as the text size; the label and preview show it plus 12, so
 * position 3 shows 15.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class FontSizeDialogListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	FontSizeDialogListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ReadSettings.getInstance().setTextSize(which, true);
		settingAll.headerText.setText(new StringBuilder(String.valueOf(ReadSettings.getInstance().getTextSize() + 12)).toString());
		settingAll.demoPanel.setTextsize(which + 12);
		// Only position 8 leaves the settings unmarked as changed.
		if (which != 8){
			ReadSettings.getInstance().setChanged(true);
		}
		settingAll.demoPanel.invalidate();
		dialog.dismiss();
	}
}
