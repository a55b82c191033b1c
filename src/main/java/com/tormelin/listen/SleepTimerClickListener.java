/*
 * Maps each sleep-timer button to a fixed value passed to ListenController.applyTimerSelection.
 * The custom button passes -60, the no-timer button passes 0, and unknown ids are ignored.
 */
package com.tormelin.listen;

import android.view.View;

import com.fenlevel.pandreader.R;

class SleepTimerClickListener implements View.OnClickListener {
	private final ListenController owner;

	SleepTimerClickListener(ListenController listenController) {
		owner = listenController;
	}


	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
			case R.id.time_30:
				owner.applyTimerSelection(30 * 60);
				break;

			case R.id.time_60:
				owner.applyTimerSelection(60 * 60);
				break;

			case R.id.time_90:
				owner.applyTimerSelection(90 * 60);
				break;

			case R.id.time_120:
				owner.applyTimerSelection(15 * 60);
				break;

			case R.id.time_custom:
				owner.applyTimerSelection(-60);
				break;

			case R.id.time_notime:
				owner.applyTimerSelection(0);
				break;

			default:
				break;
		}
	}
}
