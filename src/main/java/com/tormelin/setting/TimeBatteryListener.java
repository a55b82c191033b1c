/*
 * Forwards clock ticks and battery-level changes to the settings screen's status banner, and
 * ignores both while the banner is null.
 */
package com.tormelin.setting;

import com.tormelin.bookread.text.textpanel.TimeBatteryReceiver;

class TimeBatteryListener implements TimeBatteryReceiver.StatusListener
{
	final SettingTypeSet owner;

	TimeBatteryListener(SettingTypeSet owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTimeChanged()
	{
		if (this.owner.stateBanner != null)
		{
			this.owner.stateBanner.setToNow();
		}
	}

	@Override
	public void onBatteryChanged(float level)
	{
		if (this.owner.stateBanner != null)
		{
			this.owner.stateBanner.setBattery(level);
		}
	}
}
