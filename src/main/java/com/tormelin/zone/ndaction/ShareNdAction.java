/*
 * Starts sharing for a logged-in user, sending anyone else to the login screen instead. Before
 * sharing, a location tip is created, and if it can be cancelled it is shown with a listener that
 * carries the action entity.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.tips.Tip;
import com.tormelin.tips.TipFactory;
import com.tormelin.tips.TipType;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

public class ShareNdAction extends NdAction {
	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction,
			ActionHandler actionHandler) {
		// Goes straight to handleAction without calling super.execute, unlike the other actions
		// here.
		return handleAction(ndAction, actionHandler, false);
	}

	@Override
	protected int handleAction(NdAction.Entity ndAction, ActionHandler actionHandler,
			boolean loadHtmlIfNeed) {

		if (!UserSession.isLoggedIn()) {
			Intent intent = new Intent(getActivity(), UserLoginActivity.class);
			getActivity().startActivity(intent);
		} else {
			requestLocationAndShare(ndAction);
		}

		return 0;
	}

	private void requestLocationAndShare(NdAction.Entity ndAction) {
		TipFactory factory = new TipFactory(getActivity());
		factory.setType(TipType.LOCATION);
		Tip tip = factory.create();
		// A cancelable tip defers sharing to the listener. Otherwise shareContent runs at once.
		if (tip.isCancelable()) {
			tip.show(new ShareNdActionListener(this,ndAction));
		} else {
			shareContent(ndAction);
		}

	}

	void shareContent(NdAction.Entity ndAction) {
	}

	@Override
	public String getActionName() {
		return "share";
	}

}
