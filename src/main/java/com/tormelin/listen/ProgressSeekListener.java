/*
 * Drives the listen-progress seek bar. Touching it stops playback that is not already stopped.
 * Releasing it passes the chosen percent to the player and schedules a restart. Every change
 * updates the percent label and saves the value.
 */
package com.tormelin.listen;

import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlevel.pandreader.R;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final ListenController owner;

	ProgressSeekListener(ListenController listenController) {
		owner = listenController;
	}


	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		try {
			owner.player.setBuffering(seek.getProgress());
			owner.postDelayedRestart();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onStartTrackingTouch(SeekBar seek) {
		if (owner.player.getState() != PlaybackBase.STATE_STOPPED) {
			owner.stopAndCleanup(false, true);
		}
	}


	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		// A progress of 0 is shown as "1%", while the saved value stays 0.
		if (progress > 0)
			((TextView) owner.activity.findViewById(R.id.TextViewPercent2)).setText(progress + "%");
		else
			((TextView) owner.activity.findViewById(R.id.TextViewPercent2)).setText("1%");
		AppPaths.savePercent(progress);
	}
}
