/*
 * Applies the spacing chosen in the horizontal spacing list at once: the demo panel redraws,
 * ReadSettings stores it, and the label shows the stored value.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

/**
 * Horizontal spacing dialog. The list position is used as the spacing value directly.
 */
class HorizontalSpacingDialogListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	HorizontalSpacingDialogListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Picking the third item (which 2) gives a spacing of 2, with no mapping table.
		this.settingAll.demoPanel.setH_spacing(which);
		this.settingAll.demoPanel.invalidate();
		ReadSettings.getInstance().setCharSpacing(which);
		// The label is set from the value read back from ReadSettings, so it shows what was
		// stored.
		this.settingAll.fontSpacingValue.setText(new StringBuilder(String.valueOf(ReadSettings.getInstance().getCharSpacing())).toString());
		// Spacing 1 leaves the default flag as it is. Any other value clears it.
		if (which != 1){
			ReadSettings.getInstance().setChanged(true);
		}
		dialog.dismiss();
	}
}
