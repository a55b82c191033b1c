/*
 * Handler that turns a message with code 10000 that carries a KeywordMessage into a call to
 * requestSearchHelp for that keyword.
 */
package com.tormelin.zone.search;

import android.os.Handler;
import android.os.Message;

class SearchMessageHandler extends Handler {
	final SearchActivity activity;
	
	SearchMessageHandler(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			// An empty message with code 10000, or one with any other obj type, is dropped without
			// doing anything.
			if (msg.obj != null && msg.obj instanceof SearchActivity.KeywordMessage) {
				SearchActivity.KeywordMessage data = (SearchActivity.KeywordMessage) msg.obj;
				activity.requestSearchHelp(data.keyword);
			}
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}

}
