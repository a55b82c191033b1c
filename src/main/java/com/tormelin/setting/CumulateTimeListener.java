/*
 * Handles a pick in the cumulate-time list dialog: it closes the dialog and stores the chosen
 * index.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

import com.fenlevel.pandreader.R;

class CumulateTimeListener implements DialogInterface.OnClickListener {

	final SettingAll settingAll;
	
	CumulateTimeListener(SettingAll activity) {
		settingAll = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ReadSettings.getInstance().setCumulateTime(which);
		if (null != settingAll.eyeStrainText) {
			// which must be a valid index into options_cumulate_time; the label is shown only when
			// eyeStrainText exists.
			settingAll.eyeStrainText.setText(settingAll.getResources().getStringArray(R.array.options_cumulate_time)[which]);
		}
	}

}
