/*
 * Position 1 in the sound-engine list sets engine 0 and the sndtt_name label. Any other position
 * sets engine 1 and the alternative label, and then the dialog closes.
 */
package com.tormelin.setting;

import android.content.DialogInterface;

import com.tormelin.listen.AppPaths;
import com.fenlevel.pandreader.R;

class TtsEngineDialogListener implements DialogInterface.OnClickListener {
	final SettingAll settingAll;

	TtsEngineDialogListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 1) {
			this.settingAll.soundTypeValue.setText(R.string.sndtt_name);
			AppPaths.setTtsEngine(0);
		} else {

			this.settingAll.soundTypeValue.setText(R.string.iflytek);
			AppPaths.setTtsEngine(1);
		}
		dialog.dismiss();
	}
}
