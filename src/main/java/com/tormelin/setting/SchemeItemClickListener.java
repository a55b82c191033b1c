/*
 * Opens a single-choice dialog for the tapped saved scheme. The chosen operation goes to a
 * SchemeOperationListener that is bound to that row's position.
 */
package com.tormelin.setting;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.fenlevel.pandreader.R;

class SchemeItemClickListener implements AdapterView.OnItemClickListener {
	SchemeItemClickListener(SettingFont settingFont) {
		this.settingFont = settingFont;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is kept in settingFont.schemeDialog so that the operation listener can
		// dismiss it after starting its work.
		settingFont.schemeDialog = new AlertDialog.Builder(settingFont)
				.setTitle(R.string.save_setting_scheme)
				.setSingleChoiceItems(R.array.scheme_operation, -1,
						new SchemeOperationListener(this, position)).create();
		settingFont.schemeDialog.show();
	}

	final SettingFont settingFont;
}
