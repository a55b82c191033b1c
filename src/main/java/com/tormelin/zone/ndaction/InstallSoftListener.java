package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.common.PushAppDownloadService;
import com.tormelin.zone.sessionmanage.UserSession;

/**
 * Answer of the network prompt for ndaction:installsoft(name,url): once confirmed, a logged-in
 * reader's app download starts in PushAppDownloadService; anyone else is asked to log in first.
 */
class InstallSoftListener extends com.tormelin.changdulib.parser.ndb.Callback<Boolean> {
	final InstallSoftNdAction action;
	private final NdAction.Entity entity;

	InstallSoftListener(InstallSoftNdAction action, NdAction.Entity entity) {
		this.action = action;
		this.entity = entity;
	}

	@Override
	public void onResult(Boolean confirmed) {
		Activity activity = action.getActivity();
		// A null answer, a refusal or a missing activity each end the prompt with nothing started.
		if (confirmed == null || !confirmed.booleanValue() || activity == null) {
			return;
		}
		if (!UserSession.isLoggedIn()) {
			action.showLoginDialog(activity);
			return;
		}
		// The link is rebuilt from the raw argument text, and its hash is the download's id, so
		// the same link always gives the same id.
		String link = NdAction.PREFIX + action.getActionName() + "(" + entity.getContent() + ")";
		Intent intent = new Intent(activity, PushAppDownloadService.class);
		intent.putExtra(PushAppDownloadService.KEY_ID, link.hashCode());
		intent.putExtra(PushAppDownloadService.KEY_URL, link);
		intent.putExtra(PushAppDownloadService.KEY_PACKAGE, entity.getParameter("software_name"));
		activity.startService(intent);
	}
}
