/*
 * Closes the typeface activity when the clicked view's id is common_back; clicks from any other
 * view do nothing.
 */
package com.tormelin.setting;

import android.view.View;

import com.fenlevel.pandreader.R;

class BackClickListener implements View.OnClickListener {
	final TypefaceActivity activity;

	BackClickListener(TypefaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.common_back:
			activity.finish();
			break;
		}
	}
}
