/*
 * Maps the five eye-strain option views to indexes 0 to 4. It stores the choice through SettingAll
 * and then highlights the same entry. Clicks from other views do nothing.
 */
package com.tormelin.setting;

import android.view.View;

import com.fenlevel.pandreader.R;

class EyeStrainClickListener implements View.OnClickListener {
	final SettingAll settingAll;

	EyeStrainClickListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		case R.id.eye_strain_1:
			this.settingAll.setEyeStrainOption(0);
			this.settingAll.highlightEyeStrain(0);
			return;
		case R.id.eye_strain_2:
			this.settingAll.setEyeStrainOption(1);
			this.settingAll.highlightEyeStrain(1);
			return;
		case R.id.eye_strain_3:
			this.settingAll.setEyeStrainOption(2);
			this.settingAll.highlightEyeStrain(2);
			return;
		case R.id.eye_strain_4:
			this.settingAll.setEyeStrainOption(3);
			this.settingAll.highlightEyeStrain(3);
			return;
		// The fifth option falls out of the switch into the shared code below, which applies index
		// 4.
		case R.id.eye_strain_5:
		}
		this.settingAll.setEyeStrainOption(4);
		this.settingAll.highlightEyeStrain(4);
	}
}
