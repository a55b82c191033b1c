/*
 * One-shot layout listener: once the root view has its size, it gives the state bar, chapter name
 * and read detail previews the root's inner width.
 */
package com.tormelin.setting;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenlevel.pandreader.R;

class ReadUiLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	ReadUiLayoutListener(SettingReadUIActivity settingReadUIActivity, View v) {
		this.settingReadUIActivity = settingReadUIActivity;
		this.rootView = v;
	}

	public void onGlobalLayout() {
		if (rootView != null) {
			// Removing itself first stops later layout passes from running this again.
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// Inner width excludes the horizontal padding; for example, a width of 720 with 16 on
			// each side gives 688.
			int width = rootView.getWidth() - rootView.getPaddingLeft()
					- rootView.getPaddingRight();
			settingReadUIActivity.setViewWidth(rootView
					.findViewById(R.id.state_bar), width);
			settingReadUIActivity.setViewWidth(rootView
					.findViewById(R.id.chapter_name), width);
			settingReadUIActivity.setViewWidth(rootView
					.findViewById(R.id.read_detail), width);
		}
	}

	final SettingReadUIActivity settingReadUIActivity;
	private final View rootView;
}
