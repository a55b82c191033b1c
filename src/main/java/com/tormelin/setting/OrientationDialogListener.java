package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Orientation dialog. The chosen position, which, must be a valid index into orientationOptions.
 */
class OrientationDialogListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	OrientationDialogListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.settingAll.orientationText != null)
			this.settingAll.orientationText.setText(SettingAll.orientationOptions[which]);
		dialog.dismiss();
		// map the list position to the stored orientation value
		int orientation = (which + 2) % 3;
		// Setting keepProperties marks the orientation change for SettingAll to act on.
		this.settingAll.keepProperties = true;
		ReadSettings.getInstance().setChanged(true);
		ReadSettings.getInstance().saveScreenSet(orientation);
	}
}
