/*
 * Click handler shared by the three exit controls of the rolling panel. Any of them hides the
 * panel at once and then reports onDismissed with animated true. Clicks from other view ids are
 * ignored.
 */
package com.tormelin.common;

import android.view.View;

import com.fenlevel.pandreader.R;

/**
 * Title: RollingExitClickListener<br>
 */
class RollingExitClickListener implements View.OnClickListener {

	RollingExitClickListener(final RollingPanel rollingPanel) {
		owner = rollingPanel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rolling_exit:
		case R.id.text_rolling_exit:
		case R.id.ll_rolling_exit:
			owner.dismiss();
			if (owner.listener != null) {
				owner.listener.onDismissed(owner.panel, true);
			}
			break;
		default:
			break;
		}
	}

	final RollingPanel owner;
}
