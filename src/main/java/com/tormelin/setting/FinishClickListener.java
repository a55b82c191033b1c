/*
 * Click handler that finishes the owning settings screen on any click.
 */
package com.tormelin.setting;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
	final SettingTypeSet owner;

	FinishClickListener(SettingTypeSet owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		this.owner.finish();
	}
}
