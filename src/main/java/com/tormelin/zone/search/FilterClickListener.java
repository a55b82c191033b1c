/*
 * Routes clicks from the filter screen's back, reset and confirm buttons to the matching
 * SearchFilterActivity method, picked by the clicked view's id.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.fenlevel.pandreader.R;

class FilterClickListener implements View.OnClickListener {
	final SearchFilterActivity activity;

	FilterClickListener(SearchFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.goBack();
			break;
			
		case R.id.btn_reset:
			activity.resetFilters();
			break;
			
		case R.id.btn_confirm:
			activity.confirmFilters();
			break;
			
		// Clicks from any other view id are ignored.
		default:
			break;
		}
	}

}
