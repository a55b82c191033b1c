/*
 * Hands the URL given at construction to the owning web detail form's openAction when the view is
 * clicked.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

class WebUrlClickListener implements View.OnClickListener
{
	final StyleDetailWebFormView owner;
	private final String url;
	WebUrlClickListener(StyleDetailWebFormView formView, String url)
	{
		this.owner = formView;
		this.url = url;
	}

	@Override
	public void onClick(View v)
	{
		owner.openAction(url);
	}
}
