package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Orientation dialog. paramInt must be a valid index into orientationOptions.
 */
class OrientationDialogListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	OrientationDialogListener(SettingAll paramSettingAll) {
		this.settingAll = paramSettingAll;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (this.settingAll.orientationText != null)
			this.settingAll.orientationText.setText(SettingAll.orientationOptions[paramInt]);
		paramDialogInterface.dismiss();
		// map the list position to the stored orientation value
		int orientation = (paramInt + 2) % 3;
		// Setting keepProperties marks the orientation change for SettingAll to act on.
		this.settingAll.keepProperties = true;
		ReadSettings.getInstance().setChanged(true);
		ReadSettings.getInstance().saveScreenSet(orientation);
	}
}
