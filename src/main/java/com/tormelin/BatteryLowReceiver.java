/*
 * Switches the shared SavePower mode from battery broadcasts: a level below 20 enters low-power
 * mode and shows a toast, and any other level exits that mode, with errors ignored.
 */
package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tormelin.setting.power.SavePower;
import com.fenlevel.pandreader.R;

class BatteryLowReceiver extends BroadcastReceiver {
	final BaseActivity activity;
	BatteryLowReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("level", 0) < 20) {
			// Runs once: this receiver raises batteryRemain to 1 and never lowers it.
			if (activity.batteryRemain == 0) {
				activity.batteryRemain += 1;
				SavePower.getInstance().enterLowPowerMode();
				Toast.makeText(activity,
						activity.getString(R.string.set_lowPower), Toast.LENGTH_LONG).show();
			}
		} else {
			try {
				SavePower.getInstance().exitLowPowerMode();
			} catch (Exception e) {
			}
		}
		return;
	}
}
