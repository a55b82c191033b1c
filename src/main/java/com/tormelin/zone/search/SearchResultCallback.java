/*
 * Turns a search-help response into suggestion rows for the search list. A response is used only
 * if the protocol, result state, request type, flag and keyword all match the adapter's current
 * keyword, so a reply to an older keyword is dropped. Stored history for the keyword comes first
 * as type 1 rows, then the texts of a style 3 form as type 2 rows. A style 4 form is instead bound
 * into the activity's filter form view. The combined list is padded to the visible row count and
 * pushed to the adapter.
 */
package com.tormelin.zone.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

class SearchResultCallback implements LoadCallback {
	final SearchActivity activity;

	SearchResultCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int type, Object data, NetRequestHandler.RequestOptions args) {
		handleSearchResult(type, (ProtocolData.Response_8001) data, args);
	}

	@Override
	public void onError(int type, int errCode, NetRequestHandler.RequestOptions args) {
	}

	public void handleSearchResult(int protocol, ProtocolData.Response_8001 data,
			NetRequestHandler.RequestOptions args) {
		if (protocol != 5002)
			return;

		if (data == null || data.resultState != ProtocolData.RESULT_SUCCSSED)
			return;

		if (args == null || !(args instanceof SearchActivity.SearchRequest)
				|| args.flag != 5002)
			return;

		String keyword = ((SearchActivity.SearchRequest) args).getExtra(SearchKeys.KEYWORD);
		// Drops stale replies: if the user typed "ab" and then "abc", the reply for "ab" no longer
		// matches the adapter's keyword.
		if (activity.searchAdapter == null || TextUtils.isEmpty(keyword)
				|| !keyword.equals(activity.searchAdapter.getKeyword()))
			return;

		ArrayList<ProtocolData.PortalForm> forms = data.formList;
		if (forms == null || forms.isEmpty())
			return;

		ArrayList<SearchItem> sourceItems = new ArrayList<SearchItem>();
		// History rows are loaded for this keyword and placed before the server suggestions.
		ArrayList<SearchItem> items = SearchHelper
				.createHistoryItems(1, SearchHelper.loadHistory(keyword));
		if (items != null && !items.isEmpty()) {
			sourceItems.addAll(items);
		}

		String[] preSearchTexts = null;
		for (ProtocolData.PortalForm form : forms) {
			if (form == null)
				continue;

			switch (form.style) {
			case 3:
				ArrayList<ProtocolData.PortalItem_BaseStyle> dataItems = form.dataItemList;
				if (dataItems != null && !dataItems.isEmpty()) {
					int size = dataItems.size();

					int i = 0;
					// Sized to the full item count, so a slot whose item is not Style3 stays null.
					// If several style 3 forms appear, the last one's texts are used.
					preSearchTexts = new String[size];
					ProtocolData.PortalItem_BaseStyle item = null;
					for (; i < size; i++) {
						item = dataItems.get(i);
						if (item != null && item instanceof ProtocolData.PortalItem_Style3)
							preSearchTexts[i] = ((ProtocolData.PortalItem_Style3) item).left;
					}
				}
				break;

			case 4:
				if (activity.resultListHelper != null && activity.filterFormView != null) {
					// The form view is cleared and rebound with an empty Bundle each time a style
					// 4 form arrives.
					activity.resultListHelper.attachTo(activity.filterFormView);
					activity.filterFormView.reset();
					activity.filterFormView.removeAllViews();
					activity.filterFormView.bindForm(form, new Bundle());
				}
				break;
			}
		}

		items = SearchHelper.createHistoryItems(2, preSearchTexts);
		if (items != null && !items.isEmpty()) {
			sourceItems.addAll(items);
		}

		// Padding fills the list up to visibleItemCount so the list keeps a steady number of rows.
		activity.searchAdapter.setItems(SearchHelper.padItems(sourceItems, activity.visibleItemCount));
		activity.searchAdapter.notifyDataSetChanged();
	}

}
