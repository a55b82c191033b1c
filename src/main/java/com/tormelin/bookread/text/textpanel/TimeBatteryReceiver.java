/*
 * Wraps one broadcast receiver for clock ticks, time and time-zone changes, and battery updates;
 * it is built with a reference to this wrapper. The registered flag makes repeated register() or
 * unregister() calls do nothing until the opposite call has run.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * 时间、电池广播接收器
 */
public class TimeBatteryReceiver {
	StatusListener listener;

	private BroadcastReceiver receiver = new StatusBroadcastReceiver(this);

	private Context context;

	private boolean registered;

	public interface StatusListener {
		public void onTimeChanged();

		public void onBatteryChanged(float value);
	}

	public TimeBatteryReceiver(Context context) {
		this.context = context;
		resetRegistered();
	}

	private void resetRegistered() {
		registered = false;
	}

	public void setListener(StatusListener l) {
		listener = l;
	}

	public void register() {
		if (registered == false) {
			registered = true;

			IntentFilter filter = new IntentFilter();

			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// 1000 is the highest priority that ordinary apps should use for delivery order.
			filter.setPriority(1000);

			// new Handler() binds to the calling thread's Looper, so register() must run on a
			// thread that has one, and the callbacks then run on that thread.
			context.registerReceiver(receiver, filter, null, new Handler());
		}
	}

	public void unregister() {
		if (registered == true) {
			registered = false;

			// Android throws IllegalArgumentException when unregistering a receiver that is not
			// registered, which the flag prevents.
			context.unregisterReceiver(receiver);
		}
	}
}
