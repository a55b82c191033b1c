/*
 * Dispatches the flower link through the action dispatcher, with FlowerResultCallback handling the
 * reply. The extra argument is "1" or "0", taken from the form's data_has_flower layout flag.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;

class FlowerClickListener implements View.OnClickListener
{
	final StyleDetailWebFormView owner;
	private final String url;
	FlowerClickListener(StyleDetailWebFormView formView, String url)
	{
		this.owner = formView;
		this.url = url;
	}

	@Override
	public void onClick(View v)
	{
		boolean hasFlower = owner.getLayoutFlag("data_has_flower", false);
		// The form's context is cast to Activity, so the form must be hosted in an activity.
		ActionDispatcher.dispatch((Activity) owner.context, url, String
				.valueOf(hasFlower ? 1 : 0), null, new FlowerResultCallback(this));
	}
}
