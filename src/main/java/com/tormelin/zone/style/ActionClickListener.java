/*
 * Opens one fixed action url through the owning listener's activity when the attached view is
 * clicked, passing no extra bundle.
 */
package com.tormelin.zone.style;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	private final String actionUrl;
	final StyleResponseListener owner;

	ActionClickListener(StyleResponseListener owner, String url) {
		this.owner = owner;
		actionUrl = url;
	}

	@Override
	public void onClick(View view) {
		owner.activity.openUrl(actionUrl, null);
	}
}
