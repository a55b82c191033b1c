/*
 * Style layout callback that ignores both outcomes: a loaded response and a failed response are
 * each dropped without any change to the activity.
 */
package com.tormelin.zone.search;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.StyleLayout;

class EmptyStyleLayoutListener implements StyleLayout.StyleLayoutCallback {
	final SearchActivity activity;

	EmptyStyleLayoutListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(ProtocolData.Response_8001 data) {
	}

	@Override
	public void onDataFailed(ProtocolData.Response_8001 data) {
	}

}
