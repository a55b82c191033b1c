/*
 * Handles installsoft by first asking ComicDialogs.confirmNetwork to confirm network use, giving
 * it an InstallSoftListener that holds this action and the entity; both entry points return 0 once
 * the dialog has been requested.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.bookread.ndb.ui.ComicDialogs;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.fenlevel.pandreader.R;

public class InstallSoftNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "installsoft";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		super.execute(webView, action, handler);
		ComicDialogs.confirmNetwork(getActivity(), new InstallSoftListener(this, action));
		return 0;
	}
	
	@Override
	protected int handleAction(NdAction.Entity nd, ActionHandler handler, boolean followed) {
		// handleAction goes through execute with no WebView or handler.
		return execute(null, nd, null);
	}

	/**
	 * Builds a login prompt whose login button gets a LoginClickListener holding this action and
	 * the given activity, and whose cancel button gets an InstallCancelListener; it only shows the
	 * dialog and returns.
	 */
	void showLoginDialog(final Activity context) {
		DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
		builder.setTitle(R.string.hite_humoral);
		builder.setMessage(R.string.dowmload_app_login_hint);
		builder.setPositiveButton(R.string.title_btn_login,new LoginClickListener(this,context));
		builder.setNegativeButton(R.string.cancel, new InstallCancelListener(this));
		builder.show();
	}
}
