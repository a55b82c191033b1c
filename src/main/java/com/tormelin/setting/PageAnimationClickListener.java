/*
 * Turns a click on one of the four page-turn buttons into a read mode on SettingAll, and
 * highlights that button with the same index. A view with any other id returns with nothing
 * changed.
 */
package com.tormelin.setting;

import android.view.View;

import com.fenlevel.pandreader.R;

/**
 * Maps the four page-turn buttons to read modes 0–3, with the same index for applying and
 * highlighting.
 */
class PageAnimationClickListener implements View.OnClickListener {
	final SettingAll settingAll;

	PageAnimationClickListener(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		case R.id.turn_page_sim_tv:
			// applyReadMode comes before highlightPageTurn in every branch, so the highlight is
			// drawn only after the mode has been set.
			this.settingAll.applyReadMode(0);
			this.settingAll.highlightPageTurn(0);
			return;
		case R.id.turn_page_sli_tv:
			this.settingAll.applyReadMode(1);
			this.settingAll.highlightPageTurn(1);
			return;
		case R.id.turn_page_ud_tv:
			this.settingAll.applyReadMode(2);
			this.settingAll.highlightPageTurn(2);
			return;
		// Mode 3 is set after the switch by fall-through.
		case R.id.turn_page_no_tv:
		}
		this.settingAll.applyReadMode(3);
		this.settingAll.highlightPageTurn(3);
	}
}
