package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen going off counts as leaving the app: the activity restores the original settings.
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ScreenStateReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the screen going off counts; any other action is ignored.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			activity.resetPreferences();
		}
	}
}
