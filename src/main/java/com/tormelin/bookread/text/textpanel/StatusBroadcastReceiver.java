package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Hands the clock ticks and the battery level (0 to 1) on to the receiver's listener.
 */
class StatusBroadcastReceiver extends BroadcastReceiver {
	final TimeBatteryReceiver owner;

	StatusBroadcastReceiver(TimeBatteryReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a listener the broadcast is dropped.
		if (owner.listener == null) {
			return;
		}
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Scale defaults to 100; a zero or negative scale gives 0 instead of a division by
			// zero. Example: level 45, scale 100 gives 0.45.
			owner.listener.onBatteryChanged(scale > 0 ? (float) level / scale : 0f);
		} else {
			// Any other action counts as a clock tick.
			owner.listener.onTimeChanged();
		}
	}
}
