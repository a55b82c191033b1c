/*
 * Handler that, for any message whatever its what value, refreshes the SavePower state and applies
 * it to the activity.
 */
package com.tormelin;

import android.os.Handler;
import android.os.Message;

import com.tormelin.setting.power.SavePower;

class SavePowerHandler extends Handler {
	final BaseActivity activity;
	SavePowerHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		SavePower.getInstance().refresh();
		SavePower.getInstance().applyTo(activity);
	}
}
