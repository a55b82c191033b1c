/*
 * Handles taps on search suggestion rows using the SearchItem stored as each row's tag by
 * SearchAdapter.
 */
package com.tormelin.zone.search;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

	SearchItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = view.getTag();
		// Blank type 0 rows have a null tag, so tapping them does nothing.
		if (obj == null || !(obj instanceof SearchItem))
			return;

		SearchItem item = (SearchItem) obj;

		switch (item.type) {
		case 1:
		case 2:
			// History and suggestion rows put their text into the input and then search for it.
			activity.setInputText(item.text);
			activity.clickAction();
			break;

		case 3:
			// The clear action wipes the history and refills the list with padding rows only.
			SearchHelper.clearHistory();
			
			if (activity.searchAdapter != null) {
				activity.searchAdapter.setItems(SearchHelper.padItems(null, activity.visibleItemCount));
				activity.searchAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
