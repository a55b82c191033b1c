/*
 * Toggles the daily sign-in tip and the floating sign-in button options.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class SignClickListener implements View.OnClickListener {
	SignClickListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.everyday_sign:
		case R.id.everyday_sign_selected:
			// The row and its selected-state button both flip the same flag on SettingAll, and the
			// new value goes to the button and to AppHelper, so all three stay in step.
			settingAll.everydaySignChecked = !settingAll.everydaySignChecked;
			settingAll.everydaySignButton
					.setSelected(settingAll.everydaySignChecked);
			AppHelper.setSignTipEnabled(settingAll.everydaySignChecked);
			break;
		case R.id.ll_suspending_sign:
		case R.id.bt_sign_selected:
			// Same pattern for the floating sign-in option, kept in suspendingSignChecked.
			settingAll.suspendingSignChecked = !settingAll.suspendingSignChecked;
			settingAll.suspendingSignButton
					.setSelected(settingAll.suspendingSignChecked);
			AppHelper.setSuspendingSignShown(settingAll.suspendingSignChecked);
			break;
		}
	}

	final SettingAll settingAll;
}
