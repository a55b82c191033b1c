/*
 * Opens the personal favorites detail screen through MetaDetailHelper, using the entry for
 * MetaDetail.Meta.favorite; the entity and handler are not used.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;

public class FavoriteNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "favorite";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, ActionHandler actionHandler) {
		// Skips the base execute and takes the same path as handleAction, so both entry points
		// behave alike.
		return handleAction(ndAction, actionHandler, false);
	}

	@Override
	protected int handleAction(NdAction.Entity nd, ActionHandler handler, boolean followed) {
		MetaDetail.Meta meta = MetaDetail.Meta.favorite;
		MetaDetailHelper.Entry entry = MetaDetailHelper.getPersonalDataEntry(meta);
		MetaDetailHelper.toMetaDeatil(getActivity(), entry, null);
		return 0;
	}

}
