/*
 * Stores the chosen line spacing as the list position plus one, so position 0 gives 1. It then
 * updates the label and preview, and marks the settings changed unless position 20 was picked.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

class LineSpacingDialogListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	LineSpacingDialogListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int spacing = which + 1;
		ReadSettings.getInstance().setLineSpacing(spacing);
		this.settingAll.lineSpacingValue.setText(new StringBuilder(String.valueOf(ReadSettings.getInstance().getLineSpacing())).toString());
		this.settingAll.demoPanel.setV_spacing(spacing);
		this.settingAll.demoPanel.invalidate();
		if (which != 20)
			ReadSettings.getInstance().setChanged(true);
		dialog.dismiss();
	}
}
